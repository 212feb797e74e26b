/*
 * Drives MuteActivity on a generated 2 s clip with sound. Its video view is prepared with a 2000
 * ms length, the spinner selects 240p, and execute opens the save dialog, which first gets an
 * empty name and then a real one. The previewed output must keep only a video stream, scaled to
 * 426x240.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class MuteActivityTest {

    // Mute drops the sound and scales to the chosen resolution; an empty name is refused.
    @Test
    public void mutesTheClipAtTheChosenSizeAndOpensThePreview() {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        MuteActivity editor = Robolectric.buildActivity(MuteActivity.class, new Intent()
                .putExtra("inputpath", input.getPath()).putExtra("editmode", "mute")).setup().get();
        prepare(editor.findViewById(R.id.mutevideoviewID), input.getPath(), 2000);
        Spinner spinner = editor.findViewById(R.id.muteresolutionspinnerID);
        spinner.setSelection(2);
        idle();
        assertEquals("240p", spinner.getSelectedItem());
        click(editor, R.id.muteexecute_buttonID);
        // An empty name must be refused with a toast; the toast is reset so the later save is not
        // judged by this old text.
        saveAs("");
        assertEquals("Input field can't be empty", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("muted");

        File output = previewedOutput(startedIntent(editor), "muted.mp4");
        assertEquals("video", probe(output, "stream=codec_type"));
        // Only one stream type comes back, so the sound is gone; 240p gives a width of 426, as 240
        // × 16 / 9 = 426.67 rounded down.
        assertEquals("426\n240", probe(output, "stream=width,height"));
    }
}
