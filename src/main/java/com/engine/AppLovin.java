/*
 * Wraps one AppLovin MAX interstitial unit as a FullAdObj and keeps it loaded for the ad manager.
 * The constructor creates the ad, attaches the listener and posts message 1. The handler turns
 * each message 1 into loadAd, and the listener posts it again after each hide or failure. A
 * successful load resets the retry count, so failures back off from 2 to 64 seconds until a load
 * succeeds. Index and weight come from config strings, with fallbacks when those are missing or
 * unusable.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

public class AppLovin implements FullAdObj {

    AdMgr admgr = null;
    /**
     * Counter value taken from the manager at construction. GetIndex falls back to it when the
     * "applovin" config gives no integer.
     */
    int index = -1;
    String adUnitID;
    Activity context;
    /**
     * True from onAdDisplayed until the ad is hidden or fails to display; IsShow reports it.
     */
    boolean bShow = false;

    String m_logTag = "wedo1_Applovin_Full";
    /**
     * Failures since the last successful load, which set the backoff delay. onAdLoaded sets it
     * back to zero.
     */
    private int retryAttempt = 0;

    MaxInterstitialAd interstitialAd;
    protected MaxAdListener listener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.e(m_logTag, "onAdLoaded:" + ad.getDspName());

            retryAttempt = 0;
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            bShow = true;
            Log.e(m_logTag, "onAdDisplayed:" + ad.getDspName());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Interstitial ad is hidden. Pre-load the next ad.
            bShow = false;
            Log.e(m_logTag, "onAdHidden:" + ad.getDspName());

            // Reloads almost at once after a hide, so the next interstitial is ready for the next
            // Show.
            handler.sendEmptyMessageDelayed(1, 1);

        }
        @Override
        public void onAdClicked(MaxAd ad) {

        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error)
        {
            // Failures reported for any other unit ID are ignored, so they neither raise the count
            // nor queue an extra load.
            if(!adUnitID.equals(adUnitId)){
                return;
            }
            // Interstitial ad failed to load
            // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
            retryAttempt++;
            // The delay is 2^min(6, attempts) seconds: 2000 ms on the first failure, 4000 ms on
            // the second and 64000 ms from the sixth on.
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
            if(error != null)
                Log.e(m_logTag, "onAdLoadFailed:" + error.getMessage());

            handler.sendEmptyMessageDelayed(1, delayMillis);
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
        {
            // Interstitial ad failed to display. Load the next ad.
            bShow = false;
            if(error != null)
                Log.e(m_logTag, "onAdDisplayFailed:" + error.getMessage());
            retryAttempt++;
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
            handler.sendEmptyMessageDelayed(1, delayMillis);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the loads posted
     * from listener callbacks run there. The only code acted on is what == 1.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                try {
                    interstitialAd.loadAd();
                } catch (Exception e) {

                }
            }
            super.handleMessage(msg);
        }
    };

    public AppLovin(String unitID, AdMgr adMgr, Activity context) {
        admgr = adMgr;
        this.context = context;
        index = admgr.GetFullAdIdCounter();
        adUnitID = unitID;
        interstitialAd = new MaxInterstitialAd( unitID, this.context );
        interstitialAd.setListener( listener );
        // Starts the first load 1 ms after construction instead of inside the constructor.
        handler.sendEmptyMessageDelayed(1, 1);
    }

    @Override
    public void OnStart() {

    }

    @Override
    public void OnResume() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnStop() {

    }

    @Override
    public void OnDestroy() {

    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void OnBackPress() {

    }

    @Override
    public void OnHome() {

    }

    @Override
    public void Show(boolean isFull) {
        // Showing needs both a full-screen request and a loaded ad; otherwise the call does
        // nothing.
        if (isFull && interstitialAd != null && IsReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public boolean IsShow() {
        return bShow;
    }

    @Override
    public boolean IsReady() {
        return interstitialAd.isReady();
    }

    @Override
    public int GetIndex() {
        try {
            // A non-empty "applovin" value replaces the counter index. A value that isn't an
            // integer is printed, and the counter index is returned.
            String id = admgr.GetCfgString("applovin");
            if (null != id && id.length() > 0)
                return  Integer.parseInt(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    @Override
    public int GetWeight() {
        try {
            String weight = admgr.GetCfgString("applovin_weight");
            if (null != weight && weight.length() > 0)
                return  Integer.parseInt(weight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Default weight when "applovin_weight" is missing, empty or not an integer.
        return 100;
    }
}
