/*
 * Tests the fast-motion editor in three ways: a soundless 2.0X run, a 1.5X run with sound, and the
 * way the sound switch swaps the speed list. Each run makes a clip, prepares its video view with
 * the clip's length in milliseconds, and sets the spinners. It then saves under a name and probes
 * the file handed to the preview.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class FastMotionActivityTest {

    /**
     * Starts the editor with the extras a picker sends: the clip path and the fastmotion mode.
     */
    private FastMotionActivity open(File input) {
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", "fastmotion");
        return Robolectric.buildActivity(FastMotionActivity.class, intent).setup().get();
    }

    // 2.0X without sound halves the clip and drops its audio, at the default 480p, then the preview.
    @Test
    public void speedsTheClipUpToHalfTheLengthAndOpensThePreview() {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        FastMotionActivity editor = open(input);
        prepare(editor.findViewById(R.id.fastmotionvideoviewID), input.getPath(), 2000);
        ((Spinner) editor.findViewById(R.id.fastmotionspeedspinnerID)).setSelection(3);
        idle();
        click(editor, R.id.fastmotionexecute_buttonID);
        saveAs("");
        assertEquals("Input field can't be empty", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("fast");

        File output = previewedOutput(startedIntent(editor), "fast.mp4");
        assertEquals("video", probe(output, "stream=codec_type"));
        // No resolution is chosen in this test, so this is the default 480p output size.
        assertEquals("848\n480", probe(output, "stream=width,height"));
        assertEquals(1.0, duration(output), 0.2);
    }

    // 1.5X with sound plays the clip and its sound alike 1.5 times as fast.
    @Test
    public void speedsTheClipAndItsSoundUpByOneAndAHalf() {
        File input = video(storageRoot(), "clip.mp4", 6, "320x240", true);
        FastMotionActivity editor = open(input);
        prepare(editor.findViewById(R.id.fastmotionvideoviewID), input.getPath(), 6000);
        ((SwitchCompat) editor.findViewById(R.id.fastmotionswitchID)).setChecked(true);
        idle();
        ((Spinner) editor.findViewById(R.id.fastmotionspeedspinnerID)).setSelection(2);
        ((Spinner) editor.findViewById(R.id.fastmotionresolutionspinnerID)).setSelection(1);
        idle();
        click(editor, R.id.fastmotionexecute_buttonID);
        saveAs("faster");

        File output = previewedOutput(startedIntent(editor), "faster.mp4");
        String[] streams = probe(output, "stream=duration").split("\n");
        // 6 s / 1.5 = 4 s, and both streams, the video and the sound, must shrink to that length.
        assertEquals(4.0, Double.parseDouble(streams[0]), 0.2);
        assertEquals(4.0, Double.parseDouble(streams[1]), 0.2);
    }

    // Rule: the sound switch swaps the speed list (sound stops at 2.0X, atempo's range) and back.
    @Test
    public void soundSwitchSwapsBetweenSoundAndSoundlessSpeeds() {
        // The file need not exist, because this test checks only the spinner's lists and prepares
        // no video.
        FastMotionActivity editor = open(new File(storageRoot(), "none.mp4"));
        Spinner speeds = editor.findViewById(R.id.fastmotionspeedspinnerID);
        SwitchCompat sound = editor.findViewById(R.id.fastmotionswitchID);
        assertEquals("8.0X", speeds.getAdapter().getItem(5));
        sound.setChecked(true);
        // With sound on, the list has 4 entries ending at 2.0X; switched off, it returns to 6
        // entries ending at 8.0X.
        assertEquals(4, speeds.getAdapter().getCount());
        assertEquals("2.0X", speeds.getAdapter().getItem(3));
        sound.setChecked(false);
        assertEquals(6, speeds.getAdapter().getCount());
    }
}
