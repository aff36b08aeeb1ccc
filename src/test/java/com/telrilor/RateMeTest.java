/*
 * Drives the bridge's rate-me calls against the SharedPreferences file they keep: initRateMe
 * counts a launch, canRateMe says whether the prompt may show, and tryRateMe shows a three-button
 * dialog whose buttons each report to the game and change the kept state. Waiting is faked by
 * pulling stored timestamps back.
 */
package com.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The rate-me prompt, through the bridge that GOActivity creates. */
@RunWith(RobolectricTestRunner.class)
public class RateMeTest {
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
     */
    private static final long DAYS = 3 * 24 * 60 * 60 * 1000L;

    private GOActivity activity;
    private Interop interop;
    private SharedPreferences prefs;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GOActivity.class).setup().get();
        interop = Interop.getInstance();
        prefs = activity.getSharedPreferences("com.telrilor.bunkers.RateMe", 0);
        ShadowInterop.events.clear();
    }

    private void launch(int times) {
        // Each call counts one launch and must return false, since nothing has been rated or
        // declined yet.
        for (int i = 0; i < times; i++) assertFalse(interop.initRateMe());
    }

    private void moveBack(String key) {
        // Subtracting DAYS makes the stored time look three days older; a missing key starts from
        // 0.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - DAYS).commit();
    }

    private AlertDialog prompt() {
        interop.tryRateMe("Enjoying Bunkers?", "Please rate us");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptNeedsBothLaunchCountAndDays() {
        launch(4);
        assertFalse(interop.canRateMe());
        moveBack("date_firstlaunch");
        assertFalse(interop.canRateMe());
        // Four launches past the wait are too few and the wait alone is not enough; the fifth
        // launch allows the prompt.
        launch(1);
        assertTrue(interop.canRateMe());
    }

    @Test
    public void rateOpensTheStorePageUntilTheVersionChanges() {
        launch(5);
        moveBack("date_firstlaunch");
        AlertDialog dialog = prompt();
        assertEquals("Enjoying Bunkers?", shadowOf(dialog).getTitle());
        assertEquals("Please rate us", shadowOf(dialog).getMessage());
        assertEquals("Rate", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        assertEquals("No, thanks", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.telrilor.bunkers"), store.getData());
        // onShowRateMe comes when the dialog shows, then the event of the pressed button.
        assertEquals(Arrays.asList("onShowRateMe", "onRate"), ShadowInterop.events);
        // After rating, a launch returns true and the prompt stays off.
        assertTrue(interop.initRateMe());
        assertFalse(interop.canRateMe());

        // A stored version code that differs lets the next launch drop the rating, so the prompt
        // is allowed again at once.
        prefs.edit().putInt("versioncode", 0).commit();
        assertFalse(interop.initRateMe());
        assertTrue(interop.canRateMe());
    }

    @Test
    public void laterWaitsTheDaysAgainFromThePress() {
        launch(5);
        moveBack("date_firstlaunch");
        press(prompt(), AlertDialog.BUTTON_NEUTRAL);

        assertEquals(Arrays.asList("onShowRateMe", "onLater"), ShadowInterop.events);
        assertFalse(interop.canRateMe());
        // After Later, the prompt waits until date_reminder_pressed, not the first launch, is
        // three days old.
        moveBack("date_reminder_pressed");
        assertTrue(interop.canRateMe());
    }

    @Test
    public void noThanksIsPermanent() {
        launch(5);
        moveBack("date_firstlaunch");
        press(prompt(), AlertDialog.BUTTON_NEGATIVE);

        assertEquals(Arrays.asList("onShowRateMe", "onDecline"), ShadowInterop.events);
        // Declining outlasts a version change: launches return true and the prompt stays off.
        prefs.edit().putInt("versioncode", 0).commit();
        assertTrue(interop.initRateMe());
        assertFalse(interop.canRateMe());
    }
}
