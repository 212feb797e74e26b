/*
 * Checks the fade editor on a 3 s clip. A 5 s fade-in is refused first; then a 1 s fade-in and a 1
 * s fade-out are rendered, and the output must keep the input's length and start on a black frame.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
public class FadeActivityTest {

    // Fade starts the clip from black and keeps its length; a fade longer than the clip is
    // refused.
    @Test
    public void fadesTheClipInAndOutKeepingItsLength() {
        File input = video(storageRoot(), "clip.mp4", 3, "320x240", false);
        FadeActivity editor = Robolectric.buildActivity(FadeActivity.class, new Intent()
                .putExtra("inputpath", input.getPath()).putExtra("editmode", "fade")).setup().get();
        prepare(editor.findViewById(R.id.fadevideoviewID), input.getPath(), 3000);
        EditText fadeIn = editor.findViewById(R.id.fadeindurationedittextID);
        ((EditText) editor.findViewById(R.id.fadeoutdurationedittextID)).setText("1");
        // 5 s is longer than the 3 s clip, which trips the duration check; the fade-out stays at 1
        // s throughout.
        fadeIn.setText("5");
        click(editor, R.id.fadeexecute_buttonID);
        assertEquals("Fade duration must be smaller than video duration", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        fadeIn.setText("1");
        click(editor, R.id.fadeexecute_buttonID);
        saveAs("faded");

        File output = previewedOutput(startedIntent(editor), "faded.mp4");
        assertEquals(duration(input), duration(output), 0.2);
        // ffprobe reads the output through the signalstats filter, only its first frame (%+#1),
        // and prints that frame's average luma as a bare number.
        String firstFrameLuma = run("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=" + output.getPath() + ",signalstats",
                "-read_intervals", "%+#1", "-show_entries", "frame_tags=lavfi.signalstats.YAVG", "-of", "csv=p=0");
        // Black sits near 16 in limited-range video, so an average under 20 means the fade-in
        // starts from black.
        assertTrue("first frame is black: " + firstFrameLuma, Double.parseDouble(firstFrameLuma) < 20);
    }
}
