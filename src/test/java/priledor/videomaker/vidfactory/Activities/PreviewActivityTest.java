/*
 * Checks the result screen that PreviewActivity shows for the extras "destinationpath" and
 * "editmode". For a video result it shows the file name, hides the image view, and toggles play
 * and pause, switching the button's background image each time. For a "videotogif" result the
 * video view, play button and seek bar are hidden, and Glide must load the file into the image
 * view as an animated GIF. buttonImage reads which drawable resource the button's background was
 * created from.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    // The result's name shows and play/pause toggles the video and the button's image.
    @Test
    public void playsAndPausesTheResult() {
        File result = video(appFolder(), "result.mp4", 1, "320x240", false);
        PreviewActivity preview = open(result, "reverse");
        VideoView videoView = preview.findViewById(R.id.previewvideoviewID);
        // The video view is prepared with a 1000 ms length before the buttons are used.
        prepare(videoView, result.getPath(), 1000);
        assertEquals("File Name : result.mp4", ((TextView) preview.findViewById(R.id.previewtextviewID)).getText().toString());
        assertEquals(View.GONE, preview.findViewById(R.id.previewimageviewID).getVisibility());

        // The first click starts playback and shows the pause icon; the second pauses it and
        // brings the play arrow back.
        click(preview, R.id.previewplaypausebuttonID);
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_baseline_pause, buttonImage(preview));
        click(preview, R.id.previewplaypausebuttonID);
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_baseline_play_arrow, buttonImage(preview));
    }

    // Preview of a video-to-GIF result: Glide shows it in the image view, the video controls are hidden.
    @Test
    public void showsAGifWithoutVideoControls() throws InterruptedException {
        File gif = image(appFolder(), "result.gif", "160x120");
        PreviewActivity preview = open(gif, "videotogif");
        // All three video controls must be GONE for a GIF result.
        for (int id : new int[]{R.id.previewvideoviewID, R.id.previewplaypausebuttonID, R.id.previewseekbarID}) {
            assertEquals(View.GONE, preview.findViewById(id).getVisibility());
        }
        ImageView imageView = preview.findViewById(R.id.previewimageviewID);
        assertEquals(View.VISIBLE, imageView.getVisibility());
        // Glide decodes off the main thread, so this polls up to 500 × 20 ms = 10 s, idling the
        // looper between tries so the loaded drawable is set.
        for (int i = 0; i < 500 && imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // A GifDrawable, rather than a still bitmap, shows the file was loaded as a GIF.
        assertTrue("Glide shows the GIF", imageView.getDrawable() instanceof GifDrawable);
    }

    /** Opens the preview with the extras ExecuteActivity sends. */
    private static PreviewActivity open(File result, String editMode) {
        // The result path and edit mode are the only extras the preview reads here.
        Intent intent = new Intent().putExtra("destinationpath", result.getPath()).putExtra("editmode", editMode);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static int buttonImage(PreviewActivity preview) {
        // The shadow of the background drawable records the resource id it was inflated from.
        return shadowOf(preview.findViewById(R.id.previewplaypausebuttonID).getBackground()).getCreatedFromResId();
    }
}
