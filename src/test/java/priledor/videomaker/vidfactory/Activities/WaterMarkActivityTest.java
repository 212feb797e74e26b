/*
 * Robolectric tests for the watermark editor. They cover drawing a picked image at a chosen
 * corner, taking an image from a Downloads document id, and showing or hiding the banner slot by
 * connectivity. The input clip is a field, so each test creates its own 2 s 320x240 clip with
 * sound; open builds a new activity from an intent. The drawing test checks the result by colour,
 * comparing ffmpeg's mean chroma in two 80x60 regions of the frame at 1 s.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import com.google.android.gms.ads.AdView;
import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkActivityTest {

    private final File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);

    private WaterMarkActivity open() {
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", "watermark");
        return Robolectric.buildActivity(WaterMarkActivity.class, intent).setup().get();
    }

    /** U and V means (0..255) of an 80x60 region of the frame at 1 s. */
    private static double[] chroma(File file, int x, int y) {
        // crop selects the region, signalstats measures it, and metadata=print:file=- writes the
        // values to standard output. UAVG and VAVG are parsed from that output, and only one frame
        // after the 1 s seek is decoded.
        String stats = run("ffmpeg", "-v", "error", "-ss", "1", "-i", file.getPath(), "-vf",
                "crop=80:60:" + x + ":" + y + ",signalstats,metadata=print:file=-", "-frames:v", "1", "-f", "null", "-");
        return new double[]{Double.parseDouble(stats.split("UAVG=")[1].split("\\s")[0]),
                Double.parseDouble(stats.split("VAVG=")[1].split("\\s")[0])};
    }

    // Watermark a clip with a picked image at the bottom right, then the preview.
    @Test
    public void drawsThePickedImageAtTheChosenCornerAndOpensThePreview() {
        File logo = new File(storageRoot(), "logo.png");
        // A single-frame 64x64 PNG of one solid colour is written with lavfi to serve as the
        // watermark image.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=0x00FF00:size=64x64", "-frames:v", "1", logo.getPath());
        WaterMarkActivity editor = open();
        prepare(editor.findViewById(R.id.watermarkvideoviewID), input.getPath(), 2000);
        ((Spinner) editor.findViewById(R.id.watermarkpositionspinnerID)).setSelection(4);
        ((EditText) editor.findViewById(R.id.watermarkwidthedittextID)).setText("80");
        ((EditText) editor.findViewById(R.id.watermarkheightedittextID)).setText("60");
        idle();
        click(editor, R.id.watermarkexecute_buttonID);
        // Execute without a picked image is refused with a toast, before any name prompt.
        assertEquals("Please select the image for watermark", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        click(editor, R.id.watermarkpickimagebuttonID);
        // The pick button starts an ACTION_PICK for any image type for a result; receiveResult
        // returns a file Uri to the logo, as a gallery would.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        click(editor, R.id.watermarkexecute_buttonID);
        saveAs("marked");

        File output = previewedOutput(startedIntent(editor), "marked.mp4");
        assertEquals("320\n240", probe(output, "stream=width,height"));
        assertEquals(2.0, duration(output), 0.2);
        // Pure green (U 54, V 35) fills the bottom right corner (x 320-95, y 240-75), not the top left.
        double[] corner = chroma(output, 225, 165);
        assertEquals(54, corner[0], 10);
        assertEquals(35, corner[1], 10);
        // The top left region's U mean differs from the corner's value by more than 30, so the
        // image is not drawn over the whole frame.
        assertTrue(Math.abs(chroma(output, 15, 15)[0] - 54) > 30);
    }

    // An image from Downloads with a "raw:" document id is taken by its path.
    @Test
    public void takesAnImageFromDownloads() {
        File logo = new File(storageRoot(), "Download/logo.png");
        WaterMarkActivity editor = open();
        // The logo is never created, because only the path taken from the raw: document id is
        // checked, through the activity's imagePath field.
        pickFile(editor, R.id.watermarkpickimagebuttonID, downloadsDocument(editor, "raw:" + logo.getPath()));
        assertEquals(logo.getPath(), editor.imagePath);
    }

    // The banner slot holds the stand-in AdView while online (no ad loads) and is gone offline.
    @Test
    public void bannerSlotHoldsTheAdViewOnlineAndIsGoneOffline() {
        FrameLayout online = open().findViewById(R.id.watermarkadcontainerID);
        assertEquals(View.VISIBLE, online.getVisibility());
        assertTrue(online.getChildAt(0) instanceof AdView);

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network's capabilities makes the app see no connection, so an
        // activity opened afterwards leaves its container empty and GONE.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), null);
        FrameLayout offline = open().findViewById(R.id.watermarkadcontainerID);
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(0, offline.getChildCount());
    }
}
