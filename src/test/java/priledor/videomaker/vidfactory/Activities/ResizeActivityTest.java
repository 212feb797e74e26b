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
public class ResizeActivityTest {

    // Resize scales to the chosen resolution and keeps the sound when the switch is on; an
    // empty name is refused.
    @Test
    public void resizesToTheChosenResolutionKeepingTheSound() {
        ResizeActivity editor = open();
        Spinner spinner = editor.findViewById(R.id.resizeresolutionspinnerID);
        spinner.setSelection(2);
        idle();
        assertEquals("240p", spinner.getSelectedItem());
        ((SwitchCompat) editor.findViewById(R.id.resizeswitchID)).setChecked(true);
        click(editor, R.id.resizeexecute_buttonID);
        saveAs("");
        assertEquals("Input field can't be empty", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("small");

        File output = previewedOutput(startedIntent(editor), "small.mp4");
        assertEquals("426\n240", probe(output, "stream=width,height"));
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
    }

    // Rule: left untouched, the "Select" item gives 480p and the switch drops the sound.
    @Test
    public void untouchedChoicesGive480pWithoutSound() {
        ResizeActivity editor = open();
        click(editor, R.id.resizeexecute_buttonID);
        saveAs("plain");

        File output = previewedOutput(startedIntent(editor), "plain.mp4");
        assertEquals("848\n480", probe(output, "stream=width,height"));
        assertEquals("video", probe(output, "stream=codec_type"));
    }

    /** Opens the editor as the picker does, on a 2 s clip with sound, its preview prepared. */
    private static ResizeActivity open() {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        ResizeActivity editor = Robolectric.buildActivity(ResizeActivity.class, new Intent()
                .putExtra("inputpath", input.getPath()).putExtra("editmode", "resize")).setup().get();
        prepare(editor.findViewById(R.id.resizevideoviewID), input.getPath(), 2000);
        return editor;
    }
}
