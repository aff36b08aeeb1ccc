// Stand-in for the Pollfish SDK: no survey server is reached and no panel is drawn.
// A survey arrives only when something calls the activity's onPollfishSurveyReceived.
package com.pollfish.main;

import android.app.Activity;
import android.util.Log;

import com.pollfish.interfaces.PollfishOpenedListener;

public class PollFish {
    /** The activity that receives the SDK's events through the listener interfaces it implements. */
    private static Activity activity;

    public static void initWith(Activity _activity, Params params) {
        Log.d("PollFish", "initWith " + params.appKey);
        activity = _activity;
    }

    public static boolean isPollfishPresent() {
        return activity != null;
    }

    /**
     * Does nothing, while the real SDK hides its survey panel.
     */
    public static void hide() {
    }

    public static void show() {
        if (activity instanceof PollfishOpenedListener) ((PollfishOpenedListener) activity).onPollfishOpened();
    }

    public static class Params {
        private final String appKey;

        private Params(String appKey) {
            this.appKey = appKey;
        }
    }

    public static class ParamsBuilder {
        private final String appKey;

        public ParamsBuilder(String appKey) {
            this.appKey = appKey;
        }

        public ParamsBuilder indicatorPadding(int padding) {
            return this;
        }

        public ParamsBuilder customMode(boolean customMode) {
            return this;
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            return this;
        }

        public Params build() {
            return new Params(appKey);
        }
    }
}
