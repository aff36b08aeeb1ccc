/*
 * Builds GOActivity and checks that the launch intent of com.telrilor.bunkers names it and that
 * creating it replaced the Interop instance.
 */
package com.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, as the README runs it: the launcher opens GOActivity, which binds the bridge. */
@RunWith(RobolectricTestRunner.class)
public class GOActivityTest {
    @Test
    public void launcherOpensGameActivityWithANewBridge() {
        Interop before = Interop.getInstance();
        GOActivity activity = Robolectric.buildActivity(GOActivity.class).setup().get();

        // getLaunchIntentForPackage answers from the manifest's launcher entry.
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage("com.telrilor.bunkers");
        assertEquals(GOActivity.class.getName(), launcher.getComponent().getClassName());
        assertNotNull(Interop.getInstance());
        // before holds whatever getInstance gave ahead of onCreate, possibly null, so only a newly
        // made instance passes.
        assertNotSame(before, Interop.getInstance());
    }
}
