/*
 * Calls checkAdmobConsent on a background thread while the test thread idles the main looper. The
 * tests expect true for non-personalized and false for personalized ads: a kept status answers
 * with no dialog, while no status or UNKNOWN brings up the ConsentForm dialog, whose pressed
 * button decides the answer.
 */
package com.telrilor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Ad consent, asked from a background thread while the main looper runs. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * One worker thread keeps the test thread free to idle the main looper while a check is in
     * progress.
     */
    private final ExecutorService gameThread = Executors.newSingleThreadExecutor();
    private GOActivity activity;
    private Interop interop;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GOActivity.class).setup().get();
        interop = Interop.getInstance();
    }

    private Future<Boolean> ask() {
        return gameThread.submit(() -> interop.checkAdmobConsent());
    }

    /** Runs the main looper until the answer comes, pressing the form's button when it shows. */
    private boolean answer(Future<Boolean> consent, int button) throws Exception {
        // Up to 1000 rounds of idling plus a 5 ms sleep; get then waits 5 more seconds and throws
        // TimeoutException if no answer came.
        for (int i = 0; i < 1000 && !consent.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (form != null && form.isShowing()) form.getButton(button).performClick();
            Thread.sleep(5);
        }
        return consent.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void keptStatusAnswersWithoutTheForm() throws Exception {
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        // The positive button would pick personalized and give false, so true also shows that no
        // form was used.
        assertTrue(answer(ask(), AlertDialog.BUTTON_POSITIVE));

        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
        assertFalse(answer(ask(), AlertDialog.BUTTON_NEGATIVE));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unknownStatusAsksWithTheForm() throws Exception {
        // Each test starts with no kept status, so the form shows and its negative button picks
        // non-personalized.
        assertTrue(answer(ask(), AlertDialog.BUTTON_NEGATIVE));

        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.UNKNOWN);
        assertFalse(answer(ask(), AlertDialog.BUTTON_POSITIVE));
    }
}
