/*
 * Robolectric test for the video-to-audio editor. It opens the activity on a 2 s clip with sound,
 * chooses FLAC from the format spinner, and has a name refused that is already used by a .flac
 * file. It then checks that the written file is a FLAC container holding one audio stream as long
 * as the input. The taken name carries the chosen extension, so the refusal shows the collision
 * check uses that format's extension.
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
public class VideoToAudioActivityTest {

    // Video to audio writes the clip's sound alone, in the chosen format; a name already
    // taken in that format is refused.
    @Test
    public void extractsTheSoundInTheChosenFormat() throws IOException {
        File input = video(storageRoot(), "clip.mp4", 2, "320x240", true);
        assertTrue(new File(appFolder(), "taken.flac").createNewFile());
        VideoToAudioActivity editor = Robolectric.buildActivity(VideoToAudioActivity.class, new Intent()
                .putExtra("inputpath", input.getPath()).putExtra("editmode", "videotoaudio")).setup().get();
        prepare(editor.findViewById(R.id.videotoaudiovideoviewID), input.getPath(), 2000);
        Spinner spinner = editor.findViewById(R.id.videotoaudioformatspinnerID);
        // Index 2 is FLAC, and idle lets the selection listener run before execute reads the
        // format.
        spinner.setSelection(2);
        idle();
        assertEquals("FLAC", spinner.getSelectedItem());
        click(editor, R.id.videotoaudioexecute_buttonID);
        saveAs("taken");
        assertEquals("File with this name is already exist", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        saveAs("sound");

        File output = previewedOutput(startedIntent(editor), "sound.flac");
        assertEquals("audio", probe(output, "stream=codec_type"));
        assertEquals("flac", probe(output, "format=format_name"));
        // The output length is compared with the input's measured length within 0.2 s, not with a
        // fixed number.
        assertEquals(duration(input), duration(output), 0.2);
    }
}
