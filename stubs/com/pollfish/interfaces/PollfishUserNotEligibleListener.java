// Stand-in for the Pollfish SDK: no survey server is reached and no panel is drawn.
package com.pollfish.interfaces;

public interface PollfishUserNotEligibleListener {
    void onUserNotEligible();
}
