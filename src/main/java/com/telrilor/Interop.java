/*
 * Bridges native game code to Android services: Unity Ads, a rating prompt, network checks, URL
 * and share intents, AdMob consent and Pollfish surveys. Native code calls the public methods on
 * an instance whose constructor records itself as the static instance, and results come back
 * through the native on... methods, either directly or from SDK listeners. Unity Ads
 * initialization and display, the rating dialog and URL opening are posted to the activity's UI
 * thread. RateMe keeps its counters in a per-package SharedPreferences file, checkAdmobConsent
 * blocks its caller on a shared lock until a consent callback stores a result, and Pollfish work
 * is handed to PollfishActivity through its static fields.
 */
package com.telrilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.telrilor.bunkers.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.pollfish.main.PollFish;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.log.DeviceLog;
import com.unity3d.ads.misc.Utilities;

import java.net.MalformedURLException;
import java.net.URL;

public class Interop {
    
    /**
     * Forwards Unity Ads events to the native callbacks; only readiness is moved onto the UI
     * thread, while start and finish are forwarded on whatever thread the SDK calls them.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(final String zoneId) {
            DeviceLog.debug("onUnityAdsReady: " + zoneId);
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUnityADSReady(zoneId);
                }
            });
        }
    
        @Override
        public void onUnityAdsStart (String zoneId) {
            DeviceLog.debug("onUnityAdsStart: " + zoneId);
            onUnityADSStart(zoneId);
        }
        
        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
            DeviceLog.debug("onUnityAdsFinish: " + zoneId + " - " + result);
            // Hide is reported for every finish state, and a reward follows only for COMPLETED, so
            // skipped or errored views end with onUnityADSHide alone.
            onUnityADSHide(zoneId);
            if( result == UnityAds.FinishState.COMPLETED){
                onUnityADSReward(zoneId);
            }
        }
    
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Errors are only logged; no native callback is made for them.
            DeviceLog.debug("onUnityAdsError: " + error + " - " + message);
        }
    }
    
    /**
     * The one listener handed to UnityAds.initialize in connectUnityAds.
     */
    final UnityAdsListener m_unityAdsListener = new UnityAdsListener();
    /**
     * Implemented in native code through JNI; the placement id from the SDK is passed through
     * unchanged.
     */
    public native void onUnityADSReady(String placementId);
    public native void onUnityADSHide(String placementId);
    public native void onUnityADSStart(String placementId);
    public native void onUnityADSReward(String placementId);
    
    private Activity m_activity;
    /**
     * Set by the constructor, so getInstance returns the most recently constructed Interop, which
     * PollfishActivity uses to reach the native callbacks.
     */
    private static Interop m_instance;
    /**
     * Null until initRateMe runs, so canRateMe and tryRateMe need initRateMe to have been called
     * first.
     */
    RateMe rateMe;
    
    /**
     * Builds an ACTION_SEND intent with the link as text, the caption as subject and img parsed as
     * the attached stream, then shows a chooser titled with message; returns true once the chooser
     * is started.
     */
    boolean                 share(String message, String link, String caption, String img) {
        Uri imageUri = Uri.parse(img);
        
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, caption);
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/jpeg");
        // Lets the chosen target read the attached image URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        m_activity.startActivity(Intent.createChooser(shareIntent, message));
        
