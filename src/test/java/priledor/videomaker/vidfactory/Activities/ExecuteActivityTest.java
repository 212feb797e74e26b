package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class ExecuteActivityTest {

    // Run rule: progress is ffmpeg's time= over the duration extra, also for a trim or rotate of 2 s.
    @Test
    public void progressFollowsTimeLinesWithEachModesDivisor() {
        File input = video(storageRoot(), "clip.mp4", 1, "160x120", false);
        assertEquals("50 %", progressOfTwoSeconds("crop", 4, input));
        assertEquals("100 %", progressOfTwoSeconds("trim", 2, input));
        assertEquals("100 %", progressOfTwoSeconds("rotate", 2, input));
    }

    // Run rule: a log line whose time is N/A or cut short is skipped, and the run reaches the preview.
    @Test
    public void logLinesWithoutAWholeTimeAreSkipped() {
        File input = video(storageRoot(), "clip.mp4", 1, "160x120", false);
        File output = new File(appFolder(), "cropped.mp4");
        System.setProperty("mobileffmpeg.binary", "printf");
        try {
            Intent intent = intent("crop", 2, output, "%s\n%s\n", "frame=    0 size=       0kB time=N/A bitrate=N/A speed=N/A",
                    "frame=   12 size=       0kB time=00:00");
            ExecuteActivity execute = execute(intent.putExtra("inputpath", input.getPath()));
            assertEquals(PreviewActivity.class.getName(), startedIntent(execute).getComponent().getClassName());
        } finally {
            System.clearProperty("mobileffmpeg.binary");
        }
    }

    // Run rule: Stop ends ffmpeg, deletes the partial output, toasts and reopens the editor with its extras.
    @Test
    public void stopCancelsDeletesAndReopensTheEditor() throws InterruptedException {
        File input = video(storageRoot(), "clip.mp4", 1, "160x120", false);
        File output = new File(appFolder(), "cropped.mp4");
        Intent editor = stop(intent("crop", 60, output, longEncode(output)).putExtra("inputpath", input.getPath()), output);
        assertEquals(CropActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(input.getPath(), editor.getStringExtra("inputpath"));
        assertEquals("crop", editor.getStringExtra("editmode"));

        // Single image to video: the editor reads inputpath, so it gets that besides the list.
        ShadowToast.reset();
        File image = image(storageRoot(), "photo.jpg", "160x120");
        ArrayList<File> images = new ArrayList<>(Collections.singletonList(image));
        output = new File(appFolder(), "slides.mp4");
        editor = stop(intent("imagetovideosingle", 60, output, longEncode(output)).putExtra("datalist", images), output);
        assertEquals(ImageToVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(images, editor.getSerializableExtra("datalist"));
        assertEquals(image.getPath(), editor.getStringExtra("inputpath"));
        assertEquals("imagetovideosingle", editor.getStringExtra("editmode"));
        Robolectric.buildActivity(ImageToVideoActivity.class, editor).setup();
    }

    // Run rules: a command ffmpeg rejects toasts the failure and stays; Back is refused with its toast.
    @Test
    public void failureIsToastedAndBackIsRefused() {
        File input = video(storageRoot(), "clip.mp4", 1, "160x120", false);
        File output = new File(appFolder(), "reversed.mp4");
        Intent intent = intent("reverse", 1, output, "-i", new File(storageRoot(), "missing.mp4").getPath(), output.getPath());
        ExecuteActivity execute = execute(intent.putExtra("inputpath", input.getPath()));
        assertEquals("Something went wrong please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(execute.isFinishing());
        assertNull(shadowOf(execute).getNextStartedActivity());

        ShadowToast.reset();
        execute.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        execute.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("Stop the execution to go back to previous screen.", ShadowToast.getTextOfLatestToast());
        assertFalse(execute.isFinishing());
    }

    /** The intent an editor sends, less inputpath or datalist: edit mode, seconds, output and command. */
    private static Intent intent(String editMode, int duration, File output, String... command) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("command", command);
        return new Intent().putExtra("editmode", editMode).putExtra("duration", duration)
                .putExtra("filename", output.getPath()).putExtras(bundle);
    }

    /** Runs a 2 s tone whose only output lines are ffmpeg's progress lines; returns the progress label. */
    private static String progressOfTwoSeconds(String editMode, int duration, File input) {
        File output = new File(appFolder(), editMode + ".wav");
        ExecuteActivity execute = execute(intent(editMode, duration, output, "-v", "error", "-stats",
                "-f", "lavfi", "-i", "sine=duration=2", output.getPath()).putExtra("inputpath", input.getPath()));
        assertTrue("the run succeeded", execute.isFinishing());
        return ((TextView) execute.findViewById(R.id.executeprogresstextviewID)).getText().toString();
    }

    /** A 60 s encode read at its own pace, so it is still running when Stop is pressed. */
    private static String[] longEncode(File output) {
        return new String[]{"-re", "-f", "lavfi", "-i", "testsrc=duration=60:size=320x240:rate=25", "-c:v", "libx264", output.getPath()};
    }

    /** Starts the run, presses Stop once ffmpeg writes, and returns the editor reopened 500 ms later. */
    private static Intent stop(Intent intent, File output) throws InterruptedException {
        ExecuteActivity execute = Robolectric.buildActivity(ExecuteActivity.class, intent).setup().get();
        for (int i = 0; i < 1500 && !output.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue("ffmpeg writes the output", output.exists());
        click(execute, R.id.executestopbuttonID);
        assertFalse("the partial output is deleted", output.exists());
        awaitEnd(execute);
        assertEquals("Execution cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(output.exists());
        assertNull("the editor waits 500 ms", shadowOf(execute).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(execute.isFinishing());
        return startedIntent(execute);
    }
}
