/*
 * Tests the My Projects screen, which lists the app folder's files in three tabs (images, videos,
 * audios). Each tab's list is filled by background work and narrowed by the toolbar search, and
 * each row can open, share, rename or delete its file. Files are always created before the
 * activity starts, because the lists are read when it loads. The helpers at the end do the waiting
 * and lookups. await idles the main looper until a condition holds, list waits for a tab's
 * adapter, names sorts the adapter's file names, row finds a file's laid-out row, and choose
 * clicks an entry in a row's popup menu.
 */
package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.media.list.FileListAdapter;
import app.media.list.FileNameFilter;
import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class MyProjectsActivityTest {

    /**
     * Indexed by tab position in the same order as the tabs: 0 images, 1 videos, 2 audios.
     */
    private static final int[] LISTS = {R.id.myimagesrecyclerviewID, R.id.myvideosrecyclerviewID, R.id.myaudiosrecyclerviewID};

    // Each tab lists its type kept directly in <root>/<folder_name>/, and search narrows the shown tab's list
    @Test
    public void tabsListTheAppFolderByTypeAndSearchNarrowsThem() {
        File folder = appFolder();
        video(folder, "clip.mp4", 1, "160x120", false);
        video(folder, "other.mp4", 1, "160x120", false);
        image(folder, "pic.png", "160x120");
        audio(folder, "tone.m4a", 1);
        // A video directly under the storage root and another in a subfolder must both stay out of
        // the videos tab, as the expected names show.
        video(storageRoot(), "outside.mp4", 1, "160x120", false);
        video(new File(folder, "sub"), "nested.mp4", 1, "160x120", false);
        MyProjectsActivity projects = start();

        List<String> titles = Arrays.asList("My Images", "My Videos", "My Audios");
        List<List<String>> names = Arrays.asList(Arrays.asList("pic.png"), Arrays.asList("clip.mp4", "other.mp4"), Arrays.asList("tone.m4a"));
        // Each tab is selected before its list is read; names are sorted, so the listing order
        // does not matter.
        for (int i = 0; i < 3; i++) {
            assertEquals(titles.get(i), projects.tabLayout.getTabAt(i).getText());
            projects.tabLayout.getTabAt(i).select();
            idle();
            assertEquals(names.get(i), names(adapter(list(projects, i))));
        }

        projects.tabLayout.getTabAt(1).select();
        idle();
        MenuItem item = projects.toolbar.getMenu().findItem(R.id.searchbuttonID);
        item.expandActionView();
        FileListAdapter videos = adapter(list(projects, 1));
        ((SearchView) item.getActionView()).setQuery("CLI", false);
        await(() -> videos.getItemCount() == 1);
        assertEquals(Arrays.asList("clip.mp4"), names(videos));
        ((SearchView) item.getActionView()).setQuery("", false);
        await(() -> videos.getItemCount() == 2);

        // On a device performFiltering runs on the filter's worker thread (Robolectric runs both
        // steps at once), so only publishResults, on the UI thread, may change the shown list.
        ((FileNameFilter) videos.getFilter()).performFiltering("other");
        // The count stays 2 because performFiltering alone only computes a result and publishes
        // nothing.
        assertEquals(2, videos.getItemCount());
    }

    // With a tab's loading dialog backed out of, search typed before the load ends leaves
    // the list to come in full when it does
    @Test
    public void searchBeforeTheLoadEndsLeavesTheListToCome() {
        image(appFolder(), "pic.png", "160x120");
        video(appFolder(), "clip.mp4", 1, "160x120", false);
        audio(appFolder(), "tone.m4a", 1);
        // The paused executor holds every AsyncTask load until runAll, so the searches below are
        // typed while each tab's load is still pending.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        MyProjectsActivity projects = Robolectric.buildActivity(MyProjectsActivity.class, new Intent()).setup().get();
        for (int i = 0; i < 3; i++) {
            projects.tabLayout.getTabAt(i).select();
            idle();
            // Backing out of the tab's loading dialog leaves the load running underneath.
            ShadowDialog.getShownDialogs().forEach(Dialog::onBackPressed);
            MenuItem item = projects.toolbar.getMenu().findItem(R.id.searchbuttonID);
            item.expandActionView();
            ((SearchView) item.getActionView()).setQuery("x", false);
            item.collapseActionView();
        }
        // The held loads run in reverse tab order, and each tab must still show its one file
        // despite the earlier "x" search.
        for (int i = 2; i >= 0; i--) {
            projects.tabLayout.getTabAt(i).select();
            idle();
            loads.runAll();
            assertEquals(1, adapter(list(projects, i)).getItemCount());
        }
    }

    // A tap on a row opens its file with ACTION_VIEW; Share sends it through a chooser
    @Test
    public void aRowOpensAndSharesItsFile() {
        File clip = video(appFolder(), "clip.mp4", 1, "160x120", false);
        MyProjectsActivity projects = start();
        View row = row(list(projects, 1), clip);
        row.performClick();
        Intent view = startedIntent(projects);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(clip), view.getData());
        assertEquals("video/*", view.getType());

        choose(row, R.id.shareitemID);
        Intent chooser = startedIntent(projects);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that intent carries the
        // file as EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // Rename refuses a name already in the folder and renames on disk; Delete's yes removes file and row, the last one goes Home
    @Test
    public void renameAndDeleteChangeTheFolderAndTheList() {
        File clip = video(appFolder(), "clip.mp4", 1, "160x120", false);
        File other = video(appFolder(), "other.mp4", 1, "160x120", false);
        MyProjectsActivity projects = start();
        RecyclerView list = list(projects, 1);

        choose(row(list, clip), R.id.renameitemID);
        // "other" already exists as other.mp4, so the rename is refused and the clip stays on
        // disk.
        saveAs("other");
        assertEquals("File with this name is already exist", ShadowToast.getTextOfLatestToast());
        assertTrue(clip.exists());
        saveAs("renamed");
        File renamed = new File(appFolder(), "renamed.mp4");
        assertTrue(renamed.exists());
        assertFalse(clip.exists());
        // The adapter's files change in place, with no reload, and the row's text shows the new
        // name.
        assertEquals(Arrays.asList("other.mp4", "renamed.mp4"), names(adapter(list)));
        assertEquals("Name : renamed.mp4", ((TextView) row(list, renamed).findViewById(R.id.myprojectsnametextviewID)).getText().toString());

        choose(row(list, other), R.id.deleteitemID);
        // Delete asks first; only the dialog's yes removes the file.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbuttonID).performClick();
        idle();
        assertFalse(other.exists());
        assertEquals(Arrays.asList("renamed.mp4"), names(adapter(list)));

        choose(row(list, renamed), R.id.deleteitemID);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbuttonID).performClick();
        idle();
        assertFalse(renamed.exists());
        // Deleting the last file starts HomeActivity and finishes this screen.
        assertEquals(HomeActivity.class.getName(), startedIntent(projects).getComponent().getClassName());
        assertTrue(projects.isFinishing());
    }

    // A rename and a delete made while a search narrows the list still show once the search is cleared
    @Test
    public void renameAndDeleteDuringASearchLastAfterIt() {
        File clip = video(appFolder(), "clip.mp4", 1, "160x120", false);
        File second = video(appFolder(), "clip2.mp4", 1, "160x120", false);
        video(appFolder(), "other.mp4", 1, "160x120", false);
        MyProjectsActivity projects = start();
        RecyclerView list = list(projects, 1);
        projects.tabLayout.getTabAt(1).select();
        idle();
        MenuItem item = projects.toolbar.getMenu().findItem(R.id.searchbuttonID);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("CLI", false);
        // "CLI" matches clip.mp4 and clip2.mp4 but not other.mp4, so two rows remain.
        await(() -> adapter(list).getItemCount() == 2);
        // Lets the list lay out the narrowed rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        choose(row(list, clip), R.id.renameitemID);
        saveAs("renamed");
        choose(row(list, second), R.id.deleteitemID);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbuttonID).performClick();
        idle();
        ((SearchView) item.getActionView()).setQuery("", false);
        // Waits until the cleared search has been published; the list must then hold the renamed
        // file and the untouched one.
        await(() -> adapter(list).getItemCount() != 1);
        assertEquals(Arrays.asList("other.mp4", "renamed.mp4"), names(adapter(list)));
    }

    /** Starts My Projects as ToolsFragment's button does (no extras). */
    private static MyProjectsActivity start() {
        // The idle call after setup lets the first tab's load start.
        MyProjectsActivity projects = Robolectric.buildActivity(MyProjectsActivity.class, new Intent()).setup().get();
        idle();
        return projects;
    }

    /** The tab's list, once its fragment's load has set the adapter. */
    private static RecyclerView list(MyProjectsActivity projects, int tab) {
        // The adapter is set only when the fragment's background load ends, hence the wait before
        // returning.
        RecyclerView list = projects.findViewById(LISTS[tab]);
        await(() -> list.getAdapter() != null);
        idle();
        return list;
    }

    private static FileListAdapter adapter(RecyclerView list) {
        return (FileListAdapter) list.getAdapter();
    }

    private static List<String> names(FileListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Copies the adapter's current files as sorted names, so comparisons do not depend on
        // display order.
        adapter.files.forEach(file -> names.add(file.getName()));
        Collections.sort(names);
        return names;
    }

    private static View row(RecyclerView list, File file) {
        // The file must be in the adapter's list and its row already laid out; otherwise
        // findViewHolderForAdapterPosition returns null.
        return list.findViewHolderForAdapterPosition(adapter(list).files.indexOf(file)).itemView;
    }

    /** Opens the row's options menu and clicks the item in the popup's list. */
    private static void choose(View row, int itemId) {
        row.findViewById(R.id.myprojectsoptionsbuttonID).performClick();
        idle();
        // The popup is the newest window, so its list is looked for in the last window view.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = find(windows.get(windows.size() - 1));
        // Clicks the entry whose menu item id matches; entries are read as MenuItem.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /**
     * A depth-first search through nested view groups that returns the first ListView found, or
     * null.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the background work the screen waits on has ended. */
    private static void await(BooleanSupplier done) {
        // Gives up after 30 s. Each round sleeps 20 ms so background threads can progress, then
        // idles the main looper so their posted results take effect.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("the background work ended", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
