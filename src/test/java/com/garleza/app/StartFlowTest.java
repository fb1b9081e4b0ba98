/*
 * Drives MainActivity's start sequence under Robolectric: each test builds the activity, clicks
 * dialog buttons by id in turn, and then polls for the activity that MainActivity launches. Within
 * one test, later controllers see what earlier runs stored, such as accepted dialogs and a token.
 * Each test begins from the state TestBackend.freshProcess leaves.
 */
package com.garleza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.garleza.app.goute.DataManager.DataManager;
import com.garleza.app.goute.MVP.UI.Activity.Login.LoginActivity;
import com.garleza.app.goute.MVP.UI.Activity.PageActivity;
import com.garleza.app.goute.Untils.Dialog.AgreeToOpenNikeDialog;
import com.garleza.app.goute.Untils.Dialog.PrivacyDialog;
import com.garleza.app.goute.Untils.Dialog.ShowAllAppUpDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/** The start job: MainActivity's dialogs in order, then the route to login or to the tab host. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() throws Exception {
        // Drops singletons, the event bus, the click guard's last click time, login config and the
        // backend store, so no earlier test's state leaks in.
        TestBackend.freshProcess();
        // Each test starts without overlay permission, which is why the overlay dialog follows the
        // agreement.
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * Runs only work queued on the main looper, not work on other threads, which is why route also
     * sleeps and retries.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure message lists every dialog shown so far, which helps locate where the
        // sequence stopped.
        assertTrue("a dialog is showing: " + ShadowDialog.getShownDialogs(), dialog != null && dialog.isShowing());
        return dialog;
    }

    static void click(Dialog dialog, int id) {
        // findViewById returns null for an id that is not in this dialog, so a wrong id fails here
        // with a NullPointerException. The following idle lets the next dialog appear.
        dialog.findViewById(id).performClick();
        idle();
    }

    /** MainActivity routes from a background thread after a second; waits for the activity it starts. */
    static String route(ActivityController<MainActivity> controller) throws InterruptedException {
        // Up to 60 rounds with a 100 ms sleep, about 6 seconds in all, which leaves time for the
        // delayed background route.
        for (int i = 0; i < 60; i++) {
            idle();
            Intent next;
            // Drains every started intent and skips those without a component, such as implicit
            // actions, returning the first explicit target's class name.
            while ((next = shadowOf(controller.get()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) return next.getComponent().getClassName();
            }
            Thread.sleep(100);
        }
        fail("MainActivity started nothing");
        // Not reached, since fail throws; the compiler still needs a return.
        return null;
    }

    @Test
    public void firstRunAcceptsPrivacyAndAgreementThenLogsIn() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog privacy = latestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        click(privacy, R.id.privacy_bt_rnsure);
        Dialog agreement = latestDialog();
        assertTrue(agreement instanceof AgreeToOpenNikeDialog);
        click(agreement, R.id.agree_open_ensure);
        Dialog overlay = latestDialog();
        assertTrue(overlay instanceof ShowAllAppUpDialog);
        click(overlay, R.id.show_up_cancel);
        assertEquals(LoginActivity.class.getName(), route(first));
        // MainActivity finishes itself once it has routed.
        assertTrue(first.get().isFinishing());

        // A second run skips what was accepted and, with no token yet, routes to login again.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog shown = latestDialog();
        assertTrue(shown instanceof ShowAllAppUpDialog);
        click(shown, R.id.show_up_cancel);
        assertEquals(LoginActivity.class.getName(), route(second));

        // With a stored token and user id the same start reaches the tab host.
        DataManager.getINSTAMCE().setTokesMsg("{\"token\":\"t-1\",\"userId\":\"u-1\"}");
        // Uses the same user id as the stored token JSON, in the order TestBackend.login applies
        // them.
        DataManager.getINSTAMCE().initUserMMKV("u-1");
        ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class).setup();
        // The overlay dialog still shows on this third run, because overlay permission is still
        // false.
        click(latestDialog(), R.id.show_up_cancel);
        assertEquals(PageActivity.class.getName(), route(third));
    }

    @Test
    public void returningFromTheOverlaySettingsRoutesOnce() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(latestDialog(), R.id.privacy_bt_rnsure);
        click(latestDialog(), R.id.agree_open_ensure);
        // Ensure, unlike cancel, opens the system overlay settings for a result.
        click(latestDialog(), R.id.show_up_ensure);
        ShadowActivity.IntentForResult settings = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // Pausing and stopping models leaving for the settings screen, and permission is granted
        // while the activity is stopped.
        main.pause().stop();
        ShadowSettings.setCanDrawOverlays(true); // granted there
        main.restart();
        // The result is CANCELED, so the login route below does not rely on an OK result code.
        shadowOf(main.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        main.resume();
        assertEquals(LoginActivity.class.getName(), route(main));
        assertEquals(Collections.emptyList(), LoginTest.startedMeanwhile());
    }

    @Test
    public void decliningPrivacyEndsTheApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(latestDialog(), R.id.privacy_cancel);
        assertTrue(controller.get().isFinishing());
        // Declining privacy finishes the activity without starting any other.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
