/*
 * Hosts the Pollfish SDK and relays its survey events to Interop's native callbacks. Interop
 * starts it once to initialize the SDK with the static appKey, then again with single-top flags to
 * show a survey; otherwise it sends the user straight back to GOActivity. The static received
 * flag, set and cleared here, is what Interop.isPollfishReady reads.
 */
package com.telrilor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.pollfish.classes.SurveyInfo;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishCompletedSurveyListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishReceivedSurveyListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.interfaces.PollfishUserRejectedSurveyListener;
import com.pollfish.main.PollFish;

public class PollfishActivity extends Activity implements PollfishCompletedSurveyListener, PollfishOpenedListener, PollfishClosedListener, PollfishReceivedSurveyListener,
        PollfishSurveyNotAvailableListener, PollfishUserNotEligibleListener, PollfishUserRejectedSurveyListener
{
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is requested once the activity is attached to its window.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    
        // The static flag makes SDK initialization happen once per process, even if the activity
        // is created again; appKey must be set before the first launch.
        if(!init) {
            init = true;
            Log.d("Pollfish", "onResume() ");
        
            PollFish.initWith(this, new PollFish.ParamsBuilder(appKey)
                    .indicatorPadding(5)
                    .customMode(true)
                    .releaseMode(true)
                    .build());
            PollFish.hide();
        }
        // Returns to the game right after every creation.
        back();
    }
    
    @Override
    public void onPollfishClosed() {
        Log.d("GO.Trace", "Pollfish: is hiding");
        Interop.getInstance().onPollfishHide();
        // Once the survey panel closes, control returns to the game.
        back();
    }
    
    @Override
    public void onPollfishOpened() {
        Log.d("GO.Trace", "Pollfish: is showing");
        Interop.getInstance().onPollfishStart();
    }
    
    @Override
    public void onPollfishSurveyNotAvailable() {
        // Cleared so isPollfishReady reports false until another survey arrives.
        received = false;
        Log.d("GO.Trace", "Pollfish: survey is not available");
        Interop.getInstance().onPollfishUnavailable();
    }
    
    @Override
    public void onUserNotEligible() {
        Log.d("GO.Trace", "Pollfish: user is not eligible");
        Interop.getInstance().onPollfishError("user is not eligible");
    }
    
    @Override
    public void onUserRejectedSurvey() {
        Log.d("GO.Trace", "Pollfish: user rejected survey");
        Interop.getInstance().onPollfishError("user rejected survey");
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPollfishSurveyReceived(final SurveyInfo surveyInfo) {
        received = true;
        // The survey's CPA is passed as the ready value; a null SurveyInfo reports 0.
        if(surveyInfo != null) {
            Log.d("GO.Trace", "Pollfish: received " + surveyInfo.getSurveyClass() + " survey with price " + surveyInfo.getSurveyCPA());
            Interop.getInstance().onPollfishReady(surveyInfo.getSurveyCPA());
        }else{
            Log.d("GO.Trace", "Pollfish: received ");
            Interop.getInstance().onPollfishReady(0);
        }
    }
    
    
    @Override
    public void onPollfishSurveyCompleted(final SurveyInfo surveyInfo) {
        Log.d("GO.Trace", "Pollfish: completed " + surveyInfo.getSurveyClass() + " survey with price " + surveyInfo.getRewardValue());
        Interop.getInstance().onPollfishReward(surveyInfo.getRewardValue());
    }
    
    
    @Override
    public void onNewIntent(Intent intent) {
        // Reached when Interop relaunches this activity; shows the survey only if one was received
        // and the Pollfish view exists, otherwise clears the flag and goes back to the game.
        if(received && PollFish.isPollfishPresent()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PollFish.show();
                }
            });
        }else{
            received = false;
            back();
        }
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The game activity is started and the key still goes to the default handling below.
            back();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void back(){
        Intent intent = new Intent(this, GOActivity.class);
        // SINGLE_TOP reuses GOActivity when it is already on top instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    private static boolean init;
    public static boolean received;
    public static String appKey;
}
