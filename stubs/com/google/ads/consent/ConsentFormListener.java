// Stand-in for the ads consent SDK: no consent server is reached.
package com.google.ads.consent;

public interface ConsentFormListener {
    void onConsentFormLoaded();
    void onConsentFormOpened();
    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);
    void onConsentFormError(String reason);
}
