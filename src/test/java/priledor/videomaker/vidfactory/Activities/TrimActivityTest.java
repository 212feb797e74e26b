/*
 * Robolectric test for the trim editor on a 6 s clip. It drags the trimmer's sliding window and
 * checks the start, end and length labels. It then picks a resolution and flips the sound switch,
 * refuses a taken name, and confirms the written file has the dragged length, both streams and the
 * chosen size. touch turns a time in milliseconds into an x pixel on the window; assertLabels and
 * text read the three labels.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {

    // A dragged range sets the labels, a taken name is refused, the output has the range's
    // length, also for a range as short as 2 s.
    @Test
    public void trimsTheDraggedRangeAndOpensThePreview() throws IOException {
        File input = video(storageRoot(), "clip.mp4", 6, "320x240", true);
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", "trim");
        TrimActivity editor = Robolectric.buildActivity(TrimActivity.class, intent).setup().get();
        prepare(editor.findViewById(R.id.trimvideoviewID), input.getPath(), 6000);
        // Before any drag, the end label shows the clip's full length.
        assertEquals("00:00:06", text(editor, R.id.trimendtimetextviewID));

        View window = editor.findViewById(R.id.trimvideotrimmerviewID).findViewById(R.id.slidingWindowView);
        // Dragging from 0 ms to 2400 ms moves the start handle, and the label shows the 2.4 s
        // position as 00:00:02, in whole seconds.
        touch(window, MotionEvent.ACTION_DOWN, 0);
        touch(window, MotionEvent.ACTION_MOVE, 2400);
        assertEquals("00:00:02", text(editor, R.id.trimstarttimetextviewID));
        touch(window, MotionEvent.ACTION_UP, 2400);
        // A second drag, from the 6000 ms end back to 4400 ms, moves the end handle; the 2 s to 4
        // s range gives a length of 2 s.
        touch(window, MotionEvent.ACTION_DOWN, 6000);
        touch(window, MotionEvent.ACTION_MOVE, 4400);
        touch(window, MotionEvent.ACTION_UP, 4400);
        assertLabels(editor, "00:00:02", "00:00:04", "00:00:02");

        ((Spinner) editor.findViewById(R.id.trimresolutionspinnerID)).setSelection(2);
        // performClick flips the switch as a tap would, which the later check for an audio stream
        // relies on.
        editor.findViewById(R.id.trimswitchID).performClick();
        idle();
        // Creating taken.mp4 makes the first name collide; its return value is not checked here.
        new File(appFolder(), "taken.mp4").createNewFile();
        click(editor, R.id.trimexecute_buttonID);
        saveAs("taken");
        assertEquals("File with this name is already exist", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("trimmed");

        File output = previewedOutput(startedIntent(editor), "trimmed.mp4");
        assertEquals(2.0, duration(output), 0.2);
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
        assertEquals("426\n240", probe(output, "stream=width,height"));
    }

    /** Sends one touch at the pixel where the window spans the given milliseconds of the 6 s clip. */
    private static void touch(View window, int action, long ms) {
        float edge = window.getResources().getDisplayMetrics().density;
        // Worked: the usable span is the width less one density-sized edge on each side; with
        // density 1 and a 322 px window, 2400 ms maps to 1 + 320 × 0.4 = 129 px.
        float x = edge + (window.getWidth() - 2 * edge) * ms / 6000f;
        // Every event uses downTime 0 and y 30 and is recycled after dispatch; idle then runs
        // posted work so the labels are updated before they are read.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 30, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static void assertLabels(TrimActivity editor, String start, String end, String length) {
        assertEquals(start, text(editor, R.id.trimstarttimetextviewID));
        assertEquals(end, text(editor, R.id.trimendtimetextviewID));
        assertEquals(length, text(editor, R.id.trimtotaldurationtextviewID));
    }

    private static String text(TrimActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }
}
