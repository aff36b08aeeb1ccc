/*
 * Each test builds a GOActivity, takes its Interop and the listener it hands to Unity Ads. It then
 * either drives the bridge or calls that listener directly. Results are read from
 * ShadowInterop.events after idling the main looper, since the tests expect the bridge's listener
 * to reach the game through posted tasks.
 */
package com.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Rewarded video ads, through the bridge that GOActivity creates. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    private Interop interop;
    private IUnityAdsListener sdkEvents;

    @Before
    public void start() {
        Robolectric.buildActivity(GOActivity.class).setup();
        interop = Interop.getInstance();
        sdkEvents = interop.m_unityAdsListener;
        ShadowInterop.events.clear();
    }

    @Test
    public void connectedAdIsShownAndRewarded() {
        // Before connectUnityAds, nothing is expected to be ready and showing reports nothing.
        assertFalse(interop.isUnityAdsReady("rewardedVideo"));
        interop.showUnityAds("rewardedVideo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), ShadowInterop.events);

        interop.connectUnityAds("1234567", "token");
        shadowOf(Looper.getMainLooper()).idle();
        // UnityAds.isReady is true once initialised, and show runs a start and a COMPLETED finish
        // at once, hence start, hide and reward.
        assertTrue(interop.isUnityAdsReady("rewardedVideo"));
        interop.showUnityAds("rewardedVideo");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onUnityADSStart rewardedVideo", "onUnityADSHide rewardedVideo",
                "onUnityADSReward rewardedVideo"), ShadowInterop.events);
    }

    @Test
    public void skippedAdIsHiddenWithoutReward() {
        // Unlike the COMPLETED finish above, SKIPPED yields only the hide event.
        sdkEvents.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);

        assertEquals(Arrays.asList("onUnityADSHide rewardedVideo"), ShadowInterop.events);
    }

    @Test
    public void readyReachesTheGameOnTheUiThread() {
        sdkEvents.onUnityAdsReady("rewardedVideo");
        // Nothing is recorded until the posted task runs on the main looper.
        assertEquals(Collections.emptyList(), ShadowInterop.events);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onUnityADSReady rewardedVideo"), ShadowInterop.events);
    }
}
