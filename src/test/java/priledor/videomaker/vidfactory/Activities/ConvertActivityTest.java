/*
 * Drives the convert editor end to end: it makes a clip, chooses the MKV container, opens the save
 * prompt with execute, and checks the file the preview is started with. A name already taken in
 * that container is tried first, so one run covers both the refusal and the successful write.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class ConvertActivityTest {

    // Convert rewrites the clip, sound included, in the chosen container; a name already
    // taken in that container is refused.
    @Test
    public void convertsTheClipToTheChosenContainer() throws IOException {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        // The clashing file uses the .mkv extension, so the refusal shows that the check uses the
        // chosen container's extension, not .mp4.
        assertTrue(new File(appFolder(), "taken.mkv").createNewFile());
        ConvertActivity editor = Robolectric.buildActivity(ConvertActivity.class, new Intent()
                .putExtra("inputpath", input.getPath()).putExtra("editmode", "convert")).setup().get();
        prepare(editor.findViewById(R.id.convertvideoviewID), input.getPath(), 2000);
        Spinner spinner = editor.findViewById(R.id.convertformatspinnerID);
        spinner.setSelection(4);
        idle();
        assertEquals("MKV", spinner.getSelectedItem());
        click(editor, R.id.convertexecute_buttonID);
        saveAs("taken");
        assertEquals("File with this name is already exist", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("converted");

        File output = previewedOutput(startedIntent(editor), "converted.mkv");
        // ffprobe reports Matroska files under this combined format name.
        assertEquals("matroska,webm", probe(output, "format=format_name"));
        assertEquals("video\naudio", probe(output, "stream=codec_type"));
        assertEquals(duration(input), duration(output), 0.2);
    }
}
