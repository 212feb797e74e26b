package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class VideoToImageActivityTest {

    private final File input = video(storageRoot(), "clip.mp4", 3, "320x240", false);

    private VideoToImageActivity open(String mode) {
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", mode);
        VideoToImageActivity editor = Robolectric.buildActivity(VideoToImageActivity.class, intent).setup().get();
        prepare(editor.findViewById(R.id.videotoimagevideoviewID), input.getPath(), 3000);
        ShadowToast.reset();
        return editor;
    }

    /** Saves under the name, runs ffmpeg, checks My Projects opens on the images, and returns the images. */
    private static File[] save(VideoToImageActivity editor, String name) {
        click(editor, R.id.videotoimageexecute_buttonID);
        saveAs(name);
        Intent projects = startedIntent(execute(startedIntent(editor)));
        assertEquals(MyProjectsActivity.class.getName(), projects.getComponent().getClassName());
        assertEquals("myimages", projects.getStringExtra("status"));
        assertEquals(new File(appFolder(), name + "%3d.jpg").getPath(), projects.getStringExtra("destinationpath"));
        return appFolder().listFiles((dir, file) -> file.startsWith(name));
    }

    // Job 20 (single): one 800-wide image at the seek bar's position, then My Projects.
    @Test
    public void extractsOneImageAtTheSeekBarPosition() {
        File[] images = save(open("videotoimagesingle"), "still");
        assertEquals(1, images.length);
        assertEquals("still001.jpg", images[0].getName());
        assertEquals("800\n600", probe(images[0], "stream=width,height"));
    }

    // Job 20 (multiple): an interval of 0 or not under the clip's length is refused; 1 s gives one image a second.
    @Test
    public void extractsAnImageEveryIntervalAndRefusesAZeroOrOverLongOne() {
        VideoToImageActivity editor = open("videotoimagemultiple");
        EditText interval = editor.findViewById(R.id.videotoimageintervaledittextID);
        interval.setText("0");
        click(editor, R.id.videotoimageexecute_buttonID);
        assertEquals("Please select interval for images", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        interval.setText("2");
        click(editor, R.id.videotoimageexecute_buttonID);
        assertEquals("Image interval must be smaller than video duration", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        interval.setText("1");
        File[] images = save(editor, "frame");
        // 3 s at one a second; ffmpeg's constant-rate output adds one or two at the ends.
        assertTrue(images.length + " images", images.length >= 4 && images.length <= 5);
        assertEquals("320\n240", probe(images[0], "stream=width,height"));
    }

    // A name whose images are already in the app folder is refused, and nothing runs.
    @Test
    public void refusesANameAlreadyUsedForImages() {
        image(appFolder(), "holiday001.jpg", "160x120");
        VideoToImageActivity editor = open("videotoimagesingle");
        click(editor, R.id.videotoimageexecute_buttonID);
        saveAs("holiday");
        assertEquals("File with this name is already exist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    // Select screen: its two buttons open the picker in single and multiple image mode.
    @Test
    public void selectScreenOpensThePickerInEitherMode() {
        VideoToImageSelectActivity select = Robolectric.buildActivity(VideoToImageSelectActivity.class).setup().get();
        click(select, R.id.videosingleimageviewID);
        Intent single = startedIntent(select);
        assertEquals(FilePickActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("videotoimagesingle", single.getStringExtra("status"));
        click(select, R.id.videomultipleimageviewID);
        assertEquals("videotoimagemultiple", startedIntent(select).getStringExtra("status"));
    }
}
