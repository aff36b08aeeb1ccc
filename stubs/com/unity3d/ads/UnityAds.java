// Stand-in for the Unity Ads SDK: no ad server is reached and no ad is played.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    /** This stand-in reports no errors. */
    public enum UnityAdsError { }

    private static IUnityAdsListener listener;

    /** Keeps the listener. From then on every placement counts as ready: no ad server says otherwise. */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener _listener, boolean testMode) {
        listener = _listener;
    }

    public static boolean isReady(String placementId) {
        return listener != null;
    }

    /** Plays nothing: the ad starts and is watched to the end at once. */
    public static void show(Activity activity, String placementId) {
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
