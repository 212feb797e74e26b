/*
 * Robolectric tests for the slow-motion editor check output length and streams for chosen speeds,
 * and how the sound switch changes the speed list. The open helper builds the activity from an
 * intent. Each test then prepares the video view, sets the switch and the spinners, calls idle so
 * the listeners run, clicks execute and names the output. The switch is set and idled before a
 * speed is chosen, because turning it on swaps the speed adapter, and the index must refer to the
 * list then shown.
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
public class SlowMotionActivityTest {

    private SlowMotionActivity open(File input) {
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", "slowmotion");
        return Robolectric.buildActivity(SlowMotionActivity.class, intent).setup().get();
    }

    // 2.0X with sound doubles the clip and its audio, at the chosen 240p, then the preview.
    @Test
    public void slowsTheClipAndItsSoundToTwiceTheLengthAndOpensThePreview() {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        SlowMotionActivity editor = open(input);
        prepare(editor.findViewById(R.id.slowmotionvideoviewID), input.getPath(), 2000);
        ((SwitchCompat) editor.findViewById(R.id.slowmotionswitchID)).setChecked(true);
        // idle lets the switch listener swap in the sound list first, where index 3 is 2.0X.
        idle();
        ((Spinner) editor.findViewById(R.id.slowmotionspeedspinnerID)).setSelection(3);
        ((Spinner) editor.findViewById(R.id.slowmotionresolutionspinnerID)).setSelection(2);
        idle();
        click(editor, R.id.slowmotionexecute_buttonID);
        // A 1 s clip named slow.mp4 is placed in the app folder first, so the name "slow" is taken
        // and must be refused.
        video(appFolder(), "slow.mp4", 1, "320x240", false);
        saveAs("slow");
        assertEquals("File with this name is already exist", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("slower");

        File output = previewedOutput(startedIntent(editor), "slower.mp4");
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
        assertEquals("426\n240", probe(output, "stream=width,height"));
        // Worked: the 2 s clip at 2.0X lasts 4 s. The container duration and the second stream's
        // duration (audio, listed after video) are each checked within 0.3 s.
        assertEquals(4.0, duration(output), 0.3);
        assertEquals(4.0, Double.parseDouble(probe(output, "stream=duration").split("\n")[1]), 0.3);
    }

    // 1.5X with sound stretches clip and sound alike to 1.5 times the length.
    @Test
    public void slowsTheClipAndItsSoundByOneAndAHalf() {
        File input = video(storageRoot(), "clip.mp4", 4, "320x240", true);
        SlowMotionActivity editor = open(input);
        prepare(editor.findViewById(R.id.slowmotionvideoviewID), input.getPath(), 4000);
        ((SwitchCompat) editor.findViewById(R.id.slowmotionswitchID)).setChecked(true);
        idle();
        ((Spinner) editor.findViewById(R.id.slowmotionspeedspinnerID)).setSelection(2);
        ((Spinner) editor.findViewById(R.id.slowmotionresolutionspinnerID)).setSelection(1);
        idle();
        click(editor, R.id.slowmotionexecute_buttonID);
        saveAs("slow");

        File output = previewedOutput(startedIntent(editor), "slow.mp4");
        String[] streams = probe(output, "stream=duration").split("\n");
        assertEquals(6.0, Double.parseDouble(streams[0]), 0.2);
        assertEquals(6.0, Double.parseDouble(streams[1]), 0.2);
    }

    // Rule: the sound switch swaps the speed list (sound keeps atempo's range up to 2.0X) and back.
    @Test
    public void soundSwitchSwapsBetweenSoundAndSoundlessSpeeds() {
        // The input file is never created, because this test only reads the speed adapter and
        // prepares no preview.
        SlowMotionActivity editor = open(new File(storageRoot(), "none.mp4"));
        Spinner speeds = editor.findViewById(R.id.slowmotionspeedspinnerID);
        SwitchCompat sound = editor.findViewById(R.id.slowmotionswitchID);
        // With the switch off the list has six items ending at 8.0X, with it on four items ending
        // at 2.0X, and switching it off again restores the six.
        assertEquals("8.0X", speeds.getAdapter().getItem(5));
        sound.setChecked(true);
        assertEquals(4, speeds.getAdapter().getCount());
        assertEquals("2.0X", speeds.getAdapter().getItem(3));
        sound.setChecked(false);
        assertEquals(6, speeds.getAdapter().getCount());
    }
}
