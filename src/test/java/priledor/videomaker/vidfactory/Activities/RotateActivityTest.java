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
public class RotateActivityTest {

    // Rotate turns the picture the chosen way (width and height swap) and keeps the sound
    // when the switch is on; an empty name is refused.
    @Test
    public void rotatesTheChosenWayKeepingTheSound() {
        RotateActivity editor = open();
        Spinner spinner = editor.findViewById(R.id.rotaterotationspinnerID);
        spinner.setSelection(2);
        idle();
        assertEquals("90 left", spinner.getSelectedItem());
        ((SwitchCompat) editor.findViewById(R.id.rotateswitchID)).setChecked(true);
        click(editor, R.id.rotateexecute_buttonID);
        saveAs("");
        assertEquals("Input field can't be empty", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("turned");

        File output = previewedOutput(startedIntent(editor), "turned.mp4");
        assertEquals("240\n320", probe(output, "stream=width,height"));
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
    }

    // Rule: left untouched, the "Select" item turns 90 degrees and the switch drops the sound.
    @Test
    public void untouchedChoicesTurnWithoutSound() {
        RotateActivity editor = open();
        click(editor, R.id.rotateexecute_buttonID);
        saveAs("right");

        File output = previewedOutput(startedIntent(editor), "right.mp4");
        assertEquals("240\n320", probe(output, "stream=width,height"));
        assertEquals("video", probe(output, "stream=codec_type"));
    }

    /**
     * Opens the editor as the picker does, on a 2 s clip with sound, its preview prepared (the
     * execution screen divides rotate's progress by the seconds left, under 2 here).
     */
    private static RotateActivity open() {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        RotateActivity editor = Robolectric.buildActivity(RotateActivity.class, new Intent()
                .putExtra("inputpath", input.getPath()).putExtra("editmode", "rotate")).setup().get();
        prepare(editor.findViewById(R.id.rotatevideoviewID), input.getPath(), 2000);
        return editor;
    }
}