        return true;
    }
    
    public Interop(Activity _activity){
        m_activity = _activity;
        // Each new instance replaces the static one.
        m_instance = this;
    }
    
    public static Interop   getInstance() { return m_instance; }
    
    void    initWX(){
    }
    
    boolean shareWX(String message){
        return true;
    }
    
    public void initFB(){
    }
    
    public boolean FBShare(String _message, String _link){
        return true;
    }
    
    public boolean isFBAvailable(){
        return false;
    }
    
    public boolean isWXAvailable(){
        return false;
    }
    
    // RateMe helper
    public class RateMe {
        /**
         * All RateMe state lives in the SharedPreferences file named by the package name plus
         * ".RateMe"; these are its keys.
         */
        private final static String APP_VERSION_CODE = "versioncode";
        private final static String DATE_FIRST_LAUNCHED = "date_firstlaunch";
        /**
         * Set by the "later" button; canRate measures the next wait from this time.
         */
        private final static String DATE_REMINDER_PRESSED = "date_reminder_pressed";
        private final static String LAUNCH_COUNT = "launch_count";
        /**
         * Set by the "rate" button and cleared by init whenever the app version code changes, so
         * an update re-enables the prompt.
         */
        private final static String RATE_CLICKED = "rateclicked";
        /**
         * Set by the cancel button; once true, init stops counting and canRate returns false.
         */
        private final static String DONT_SHOW = "dontshow";
    
        /**
         * Records one launch: bumps the launch counter, stores the first-launch time once and
         * tracks the version code; it is reached through initRateMe.
         */
        public void init(){
            SharedPreferences prefs = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", 0);
        
            // After the user declined for good, launches are no longer counted.
            if( prefs.getBoolean(DONT_SHOW, false) ) return;
        
            SharedPreferences.Editor editor = prefs.edit();
        
            // Get launch counter
            long launch_count = prefs.getLong(LAUNCH_COUNT, 0);
        
            // Get date of first launch
            long date_firstLaunch = prefs.getLong(DATE_FIRST_LAUNCHED, 0);
        
            // Get date of reminder (not need)
            long date_reminder = prefs.getLong(DATE_REMINDER_PRESSED, 0);
        
            // Get app version code (this is not build version !)
            try {
                // If the package lookup throws, the exception is swallowed and only version
                // tracking is skipped; the launch count and first-launch date are still written.
                PackageInfo packageInfo = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0);
                int appVersionCode = packageInfo.versionCode;
            
                int prev_code = prefs.getInt(APP_VERSION_CODE, 0);
                // A different stored code, including the default 0 on the first run, clears
                // RATE_CLICKED so a user who rated an older version can be asked again.
                if( prev_code != appVersionCode ) { // we need update if app versioncode changes
                    editor.putBoolean(RATE_CLICKED, false);
                }
                editor.putInt(APP_VERSION_CODE, appVersionCode);
            } catch(Exception ex) {}
        
            // Increment launch counter
            editor.putLong(LAUNCH_COUNT, launch_count + 1);
        
            // Store date of first launch
            if( date_firstLaunch == 0 ) {
                // Stays 0 only until the first recorded launch; later launches keep this original
                // time.
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong(DATE_FIRST_LAUNCHED, date_firstLaunch);
            }
        
        
            // commit writes synchronously, so the values are stored before initRateMe reads
            // isRated.
            editor.commit();
        }
    
        /**
         * True once the user either rated this version or declined for good.
         */
        public boolean isRated(){
            SharedPreferences prefs = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", 0);
        
            return (prefs.getBoolean(DONT_SHOW, false) || prefs.getBoolean(RATE_CLICKED, false));
        }
    
        /**
         * Returns true only when the user has neither declined nor rated, has launched at least
         * rate_uses_until_prompt times, and rate_days_until_prompt days have passed since first
         * launch and, if "later" was pressed, since that press too.
         */
        public boolean canRate(){
            SharedPreferences prefs = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", 0);
        
            if( prefs.getBoolean(DONT_SHOW, false) || prefs.getBoolean(RATE_CLICKED, false) ) return false;
        
        
            // Get preferences
            long launch_count = prefs.getLong(LAUNCH_COUNT, 0);
            long date_firstLaunch = prefs.getLong(DATE_FIRST_LAUNCHED, 0);
            long date_reminder = prefs.getLong(DATE_REMINDER_PRESSED, 0);
        
            long days_until_prompt = m_activity.getResources().getInteger(R.integer.rate_days_until_prompt);
            long launches_until_prompt = m_activity.getResources().getInteger(R.integer.rate_uses_until_prompt);
            // Converts days to milliseconds: the int product 86,400,000 is widened to long by
            // days_until_prompt, so 3 days gives 259,200,000 ms.
            long time_until_prompt = ((24 * 60 * 60 * 1000) * days_until_prompt);
        
            boolean ret = false;
            // Example with a 5-launch and 3-day threshold: on launch 6, first launched 4 days ago,
            // "later" never pressed, the result is true; had "later" been pressed 1 day ago, the
            // reminder check fails and the result is false.
            if( launch_count >= launches_until_prompt ) {
                if( System.currentTimeMillis() >= date_firstLaunch + time_until_prompt ) {
                    if( date_reminder == 0 )
                        ret = true;
                    else if( System.currentTimeMillis() >= (date_reminder + time_until_prompt) )
                        ret = true;
                }
            }
        
            return ret;
        }
        
        /**
         * Notifies native code through onShowRateMe, then shows a three-button dialog on the UI
         * thread; each button stores its choice and reports it through onRate, onLater or
         * onDecline.
         */
        public void rateApp(final String title, final String message){
    
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onShowRateMe();
                    // One editor serves all three buttons; each handler commits only its own key.
                    final SharedPreferences.Editor editor = m_activity.getSharedPreferences(m_activity.getPackageName() + ".RateMe", 0).edit();
        
                    AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
        
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton(m_activity.getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the app's store page by package name, then marks this version
                            // as rated.
                            m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + m_activity.getPackageName())));
                            editor.putBoolean(RATE_CLICKED, true);
                            editor.commit();
                            onRate();
                        }
                    });
        
                    builder.setNeutralButton(m_activity.getResources().getString(R.string.rate_later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restarts the wait in canRate from now instead of from the first
                            // launch.
                            editor.putLong(DATE_REMINDER_PRESSED, System.currentTimeMillis());
                            editor.commit();
                            onLater();
                        }
                    });
        
                    builder.setNegativeButton(m_activity.getResources().getString(R.string.rate_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Permanent: init and canRate both stop on this flag.
                            editor.putBoolean(DONT_SHOW, true);
                            editor.commit();
                            onDecline();
                        }
                    });
    
                    AlertDialog dlg = builder.create();
                    // With both cancel paths disabled, the dialog closes only through one of the
                    // three buttons, so one of the native rating callbacks follows.
                    dlg.setCancelable(false);
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.show();
                }
            });
        }
    }
    
    
    /**
     * Creates the helper, counts this launch and returns whether prompting is already finished, so
     * native code can skip rating entirely.
     */
    public boolean initRateMe(){
        rateMe = new RateMe();
        rateMe.init();
        return rateMe.isRated();
    }
    
    public boolean canRateMe(){
        return rateMe.canRate();
    }
    
    public void tryRateMe(final String title, final String message){
        rateMe.rateApp(title, message);
    }
    
    /**
     * A network that is still connecting counts as connected.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (activeNetwork != null) {
            return activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }
    
    /**
     * Checks only the type of the active network, not whether it has finished connecting.
     */
    public boolean isWifiConnected(){
        ConnectivityManager cm = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check the network type
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }
    
    public void openNetworkSetting(){
        // Opens the system wireless settings screen; unlike openURL, it starts the activity on the
        // calling thread.
        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        m_activity.startActivity(intent);
    }
    
    
    /**
     * Initializes Unity Ads on the UI thread with the shared listener; the final false is the
     * test-mode flag.
     */
    public void        connectUnityAds(final String gameId,final String token){
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityAds.initialize(m_activity, gameId, m_unityAdsListener, false);
            }
        });
    }
    
    public void        showUnityAds(final String placementId){
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the placement is not ready nothing is shown and no native callback follows.
                if(UnityAds.isReady(placementId))
                    UnityAds.show(m_activity, placementId);
            }
        });
    }
    
    /**
     * Queries the SDK directly on the calling thread.
     */
    public boolean isUnityAdsReady(final String placementId){
        return UnityAds.isReady(placementId);
    }
    
    
    public void     openURL(final String url){
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
    
    
    /**
     * Kept in a field so onConsentFormLoaded can show the form it belongs to.
     */
    ConsentForm m_form;
    /**
     * Consent result: -1 while pending, 0 non-personalized, 1 personalized or any fallback, 2
     * ad-free.
     */
    int m_consent;
    /**
     * Created once and reused as the monitor for every checkAdmobConsent call.
     */
    String m_consentLock;
    private Object m_lock;
    
    /**
     * Posts a consent-info request to the UI thread, then blocks the calling thread until a
     * listener sets m_consent and notifies m_lock. Returns true only for non-personalized consent;
     * personalized, ad-free and every error path return false.
     */
    public boolean  checkAdmobConsent() throws InterruptedException {
        // Reset before posting so the wait below cannot see a result from an earlier call.
        m_consent = -1;
        if(m_consentLock == null) m_consentLock = new String();
        m_lock = m_consentLock;
    
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConsentInformation consentInformation = ConsentInformation.getInstance(m_activity);
                String[] publisherId = {"pub-XXXXXXXXXXXXXXXX"};
                consentInformation.requestConsentInfoUpdate(publisherId, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            // Each branch that settles the result stores m_consent before taking
                            // the lock and notifying, so the waiting loop sees the value even if
                            // the notify comes before it starts waiting.
                            m_consent = 1;
                            synchronized (m_lock) {
                                m_lock.notify();
                            }
                        }
                        else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            m_consent = 0;
                            synchronized (m_lock) {
                                m_lock.notify();
                            }
                        }
                        else if (ConsentInformation.getInstance(m_activity).isRequestLocationInEeaOrUnknown()) {
                            // Consent unknown inside the EEA: ask the user with the consent form.
                        
                            URL privacyUrl = null;
                            try {
                                privacyUrl = new URL("https://studio.example/main");
                            } catch (MalformedURLException e) {
                                // A malformed privacy URL settles the result as personalized at
                                // once.
                                m_consent = 1;
                                synchronized (m_lock) {
                                    m_lock.notify();
                                }
                            }
                            // Reached only for an unknown status when the request location is in
                            // the EEA or unknown; the form offers personalized and
                            // non-personalized ads, and its listener settles the result when it
                            // closes or fails.
                            m_form = new ConsentForm.Builder(m_activity, privacyUrl)
                                    .withListener(new ConsentFormListener() {
                                        @Override
                                        public void onConsentFormLoaded() {
                                            // Consent form loaded successfully.
                                            m_form.show();
                                        }
                                    
                                        @Override
                                        public void onConsentFormOpened() {
                                            // Consent form was displayed.
                                        }
                                    
                                        @Override
                                        public void onConsentFormClosed(
                                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                            // Consent form was closed.
                                            if (userPrefersAdFree) {
                                                // Buy or subscribe for ad-free experience.
                                                m_consent = 2;
                                            }
                                            else if (consentStatus == ConsentStatus.PERSONALIZED) {
                                                m_consent = 1;
                                            }
                                            else {
                                                m_consent = 0;
                                            }
                                            // Whatever the user chose, the waiter is released
                                            // here; an ad-free preference takes priority over the
                                            // consent status.
                                            synchronized (m_lock) {
                                                m_lock.notify();
                                            }
                                        }
                                    
                                        @Override
                                        public void onConsentFormError(String s) {
                                            // Consent form error.
                                            Log.d("GO.Trace", "Failed to Get Admob Consent: " + s);
                                            // A form error falls back to 1, so the blocked call
                                            // still returns.
                                            m_consent = 1;
                                            synchronized (m_lock) {
                                                m_lock.notify();
                                            }
                                        }
                                    })
                                    .withPersonalizedAdsOption()
                                    .withNonPersonalizedAdsOption()
                                    .build();
                        
                            m_form.load();
                        }
                        else{
                            // Unknown status outside the EEA is treated as personalized without
                            // asking.
                            m_consent = 1;
                            synchronized (m_lock) {
                                m_lock.notify();
                            }
                        }
                    }
                
                    @Override
                    public void onFailedToUpdateConsentInfo(String s) {
                        // User's consent status failed to update.
                        Log.d("GO.Trace", "Failed to initialize Admob Consent: " + s);
                        // Failing to fetch consent info also falls back to 1.
                        m_consent = 1;
                        synchronized (m_lock) {
                            m_lock.notify();
                        }
                    }
                });
            }
        });
        
        // The loop re-checks m_consent after each wake-up, so a spurious wake-up or an earlier
        // notify does not end or stall the wait.
        synchronized (m_lock) {
            while( m_consent < 0 ) m_lock.wait();
        }
        return m_consent == 0;
    }
    
    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running PollfishActivity, which then gets onNewIntent
     * instead of a fresh onCreate.
     */
    private void ActivatePollfishActivity(){
        Intent intent = new Intent(m_activity, PollfishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        m_activity.startActivity(intent);
    }
    
    /**
     * Stores the key in the static field read by PollfishActivity.onCreate, then starts that
     * activity, which initializes the SDK on its first creation and returns to the game.
     */
    public void        connectPollfish(final String appKey){
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PollfishActivity.appKey = appKey;
                ActivatePollfishActivity();
            }
        });
    }
    
    public void        disconnectPollfish(){
    }
    
    /**
     * received is set and cleared by the PollfishActivity listeners.
     */
    public boolean isPollfishReady(){
        return PollfishActivity.received && PollFish.isPollfishPresent();
    }
    
    /**
     * Relaunches PollfishActivity so its onNewIntent can show a received survey; nothing happens
     * if no Pollfish view is present.
     */
    public void        showPollfish(){
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PollFish.isPollfishPresent()) {
                    ActivatePollfishActivity();
                }
            }
        });
    }
    
    
    public void    initAL(){
    }
    
    /**
     * Rating results reported from the RateMe dialog buttons, plus onShowRateMe before the dialog
     * opens.
     */
    public native void onRate();
    public native void onDecline();
    public native void onLater();
    public native void onShowRateMe();
    
    /**
     * Called from PollfishActivity listeners through getInstance.
     */
    public native void onPollfishReward( int _value);
    public native void onPollfishReady( int _provider);
    public native void onPollfishHide();
    public native void onPollfishStart();
    public native void onPollfishError(String _description);
    public native void onPollfishUnavailable();
}
