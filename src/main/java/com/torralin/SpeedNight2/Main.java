/*
 * Game activity that chains consent, permissions, ad setup and billing. onCreate starts the user
 * agreement, acceptance requests network permissions, and OnPermissionRequestFinished initializes
 * the Wedo1 SDK and icon ads. It then registers a Wedo1 full-screen ad, starts AppLovin MAX with
 * its ads added from the init callback, and starts Google Play billing. A static block loads the
 * native libraries, where a missing "fmod" is tolerated but a missing "game" is not.
 */
package com.torralin.SpeedNight2;

import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.engine.AppLovin;
import com.engine.AppLovinVideo;
import com.engine.ApplovinBanner;
import com.engine.GooglePayActive;
import com.engine.Wedo1Full;
import com.wedo1.Wedo1Icon;
import com.wedo1.Wedo1SDK;
import com.wedo1.Wedo1SDKListener;

public class Main extends GooglePayActive {


    @Override
    protected void OnPermissionRequestFinished() {
        Wedo1SDK.Share().Init(this, new Wedo1SDKListener() {
            @Override
            public void OnInitialized(boolean bSucceed, String details) {
                // Runs whether or not initialization succeeded, since bSucceed is not checked.
                Wedo1Icon.Share().Load(Main.this,4);
                try {
                    LoadWD1IconAd(4);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, "google.SpeedNight2", false);
        // Wedo1Full checks IsInit itself, so it sets up at once only if the Init call above has
        // already completed; otherwise it calls Init on its own.
        admgr.AddFullAd(new Wedo1Full(admgr,this,"google.SpeedNight2",false,true,true));


        try {
            // The mediation provider is set before initializeSdk so it is in place when the SDK
            // starts.
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    try {
                        // Banner, interstitial and rewarded video are registered only from the init callback.
                        // Separate try blocks keep one failure from skipping the other.
                        ApplovinBanner banner = new ApplovinBanner("YOUR_APPLOVIN_BANNER_AD_UNIT_ID",admgr,Main.this,false);
                        admgr.AddBannerAd(banner);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        AppLovin al = new AppLovin("YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT_ID",admgr,Main.this);
                        admgr.AddFullAd(al);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        AppLovinVideo video = new AppLovinVideo("YOUR_APPLOVIN_REWARDED_AD_UNIT_ID",admgr,Main.this);
                        admgr.AddVideoAd(video);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        InitGooglePlay("YOUR_GOOGLE_PLAY_LICENSE_KEY",true,0,false);
        //google pay public key

    }

    @Override
    public String GetPublishPlatform() { return "googleplay"; }

    @Override
    protected void OnAgreementAccepted(boolean Accept)
    {
        // Only acceptance leads to a permission request; declining does nothing here.
        if (Accept) {
            RequestPermission(new String[]{android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE});
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShowDefaultUserAgreement(false);




    }



    static {
        try {
            // Loads the library needed for FMOD.
            System.loadLibrary("fmod");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        // Not wrapped in a try block, so a missing "game" library fails class initialization.
        System.loadLibrary("game");
    }


    protected boolean IsSupportFacebook()
    {
        return false;
    }
}
