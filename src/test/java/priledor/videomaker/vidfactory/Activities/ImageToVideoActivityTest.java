package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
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
import java.util.ArrayList;
import java.util.Arrays;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class ImageToVideoActivityTest {

    /** Picks the audio as the app does (GET_CONTENT, then a file Uri back), presses execute and saves. */
    private static ImageToVideoActivity pickAudioAndSave(Intent intent, File song, int songMs, String name) {
        ImageToVideoActivity editor = Robolectric.buildActivity(ImageToVideoActivity.class, intent).setup().get();
        click(editor, R.id.imagetovideopickaudiobuttonID);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor, Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(songMs, 0));
        click(editor, R.id.imagetovideoexecute_buttonID);
        saveAs(name);
        return editor;
    }

    /**
     * Runs the editor's command, checks the preview opens on a video+audio output whose audio is the
     * picked one, and returns the video stream's length.
     */
    private static double expectVideo(ImageToVideoActivity editor, String name, double audioSeconds) {
        File output = previewedOutput(startedIntent(editor), name + ".mp4");
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
        String[] lengths = probe(output, "stream=duration").split("\n");
        assertEquals(audioSeconds, Double.parseDouble(lengths[1]), 0.2);
        return Double.parseDouble(lengths[0]);
    }

    // Job 19 (single): one picked image held for the 2 s of the picked audio, then the preview.
    @Test
    public void makesAVideoFromOneImageAsLongAsTheAudio() {
        File image = image(storageRoot(), "photo.jpg", "320x240");
        Intent intent = new Intent().putExtra("inputpath", image.getPath()).putExtra("editmode", "imagetovideosingle");
        // -shortest stops the looped image after the audio ends (x264's look-ahead lets it run on a little).
        assertTrue(expectVideo(pickAudioAndSave(intent, audio(storageRoot(), "song.mp3", 2), 2000, "single"), "single", 2.0) >= 1.9);
    }

    // Job 19 (multiple): two images share the 4 s audio; missing audio is refused; the concat list is cleaned up.
    @Test
    public void makesAVideoFromTwoImagesAsLongAsTheAudio() {
        ArrayList<File> images = new ArrayList<>(Arrays.asList(image(storageRoot(), "a.jpg", "320x240"),
                image(storageRoot(), "b.jpg", "320x240")));
        Intent intent = new Intent().putExtra("datalist", images).putExtra("editmode", "imagetovideomultiple");
        ImageToVideoActivity empty = Robolectric.buildActivity(ImageToVideoActivity.class, intent).setup().get();
        assertEquals("2 Images", ((TextView) empty.findViewById(R.id.imagetovideotextviewID)).getText().toString());
        click(empty, R.id.imagetovideoexecute_buttonID);
        assertEquals("Please select the audio for merge", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // Each image gets 4 s / 2 (the concat demuxer shows the last one for a frame; the player holds it).
        assertTrue(expectVideo(pickAudioAndSave(intent, audio(storageRoot(), "song.mp3", 4), 4000, "multiple"), "multiple", 4.0) >= 1.9);
        assertEquals(4.0, duration(new File(appFolder(), "multiple.mp4")), 0.2);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Concat Images.txt").exists());
    }

    // Audio from Downloads with a "raw:" document id is taken by its path; a pick that
    // resolves to no path leaves the editor asking for audio.
    @Test
    public void takesAudioFromDownloadsAndAsksAgainForAPickWithNoPath() {
        File song = new File(storageRoot(), "Download/song.mp3");
        ImageToVideoActivity editor = open();
        pickFile(editor, R.id.imagetovideopickaudiobuttonID, downloadsDocument(editor, "raw:" + song.getPath()));
        assertEquals(song.getPath(), editor.audioPath);
        assertEquals("Audio File : song.mp3", ((TextView) editor.findViewById(R.id.imagetovideoaudiotextviewID)).getText().toString());

        pickFile(editor, R.id.imagetovideopickaudiobuttonID, Uri.parse("content://com.example.cloud/audio/7"));
        click(editor, R.id.imagetovideoexecute_buttonID);
        assertEquals("Please select the audio for merge", ShadowToast.getTextOfLatestToast());
    }

    // A picked file the player cannot open is refused at execute, with no save dialog.
    @Test
    public void refusesAudioThePlayerCannotOpen() {
        ImageToVideoActivity editor = open();
        pickFile(editor, R.id.imagetovideopickaudiobuttonID, Uri.fromFile(new File(storageRoot(), "notes.mp3")));
        click(editor, R.id.imagetovideoexecute_buttonID);
        assertEquals("Can't open the selected audio", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static ImageToVideoActivity open() {
        Intent intent = new Intent().putExtra("inputpath", new File(storageRoot(), "photo.jpg").getPath()).putExtra("editmode", "imagetovideosingle");
        return Robolectric.buildActivity(ImageToVideoActivity.class, intent).setup().get();
    }


    // Select screen: its two buttons open the picker in single and multiple image mode.
    @Test
    public void selectScreenOpensThePickerInEitherMode() {
        ImageToVideoSelectActivity select = Robolectric.buildActivity(ImageToVideoSelectActivity.class).setup().get();
        click(select, R.id.imagesingleimageviewID);
        Intent single = startedIntent(select);
        assertEquals(FilePickActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("imagetovideosingle", single.getStringExtra("status"));
        click(select, R.id.imagemultipleimageviewID);
        assertEquals("imagetovideomultiple", startedIntent(select).getStringExtra("status"));
    }
}
