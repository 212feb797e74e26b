package priledor.videomaker.vidfactory.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static priledor.videomaker.vidfactory.AppTestSupport.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import app.home.buttons.ButtonsFragment;
import app.home.buttons.ButtonsFragment2;
import app.home.buttons.ToolsFragment;
import app.media.list.TabPagerAdapter;
import priledor.videomaker.vidfactory.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    // The first run asks for the privacy choice; only accept or decline closes it; the link
    // opens the policy; accept stores the choice and a second start asks no more.
    @Test
    public void privacyDialogOpensThePolicyAndRemembersAccept() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.onBackPressed();
        assertTrue(privacy.isShowing());

        privacy.findViewById(R.id.privacytextlink).performClick();
        Intent link = startedIntent(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(home.getString(R.string.privacy_policy_url), link.getDataString());

        privacy.findViewById(R.id.accept_buttonID).performClick();
        idle();
        assertFalse(privacy.isShowing());
        assertFalse(home.getSharedPreferences("privacy", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Declining the privacy policy closes the app.
    @Test
    public void declineClosesTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertExits(() -> ShadowDialog.getLatestDialog().findViewById(R.id.decline_buttonID).performClick());
        assertTrue(home.isFinishing());
    }

    // The pager holds the three button pages, with a dot each that moves it.
    @Test
    public void pagerShowsThreeButtonPagesWithDots() {
        HomeActivity home = accepted();
        ViewPager pager = home.findViewById(R.id.buttonsviewpagerID);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof ButtonsFragment);
        assertTrue(adapter.getItem(1) instanceof ButtonsFragment2);
        assertTrue(adapter.getItem(2) instanceof ToolsFragment);

        ViewGroup dots = (ViewGroup) ((ViewGroup) home.findViewById(R.id.buttonsindicatorID)).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        dots.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.myprojectsimageviewID).isShown());
    }

    // Back asks before leaving: "no" stays, feedback opens a mail (or toasts without a mail
    // app), "yes" closes the app.
    @Test
    public void backAsksBeforeLeaving() {
        HomeActivity home = accepted();
        Dialog exit = back(home);
        exit.findViewById(R.id.nobuttonID).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        exit = back(home);
        exit.findViewById(R.id.feedbackbuttonID).performClick();
        assertFalse(exit.isShowing());
        Intent mail = startedIntent(home);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // With no app for mail links, feedback toasts instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        back(home).findViewById(R.id.feedbackbuttonID).performClick();
        assertEquals("No mail app found", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        Dialog last = back(home);
        assertExits(() -> last.findViewById(R.id.yesbuttonID).performClick());
        assertFalse(last.isShowing());
        assertTrue(home.isFinishing());
    }

    /** Home started after the privacy choice was accepted. */
    private static HomeActivity accepted() {
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).commit();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Presses Back and returns the exit dialog that shows. */
    private static Dialog back(HomeActivity home) {
        home.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the exit dialog shows", dialog.isShowing());
        return dialog;
    }

    /** Runs the action and checks that it ends the process with status 0, which is stopped here. */
    private static void assertExits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }
}
