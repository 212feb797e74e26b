package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class AudioVideoActivityTest {

    // Put a picked audio under a silent clip, then the preview.
    @Test
    public void replacesTheAudioWithThePickedOneAndOpensThePreview() {
        File input = video(storageRoot(), "silent.mp4", 2, "320x240", false);
        File song = audio(storageRoot(), "song.mp3", 3);
        AudioVideoActivity editor = open(input);
        prepare(editor.findViewById(R.id.audiovideovideoviewID), input.getPath(), 2000);
        // 144p, so the video is encoded at the chosen size.
        editor.resolutionSpinner.setSelection(1);
        idle();
        click(editor, R.id.audiovideoexecute_buttonID);
        assertEquals("Please select the audio for merge", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        click(editor, R.id.audiovideopickaudiobuttonID);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor, Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(editor, R.id.audiovideoexecute_buttonID);
        saveAs("dubbed");

        File output = previewedOutput(startedIntent(editor), "dubbed.mp4");
        // The clip had no sound: the audio stream is the picked one, cut to the video's length.
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
        assertEquals("256\n144", probe(output, "stream=width,height"));
        assertEquals(2.0, duration(output), 0.2);
    }

    // Audio from Downloads with a "raw:" document id is taken by its path; a pick that
    // resolves to no path leaves the editor asking for audio.
    @Test
    public void takesAudioFromDownloadsAndAsksAgainForAPickWithNoPath() {
        File song = new File(storageRoot(), "Download/song.mp3");
        AudioVideoActivity editor = open(new File(storageRoot(), "silent.mp4"));
        pickFile(editor, R.id.audiovideopickaudiobuttonID, downloadsDocument(editor, "raw:" + song.getPath()));
        assertEquals(song.getPath(), editor.audioPath);
        assertEquals("Audio File : song.mp3", ((TextView) editor.findViewById(R.id.audiovideotextviewID)).getText().toString());

        pickFile(editor, R.id.audiovideopickaudiobuttonID, Uri.parse("content://com.example.cloud/audio/7"));
        click(editor, R.id.audiovideoexecute_buttonID);
        assertEquals("Please select the audio for merge", ShadowToast.getTextOfLatestToast());
    }

    // A picked file the player cannot open is refused at execute, with no save dialog.
    @Test
    public void refusesAudioThePlayerCannotOpen() {
        AudioVideoActivity editor = open(new File(storageRoot(), "silent.mp4"));
        pickFile(editor, R.id.audiovideopickaudiobuttonID, Uri.fromFile(new File(storageRoot(), "notes.mp3")));
        click(editor, R.id.audiovideoexecute_buttonID);
        assertEquals("Can't open the selected audio", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static AudioVideoActivity open(File input) {
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", "audiovideo");
        return Robolectric.buildActivity(AudioVideoActivity.class, intent).setup().get();
    }
}
