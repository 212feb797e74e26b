/*
 * Tests the file picker, which is launched with a status extra. It covers the scan of the storage
 * root, which files each mode lists, single-file taps that open an editor, multi-select with Next,
 * and the layout used for audio rows. The pick helper waits for the background scan to set
 * fileAdapter. The holder and tap helpers reach rows through the RecyclerView by each file's index
 * in the adapter, and next presses the menu item and reads the list sent on.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import app.media.list.FileActionAdapter;
import app.media.list.FilePickerAdapter;
import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class FilePickActivityTest {

    // The scan says when nothing is found, walks nested folders for non-empty .mp4 files, and a tap opens the mode's editor
    @Test
    public void scansNestedFoldersAndATapOpensTheModesEditor() throws IOException {
        // Nothing has been made under the storage root yet, so the empty-state text shows.
        assertEquals(View.VISIBLE, pick("trim").noFilesTextView.getVisibility());
        File top = video(storageRoot(), "top.mp4", 1, "160x120", false);
        File deep = video(new File(storageRoot(), "Movies/trips"), "deep.mp4", 1, "160x120", false);
        // A zero-byte .mp4 and a .jpg are also made; neither is expected in the video list below.
        assertTrue(new File(storageRoot(), "empty.mp4").createNewFile());
        image(storageRoot(), "photo.jpg", "160x120");

        String[] modes = {"trim", "videotoimagesingle"};
        Class<?>[] editors = {TrimActivity.class, VideoToImageActivity.class};
        for (int i = 0; i < modes.length; i++) {
            String mode = modes[i];
            Class<?> editor = editors[i];
            FilePickActivity picker = pick(mode);
            // Compared as sets, since the test does not assert the scan order.
            assertEquals(new HashSet<>(Arrays.asList(top, deep)), new HashSet<>(picker.fileAdapter.files));
            assertEquals(View.GONE, picker.noFilesTextView.getVisibility());
            // Single modes use the one-file thumbnail id, and the tap must start the mode's editor
            // with the path and mode extras.
            tap(picker, deep, R.id.singlefileimageviewID);
            Intent intent = startedIntent(picker);
            assertEquals(editor.getName(), intent.getComponent().getClassName());
            assertEquals(deep.getPath(), intent.getStringExtra("inputpath"));
            assertEquals(mode, intent.getStringExtra("editmode"));
        }
    }

    // Merge selects clips in tap order (a second tap drops one) and Next sends them to MergeActivity
    @Test
    public void mergeSendsTheSelectedClipsOnNext() {
        File first = video(storageRoot(), "first.mp4", 1, "160x120", false);
        File second = video(new File(storageRoot(), "DCIM"), "second.mp4", 1, "160x120", false);
        FilePickActivity picker = pick("merge");
        // Taps go second, first, second, second: the third tap drops second and the fourth adds it
        // back after first, so Next must send first, then second.
        tap(picker, second, R.id.multiplefileimageviewID);
        tap(picker, first, R.id.multiplefileimageviewID);
        tap(picker, second, R.id.multiplefileimageviewID);
        assertEquals(View.INVISIBLE, holder(picker, second).selectCard.getVisibility());
        tap(picker, second, R.id.multiplefileimageviewID);
        assertEquals(View.VISIBLE, holder(picker, second).selectCard.getVisibility());

        assertEquals(Arrays.asList(first, second), next(picker, MergeActivity.class, "merge"));
    }

    // Image-to-video lists only .jpg/.png, refuses an image over 1 MB, and Next sends the chosen images on
    @Test
    public void imagesToVideoListsImagesAndRefusesOnesOverOneMegabyte() throws IOException {
        File jpg = image(storageRoot(), "one.jpg", "160x120");
        File png = image(new File(storageRoot(), "Pictures"), "two.png", "160x120");
        File big = new File(storageRoot(), "big.png");
        // 1100 KB is past the 1 MB (1024 KB) limit. The seeded Random writes the same bytes on
        // every run, and the file only needs to end in .png to be listed.
        byte[] noise = new byte[1100 * 1024];
        new Random(7).nextBytes(noise);
        Files.write(big.toPath(), noise);
        // The clip is made so that the test shows videos are left out of this mode's list.
        video(storageRoot(), "clip.mp4", 1, "160x120", false);
        FilePickActivity picker = pick("imagetovideomultiple");
        assertEquals(new HashSet<>(Arrays.asList(jpg, png, big)), new HashSet<>(picker.fileAdapter.files));

        tap(picker, big, R.id.multiplefileimageviewID);
        assertEquals("Can't select image which is greater than 1 MB in size", ShadowToast.getTextOfLatestToast());
        // The refused image stays unselected, so its selection card remains invisible.
        assertEquals(View.INVISIBLE, holder(picker, big).selectCard.getVisibility());
        tap(picker, jpg, R.id.multiplefileimageviewID);
        tap(picker, png, R.id.multiplefileimageviewID);
        assertEquals(Arrays.asList(jpg, png), next(picker, ImageToVideoActivity.class, "imagetovideomultiple"));
    }

    // The picked-file list shows an mp3, like the other audio types, in the music layout.
    @Test
    public void pickedMp3GetsTheMusicLayout() {
        ArrayList<File> files = new ArrayList<>(Arrays.asList(new File(storageRoot(), "song.mp3")));
        Context context = RuntimeEnvironment.getApplication();
        // The row is built straight from the adapter, outside any activity, in single mode with
        // view type 0.
        View row = new FilePickerAdapter(context, files, "single").onCreateViewHolder(new FrameLayout(context), 0).itemView;
        assertTrue(row instanceof TextView);
    }

    /** Starts the picker as a home button does and waits until its scan has set the adapter. */
    private static FilePickActivity pick(String status) {
        FilePickActivity picker = Robolectric.buildActivity(FilePickActivity.class,
                new Intent().putExtra("status", status)).setup().get();
        // The scan runs off the test thread, so the loop sleeps and calls idle until the adapter
        // is set, failing after 30 s.
        long deadline = System.currentTimeMillis() + 30_000;
        while (picker.fileAdapter == null) {
            assertTrue("the scan ended", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // One more idle runs any work still queued after the adapter was set.
        idle();
        return picker;
    }

    private static FileActionAdapter.ActionViewHolder holder(FilePickActivity picker, File file) {
        // Looks up the row bound at the file's index in the adapter's list, so the row must
        // already be laid out to be found.
        return (FileActionAdapter.ActionViewHolder) picker.recyclerView
                .findViewHolderForAdapterPosition(picker.fileAdapter.files.indexOf(file));
    }

    /** Clicks the file's thumbnail in its grid item. */
    private static void tap(FilePickActivity picker, File file, int thumbnailId) {
        holder(picker, file).itemView.findViewById(thumbnailId).performClick();
        idle();
    }

    /** Presses Next and returns the datalist sent to the editor, checking the editor and mode. */
    @SuppressWarnings("unchecked")
    private static List<File> next(FilePickActivity picker, Class<?> editor, String mode) {
        // Next is a menu item, so it is clicked through the activity's shadow rather than as a
        // view.
        shadowOf(picker).clickMenuItem(R.id.nextbuttonID);
        Intent intent = startedIntent(picker);
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getStringExtra("editmode"));
        return (List<File>) intent.getSerializableExtra("datalist");
    }
}
