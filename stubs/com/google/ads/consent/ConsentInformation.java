// Stand-in for the ads consent SDK: no consent server is reached. The status is kept in the app's
// SharedPreferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private static final String STATUS = "consent_status";
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + ".Consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(STATUS, status.name()).commit();
    }

    /** Answers with the kept status, UNKNOWN until one is set. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers synchronously, while the real SDK first queries a server.
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs.getString(STATUS, ConsentStatus.UNKNOWN.name())));
    }

    /** No server tells the location here. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
