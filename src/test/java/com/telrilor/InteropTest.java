/*
 * Each test builds a GOActivity, takes the Interop it created and drives one bridge call. It then
 * reads back what Robolectric captured: either the next activity started from the game activity or
 * the answer to the connectivity state set on the shadow ConnectivityManager. Sharing and settings
 * are read at once, while openURL is read only after the main looper is idled.
 */
package com.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Sharing, network state and opening a web address, through the bridge that GOActivity creates. */
@RunWith(RobolectricTestRunner.class)
public class InteropTest {
    private GOActivity activity;
    private Interop interop;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GOActivity.class).setup().get();
        interop = Interop.getInstance();
    }

    @Test
    public void shareOffersTheLinkAndImageInAChooser() {
        // share is expected to return true; its arguments are the chooser title, the text, the
        // subject and the image URI, as the asserts below map them.
        assertTrue(interop.share("Share with", "https://example.com/game", "Bunkers", "content://images/shot.jpg"));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("Bunkers", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://images/shot.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the image's content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both checks must report false rather than fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(interop.isConnected());
        assertFalse(interop.isWifiConnected());

        // Mobile data counts as connected but not as Wi-Fi; the Wi-Fi check turns true with
        // TYPE_WIFI below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(interop.isConnected());
        assertFalse(interop.isWifiConnected());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(interop.isConnected());
        assertTrue(interop.isWifiConnected());
    }

    @Test
    public void openNetworkSettingStartsWirelessSettings() {
        interop.openNetworkSetting();

        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void openURLViewsTheAddress() {
        interop.openURL("https://example.com/news");
        // The view intent is read only after the main looper has run any posted work.
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
    }
}
