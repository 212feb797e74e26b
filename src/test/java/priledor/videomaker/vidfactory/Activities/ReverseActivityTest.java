/*
 * Robolectric tests for the reverse editor. Each test builds ReverseActivity from an intent
 * carrying the input path and edit mode, prepares its video view on a 2 s clip, clicks execute and
 * answers the name prompt, then inspects the file that ffmpeg wrote. A blank or already used name
 * first gets its toast, and the toast is reset so that a later assertion reads only the newer
 * message. Without the audio switch the result holds a video stream alone; with it, video and
 * audio.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Intent;
import android.widget.VideoView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class ReverseActivityTest {

    @Test
    public void reversesTheClipAndOpensThePreview() {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", "reverse");
        ReverseActivity editor = Robolectric.buildActivity(ReverseActivity.class, intent).setup().get();
        prepare(editor.findViewById(R.id.reversevideoviewID), input.getPath(), 2000);
        click(editor, R.id.reverseexecute_buttonID);
        // An empty name must be refused before a valid one is accepted, which the toast text
        // proves.
        saveAs("");
        assertEquals("Input field can't be empty", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("reversed");

        File output = previewedOutput(startedIntent(editor), "reversed.mp4");
        assertEquals("video", probe(output, "stream=codec_type"));
    }

    // Rule: the audio switch keeps the (reversed) sound; a name already taken is refused.
    @Test
    public void keepsTheSoundWhenAskedAndRefusesATakenName() throws IOException {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        // createNewFile returns true only when the file did not exist yet, so this confirms the
        // name is really taken before the editor checks it.
        assertTrue(new File(appFolder(), "taken.mp4").createNewFile());
        Intent intent = new Intent().putExtra("inputpath", input.getPath()).putExtra("editmode", "reverse");
        ReverseActivity editor = Robolectric.buildActivity(ReverseActivity.class, intent).setup().get();
        prepare(editor.findViewById(R.id.reversevideoviewID), input.getPath(), 2000);
        ((SwitchCompat) editor.findViewById(R.id.reverseswitchID)).setChecked(true);
        click(editor, R.id.reverseexecute_buttonID);
        saveAs("taken");
        assertEquals("File with this name is already exist", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("withsound");

        // The started intent is run directly here instead of through previewedOutput, so the
        // output is found by its name in the app folder.
        execute(startedIntent(editor));
        assertEquals("video\naudio", probe(new File(appFolder(), "withsound.mp4"), "stream=codec_type"));
    }
}
