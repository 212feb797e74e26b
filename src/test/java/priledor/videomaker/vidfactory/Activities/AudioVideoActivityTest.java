package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class AudioVideoActivityTest {

    // Job 16: put a picked audio under a silent clip, then the preview.
    @Test
    public void replacesTheAudioWithThePickedOneAndOpensThePreview() {
        File input = video(storageRoot(), "silent.mp4", 2, "320x240", false);
        File song = audio(storageRoot(), "song.mp3", 3);
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", "audiovideo");
        AudioVideoActivity editor = Robolectric.buildActivity(AudioVideoActivity.class, intent).setup().get();
        prepare(editor.findViewById(R.id.audiovideovideoviewID), input.getPath(), 2000);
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
        assertEquals("320\n240", probe(output, "stream=width,height"));
        assertEquals(2.0, duration(output), 0.2);
    }
}
