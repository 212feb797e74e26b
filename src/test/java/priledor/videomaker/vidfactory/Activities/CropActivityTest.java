/*
 * Runs the crop editor on a 320x240 clip with sound and picks the 16:9 shape. After an empty save
 * name is refused, it checks the size and streams of the saved output.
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
public class CropActivityTest {

    // 16:9 of a 320x240 clip, audio kept; an empty name is refused.
    @Test
    public void cropsTo16by9AndOpensThePreview() {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", "crop");
        CropActivity editor = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        prepare(editor.findViewById(R.id.cropvideoviewID), input.getPath(), 2000);
        ((Spinner) editor.findViewById(R.id.cropshapespinnerID)).setSelection(3);
        idle();
        click(editor, R.id.cropexecute_buttonID);
        // An empty name only toasts and leaves the prompt usable, so a second saveAs follows; the
        // reset keeps this toast from leaking into later checks.
        saveAs("");
        assertEquals("Input field can't be empty", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("cropped");

        File output = previewedOutput(startedIntent(editor), "cropped.mp4");
        // 16:9 keeps the full width, so the height is 320 * 9 / 16 = 180 rows.
        assertEquals("320\n180", probe(output, "stream=width,height"));
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
    }
}
