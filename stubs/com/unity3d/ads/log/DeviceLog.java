// Stand-in for the Unity Ads SDK: no ad server is reached and no ad is played.
package com.unity3d.ads.log;

import android.util.Log;

public class DeviceLog {
    public static void debug(String message) {
        Log.d("UnityAds", message);
    }
}
