/*
 * Robolectric test for the video-to-GIF editor on a 3 s silent clip. It sets 240p, a frame rate of
 * 10 and a length. A length of 3 s is refused as not smaller than the clip, and then 1 s is
 * accepted. The resulting GIF is checked for its size, its rate and its decoded frame count.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class VideoToGifActivityTest {

    // Video to GIF makes a GIF of the entered length and frame rate at the chosen size; a
    // length not shorter than the clip is refused.
    @Test
    public void makesAGifOfTheEnteredLengthAndFrameRate() {
        File input = video(storageRoot(), "clip.mp4", 3, "320x240", false);
        VideoToGifActivity editor = Robolectric.buildActivity(VideoToGifActivity.class, new Intent()
                .putExtra("inputpath", input.getPath()).putExtra("editmode", "videotogif")).setup().get();
        prepare(editor.findViewById(R.id.gifvideoviewID), input.getPath(), 3000);
        Spinner spinner = editor.findViewById(R.id.gifresolutionspinnerID);
        spinner.setSelection(2);
        idle();
        assertEquals("240p", spinner.getSelectedItem());
        EditText length = editor.findViewById(R.id.gifdurationedittextID);
        ((EditText) editor.findViewById(R.id.gifframerateedittextID)).setText("10");
        // 3 equals the clip's length and is still refused, so the comparison is strict.
        length.setText("3");
        click(editor, R.id.videotogifexecute_buttonID);
        assertEquals("Entered duration must be smaller than video duration", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        length.setText("1");
        click(editor, R.id.videotogifexecute_buttonID);
        saveAs("anim");

        File output = previewedOutput(startedIntent(editor), "anim.gif");
        assertEquals("gif", probe(output, "format=format_name"));
        // Worked: 1 s at 10 frames a second gives 10 frames. -count_frames makes ffprobe decode
        // them so that nb_read_frames is filled in. 240p keeps roughly 16:9, giving 426x240.
        assertEquals("426\n240\n10/1\n10", run("ffprobe", "-v", "error", "-count_frames", "-show_entries",
                "stream=width,height,r_frame_rate,nb_read_frames", "-of", "default=nw=1:nk=1", output.getPath()));
    }
}
