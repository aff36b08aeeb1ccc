/*
 * Resets PollfishActivity's static state, has connectPollfish start PollfishActivity from the
 * game, and builds that panel from the captured intent. Tests then call the panel's SDK listener
 * methods directly and compare the game callbacks recorded in ShadowInterop.events, in order;
 * showPollfish's intent reaches the running panel through newIntent, and each path is expected to
 * end by starting GOActivity again.
 */
package com.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.pollfish.classes.SurveyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** Surveys, through the bridge that GOActivity creates and the PollfishActivity it starts. */
@RunWith(RobolectricTestRunner.class)
public class PollfishTest {
    private GOActivity game;
    private Interop interop;
    private Intent started;
    private ActivityController<PollfishActivity> panel;

    @Before
    public void start() throws Exception {
        // The SDK set-up flag lives for the process; each test starts as a new process would.
        Field init = PollfishActivity.class.getDeclaredField("init");
        init.setAccessible(true);
        init.setBoolean(null, false);
        // received is static too, so it is cleared here as well.
        PollfishActivity.received = false;

        game = Robolectric.buildActivity(GOActivity.class).setup().get();
        interop = Interop.getInstance();
        interop.connectPollfish("app-key");
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(game).getNextStartedActivity();
        panel = Robolectric.buildActivity(PollfishActivity.class, started).setup();
        // Drops events fired during connection, so each test sees only its own.
        ShadowInterop.events.clear();
    }

    private void assertBackToGame() {
        Intent back = shadowOf(panel.get()).getNextStartedActivity();
        assertEquals(GOActivity.class.getName(), back.getComponent().getClassName());
        // SINGLE_TOP brings the running GOActivity forward instead of creating another.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    private void show() {
        interop.showPollfish();
        shadowOf(Looper.getMainLooper()).idle();
        panel.newIntent(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void connectSetsTheSdkUpOnceAndReturnsToTheGame() {
        assertEquals(PollfishActivity.class.getName(), started.getComponent().getClassName());
        // Exactly CLEAR_TOP and SINGLE_TOP, so later starts reach the panel already on top.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
        assertBackToGame();

        // PollFish.initWith logs "initWith" and the key on each call, so a single log entry after
        // a second panel proves the SDK was set up once.
        Robolectric.buildActivity(PollfishActivity.class, started).setup();
        assertEquals(1, ShadowLog.getLogsForTag("PollFish").size());
        assertEquals("initWith app-key", ShadowLog.getLogsForTag("PollFish").get(0).msg);
    }

    @Test
    public void receivedSurveyIsShownRewardedAndClosed() {
        assertFalse(interop.isPollfishReady());
        // The expected events show the CPA, 42, reaching onPollfishReady and the reward value,
        // 100, reaching onPollfishReward.
        SurveyInfo survey = new SurveyInfo("basic", 42, 100);
        panel.get().onPollfishSurveyReceived(survey);
        assertTrue(interop.isPollfishReady());

        show();
        panel.get().onPollfishSurveyCompleted(survey);
        panel.get().onPollfishClosed();

        assertEquals(Arrays.asList("onPollfishReady 42", "onPollfishStart", "onPollfishReward 100", "onPollfishHide"),
                ShadowInterop.events);
        assertBackToGame();
    }

    @Test
    public void unavailableOrRefusedSurveysAreReported() {
        // A null survey is still reported as ready with provider 0; the not-available call after
        // it leaves isPollfishReady false.
        panel.get().onPollfishSurveyReceived(null);
        panel.get().onPollfishSurveyNotAvailable();
        assertFalse(interop.isPollfishReady());
        panel.get().onUserNotEligible();
        panel.get().onUserRejectedSurvey();

        // With no survey ready, showing adds no event and just returns to the game.
        show();
        assertEquals(Arrays.asList("onPollfishReady 0", "onPollfishUnavailable", "onPollfishError user is not eligible",
                "onPollfishError user rejected survey"), ShadowInterop.events);
        assertBackToGame();
    }

    @Test
    public void backKeyReturnsToTheGame() {
        panel.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertBackToGame();
        assertEquals(Collections.emptyList(), ShadowInterop.events);
    }
}
