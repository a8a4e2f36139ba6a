/*
 * Wraps one AppLovin MAX rewarded unit as a VideoAdObj: it loads the ad, shows it on request and
 * tells the ad manager when a rewarded viewing ends. The constructor gets the ad through
 * getInstance, attaches the listener and posts message 1, which the handler turns into loadAd.
 * Failed loads or displays reload with a backoff of 2 to 64 seconds, and the count resets on the
 * next successful load. A hide reloads at once. The listener's reward flag links onUserRewarded to
 * onAdHidden, so completion is reported only after the ad closes.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

public class AppLovinVideo implements VideoAdObj {
    AdMgr admgr = null;
    boolean isShow = false;
    /**
     * Counter value taken from the manager at construction. GetIndex returns it when
     * "applovin_video" gives no integer.
     */
    int index = -1;
    MaxRewardedAd rewardedAd = null;
    String unitID;
    Activity context;
    int mShowTimes = 0;

    String m_logTag = "wedo1_Applovin_Video";
    private int retryAttempt = 0;

    public AppLovinVideo(String unitID, AdMgr adMgr, Activity context) {

        admgr = adMgr;
        this.context = context;
        this.unitID = unitID;
        index = admgr.GetVideoAdIdCounter();
        rewardedAd = MaxRewardedAd.getInstance( this.unitID, this.context );
        rewardedAd.setListener(listener);
        handler.sendEmptyMessageDelayed(1, 1);
    }

    private final MaxRewardedAdListener listener = new MaxRewardedAdListener()
    {
        // Reward flag for the current viewing. Each load and each hide clear it, and
        // onUserRewarded sets it.
        private boolean reward = false;
        @Override
        public void onAdLoaded(MaxAd ad)
        {
            Log.e(m_logTag, "onAdLoaded:" + ad.toString() );
            reward = false;
            retryAttempt = 0;
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error)
        {
            // Every load failure counts, whatever unit ID is passed in. The delay is 2^min(6,
            // attempts) seconds: 2 s on the first failure and 64 s from the sixth on.
            if(error != null)
                Log.e(m_logTag, "onAdLoadFailed:" + error.getMessage());
            retryAttempt++;
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
            handler.sendEmptyMessageDelayed(1, delayMillis);
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
        {
            if(error != null)
                Log.e(m_logTag, "onAdDisplayFailed:" + error.getMessage());
            // A failed display takes the same backoff path as a failed load, so the count keeps
            // growing until a load succeeds.
            retryAttempt++;
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
            handler.sendEmptyMessageDelayed(1, delayMillis);
        }

        @Override
        public void onAdDisplayed(MaxAd ad)
        {
            mShowTimes++;
            isShow = true;
            Log.e(m_logTag, "onAdDisplayed:" + ad.getNetworkName() );
        }

        @Override
        public void onAdClicked(MaxAd ad)
        {
            Log.e(m_logTag, "onAdClicked:" + ad.getNetworkName() );
        }

        @Override
        public void onAdHidden(MaxAd ad)
        {
            //This rewarded ad is hidden. Preload the next rewarded ad.
            isShow = false;
            Log.e(m_logTag, "onAdHidden:" + ad.getNetworkName());
            // Only a viewing that earned the reward is reported, with true. Closing early reports
            // nothing to the manager.
            if(reward){
                admgr.OnVideoAdCompleted(AppLovinVideo.this, true);
            }
            // Clearing the flag here stops one reward from being reported again on a later hide
            // that has no new reward.
            reward = false;

            // Reloads with no delay so the next video gets prepared. retryAttempt keeps its value
            // until a load succeeds.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad)
        {
            Log.e(m_logTag, "onRewardedVideoStarted:" + ad.getNetworkName() );
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad)
        {
            Log.e(m_logTag, "onRewardedVideoCompleted:" + ad.getNetworkName() );
        }

        // Marks the reward; it is granted when the ad is hidden.
        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward)
        {
            Log.e(m_logTag, "onUserRewarded:" + ad.getNetworkName() );
            this.reward = true;
        }
    };

    /**
     * Bound to the constructing thread's looper. what == 1 means load, and exceptions from loadAd
     * are only printed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                try {
                    rewardedAd.loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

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
    public int GetIndex() {
        try {
            // A non-empty "applovin_video" value overrides the counter index. A value that isn't
            // an integer is printed, and the counter index is returned.
            String id = admgr.GetCfgString("applovin_video");
            if (null != id && id.length() > 0)
                return  Integer.parseInt(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }

    @Override
    public void OnBackPress() {

    }

    @Override
    public int GetWeight() {
        try {
            String weight = admgr.GetCfgString("applovin_video_weight");
            if (null != weight && weight.length() > 0)
                return  Integer.parseInt(weight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Default weight when "applovin_video_weight" is absent, empty or not an integer.
        return 100;
    }

    @Override
    public void ShowVideo() {
        Log.e(m_logTag, "ShowVideo()");

        // If no ad is loaded, the request is only logged; no load is started here.
        if(IsVideoReady()) {
            Log.e(m_logTag, "applovin.showAd");
            rewardedAd.showAd();
        } else {
            Log.e(m_logTag, "IsVideoReady is false");
        }
    }

    @Override
    public boolean IsVideoShow() {
        return isShow;
    }

    @Override
    public boolean IsVideoReady() {
        return rewardedAd.isReady();
    }
}
