// Stand-in for the native game (a C++ engine, not in this repository). Under Robolectric it takes
// Interop's native methods and records each event with its argument, for tests and the start to read.
package com.telrilor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each method keeps the name and parameter types of Interop's native one, or it does not take that
 * method's place.
 */
@Implements(Interop.class)
public class ShadowInterop {
    /** Each event as its name, followed by a space and its argument when it has one. Tests clear it. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Arguments are joined as text, so a null placement is recorded as "null".
     */
    @Implementation protected void onUnityADSReady(String placementId) { events.add("onUnityADSReady " + placementId); }
    @Implementation protected void onUnityADSHide(String placementId) { events.add("onUnityADSHide " + placementId); }
    @Implementation protected void onUnityADSStart(String placementId) { events.add("onUnityADSStart " + placementId); }
    @Implementation protected void onUnityADSReward(String placementId) { events.add("onUnityADSReward " + placementId); }

    @Implementation protected void onRate() { events.add("onRate"); }
    @Implementation protected void onDecline() { events.add("onDecline"); }
    @Implementation protected void onLater() { events.add("onLater"); }
    @Implementation protected void onShowRateMe() { events.add("onShowRateMe"); }

    /**
     * Numbers are recorded in decimal, as "onPollfishReward 100".
     */
    @Implementation protected void onPollfishReward(int value) { events.add("onPollfishReward " + value); }
    @Implementation protected void onPollfishReady(int provider) { events.add("onPollfishReady " + provider); }
    @Implementation protected void onPollfishHide() { events.add("onPollfishHide"); }
    @Implementation protected void onPollfishStart() { events.add("onPollfishStart"); }
    @Implementation protected void onPollfishError(String description) { events.add("onPollfishError " + description); }
    @Implementation protected void onPollfishUnavailable() { events.add("onPollfishUnavailable"); }
}
