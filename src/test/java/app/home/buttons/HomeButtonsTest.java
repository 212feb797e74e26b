package app.home.buttons;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import priledor.videomaker.vidfactory.Activities.FilePickActivity;
import priledor.videomaker.vidfactory.Activities.HomeActivity;
import priledor.videomaker.vidfactory.Activities.ImageToVideoSelectActivity;
import priledor.videomaker.vidfactory.Activities.MyProjectsActivity;
import priledor.videomaker.vidfactory.Activities.VideoToImageSelectActivity;
import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {

    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    private static final String PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** Each home button: its page, its view, the screen it opens and the status it sends. */
    private static final Object[][] BUTTONS = {
            {0, R.id.trimvideoimageviewID, FilePickActivity.class, "trim"},
            {0, R.id.imagetovideoimageviewID, ImageToVideoSelectActivity.class, null},
            {0, R.id.mergevideoimageviewID, FilePickActivity.class, "merge"},
            {0, R.id.videotogifimageviewID, FilePickActivity.class, "videotogif"},
            {0, R.id.videotoaudioimageviewID, FilePickActivity.class, "videotoaudio"},
            {0, R.id.videotoimageimageviewID, VideoToImageSelectActivity.class, null},
            {1, R.id.resizevideoimageviewID, FilePickActivity.class, "resize"},
            {1, R.id.convertvideoimageviewID, FilePickActivity.class, "convert"},
            {1, R.id.slowmotionimageviewID, FilePickActivity.class, "slowmotion"},
            {1, R.id.reversevideoimageviewID, FilePickActivity.class, "reverse"},
            {1, R.id.rotatevideoimageviewID, FilePickActivity.class, "rotate"},
            {1, R.id.fastmotionimageviewID, FilePickActivity.class, "fastmotion"},
            {2, R.id.fadevideoimageviewID, FilePickActivity.class, "fade"},
            {2, R.id.mutevideoimageviewID, FilePickActivity.class, "mute"},
            {2, R.id.cropvideoimageviewID, FilePickActivity.class, "crop"},
            {2, R.id.watermarkimageviewID, FilePickActivity.class, "watermark"},
            {2, R.id.audiovideoimageviewID, FilePickActivity.class, "audiovideo"},
            {2, R.id.myprojectsimageviewID, MyProjectsActivity.class, null},
    };

    private Application app;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void startHome() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    // Without storage permission a button explains, then asks for WRITE and READ; a denial
    // toasts and opens nothing, a grant opens the tool.
    @Test
    public void permissionIsExplainedAskedAndAnswered() {
        View trim = button(0, R.id.trimvideoimageviewID);
        answerPermission(trim, false);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        answerPermission(trim, true);
        assertOpensAfterAdTry(FilePickActivity.class, "trim");
    }

    // On a network the loading dialog stays (Back can't close it) while the ad is tried;
    // with no ad the tool opens after 4 s and the dialog goes.
    @Test
    public void adTryOpensTheToolAfterFourSeconds() {
        shadowOf(app).grantPermissions(STORAGE);
        button(1, R.id.reversevideoimageviewID).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.ad_loading), ((TextView) loading.findViewById(R.id.loading_textviewID)).getText().toString());
        loading.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3990));
        assertTrue(loading.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        assertOpened(FilePickActivity.class, "reverse");
        assertFalse(loading.isShowing());
    }

    // A rotation during the ad try drops it: the gone screen opens nothing when the 4 s end
    @Test
    public void rotationDuringTheAdTryOpensNothing() {
        shadowOf(app).grantPermissions(STORAGE);
        int[][] buttons = {{0, R.id.trimvideoimageviewID}, {1, R.id.resizevideoimageviewID}, {2, R.id.fadevideoimageviewID}};
        for (int[] b : buttons) {
            button(b[0], b[1]).performClick();
            home = controller.recreate().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    // With no network the ad is not tried and the tool opens at once.
    @Test
    public void noNetworkOpensTheToolAtOnce() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(STORAGE);
        button(2, R.id.watermarkimageviewID).performClick();
        assertOpened(FilePickActivity.class, "watermark");
        assertNull(ShadowDialog.getLatestDialog());
    }

    // For all 18 buttons: each opens its own screen with its own status, once granted
    // through the request and once clicked with the permission held.
    @Test
    public void everyButtonOpensItsOwnTool() {
        for (Object[] b : BUTTONS) {
            View view = button((Integer) b[0], (Integer) b[1]);
            answerPermission(view, true);
            assertOpensAfterAdTry((Class<?>) b[2], (String) b[3]);
            view.performClick();
            assertOpensAfterAdTry((Class<?>) b[2], (String) b[3]);
            shadowOf(app).denyPermissions(STORAGE);
        }
    }

    /** Moves the pager to the page and returns the button's view. */
    private View button(int page, int id) {
        ((ViewPager) home.findViewById(R.id.buttonsviewpagerID)).setCurrentItem(page, false);
        idle();
        return home.findViewById(id);
    }

    /**
     * Clicks the button without the permission, presses OK on the explanation, checks that the
     * system is asked for WRITE and READ, and answers as the system does: a result to the activity,
     * which hands it to the asking fragment under its request code.
     */
    private void answerPermission(View button, boolean grant) {
        button.performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue("the explanation shows", explanation.isShowing());
        explanation.findViewById(R.id.ok_buttonID).performClick();
        idle();
        assertFalse(explanation.isShowing());
        Intent asked = startedIntent(home);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(STORAGE, asked.getStringArrayExtra(PERMISSIONS));
        if (grant) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSIONS, STORAGE).putExtra(RESULTS, new int[]{result, result}));
        idle();
    }

    /** Checks the loading dialog, waits out the ad try, and checks the tool opened and the dialog went. */
    private void assertOpensAfterAdTry(Class<?> screen, String status) {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(status + ": the loading dialog shows", loading.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertOpened(screen, status);
        assertFalse(status + ": the loading dialog is dismissed", loading.isShowing());
    }

    /** Checks that the one screen started is the tool, with its status. */
    private void assertOpened(Class<?> screen, String status) {
        Intent intent = startedIntent(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(status, intent.getStringExtra("status"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
