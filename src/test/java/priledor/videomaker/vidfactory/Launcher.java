/*
 * Finds the app's launcher activity by asking the package manager which activity answers a
 * MAIN/LAUNCHER intent in this package, builds it through Robolectric's full lifecycle, then
 * prints its title, the texts of any dialog still showing, and the texts of each page of the home
 * pager. texts() gathers a view tree's visible TextView texts depth-first.
 */
package priledor.videomaker.vidfactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.media.list.TabPagerAdapter;

/**
 * Starts the app the way the launcher does and prints what its first screen shows: the visible
 * dialog's texts and the home pager's pages. Run with {@code mvn -B test -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first match; with no launcher activity the list is empty and get(0) throws.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        launch.setClassName(info.packageName, info.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        // Runs work posted during start-up, so a dialog shown from a posted task is already there
        // when checked below.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + info.name + " (" + activity.getTitle() + ")");

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }

        ViewPager pager = activity.findViewById(R.id.buttonsviewpagerID);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        for (int page = 0; page < adapter.getCount(); page++) {
            // Each page is made current and the looper idled before reading it, since
            // requireView() throws while the page's fragment has no view yet.
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            System.out.println("Page " + (page + 1) + ": " + texts(adapter.getItem(page).requireView()));
        }
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    private static String texts(View view) {
        // A hidden or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                // Empty parts are skipped: "A" then "" stays "A", "" then "B" gives "B", "A" then
                // "B" gives "A | B".
                text = text.isEmpty() ? child : child.isEmpty() ? text : text + " | " + child;
            }
        }
        return text;
    }
}
