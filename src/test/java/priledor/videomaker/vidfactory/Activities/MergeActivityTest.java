/*
 * Checks the merge screen from picking to preview. Two generated clips with sound (2 s at 320x240,
 * 1 s at 160x120) reach MergeActivity as its "datalist" extra, and their lengths are first
 * registered with the metadata retriever shadow. The spinner then picks a resolution and execute
 * opens the save dialog. A name already on disk is refused, and the next name starts the execution
 * screen, whose intent must carry the summed length. The previewed output must hold video and
 * audio at 640x360.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {

    // Merge joins two picked clips, sound included, one after the other at the chosen size;
    // a name already taken is refused.
    @Test
    public void mergesTwoClipsIntoOneOfTheirSummedLength() throws IOException {
        ArrayList<File> clips = new ArrayList<>(Arrays.asList(
                video(storageRoot(), "first.mp4", 2, "320x240", true),
                video(storageRoot(), "second.mp4", 1, "160x120", true)));
        // Robolectric's retriever returns only metadata added beforehand, so each clip's probed
        // length is stored in whole milliseconds under its file Uri; a 2.0 s clip is stored as
        // "2000".
        for (File clip : clips) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(clip)),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((int) (duration(clip) * 1000)));
        }
        // Creating "taken.mp4" first makes saving under "taken" hit the existing-name check;
        // createNewFile returns true only when the file did not already exist.
        assertTrue(new File(appFolder(), "taken.mp4").createNewFile());
        MergeActivity editor = Robolectric.buildActivity(MergeActivity.class, new Intent()
                .putExtra("datalist", clips).putExtra("editmode", "merge")).setup().get();
        Spinner spinner = editor.findViewById(R.id.mergeresolutionspinnerID);
        // Index 3 is expected to read "360p"; the idle call lets the selection's pending UI work
        // run before the check.
        spinner.setSelection(3);
        idle();
        assertEquals("360p", spinner.getSelectedItem());
        click(editor, R.id.mergeexecute_buttonID);
        saveAs("taken");
        assertEquals("File with this name is already exist", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("merged");

        Intent execution = startedIntent(editor);
        // The 2 s and 1 s clips give a duration extra of 3, an int count of seconds.
        assertEquals(3, execution.getIntExtra("duration", 0));
        File output = previewedOutput(execution, "merged.mp4");
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
        // 360p scales both inputs to 640x360, which the probe prints as width then height on
        // separate lines.
        assertEquals("640\n360", probe(output, "stream=width,height"));
        // The 0.2 s tolerance absorbs encoder rounding of the joined length.
        assertEquals(duration(clips.get(0)) + duration(clips.get(1)), duration(output), 0.2);
    }
}
