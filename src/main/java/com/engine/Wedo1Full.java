/*
 * Wraps the shared Wedo1Page as one full-screen ad that AdMgr can pick among others. The
 * constructor initializes the Wedo1 SDK only if needed, then SetUpAd binds the listener and starts
 * the first load; if initialization fails, ad stays null and IsReady stays false. The listener
 * posts message 1 to the handler to reload, 30 seconds after a failed load or 10 ms after a
 * dismissal. bShow mirrors the page's shown state from OnShowed and OnDismissed, and Show uses it
 * to avoid showing twice. GetIndex and GetWeight read overrides from AdMgr config strings, with
 * fallbacks.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wedo1.Wedo1Page;
import com.wedo1.Wedo1PageListener;
import com.wedo1.Wedo1SDK;
import com.wedo1.Wedo1SDKListener;

public class Wedo1Full implements FullAdObj {
    Activity context;
    AdMgr admgr = null;
    Wedo1Page ad;
    int index = -1;
    boolean bShow = false;

    public Wedo1Full(AdMgr admgr, Activity context, String appid,boolean bTest, boolean navite,boolean navite_v)
    {
        this.admgr = admgr;
        this.context = context;
        // The index comes from the manager's counter at construction; GetIndex consults config
        // only if this is still -1.
        index = admgr.GetFullAdIdCounter();

        if (!Wedo1SDK.Share().IsInit()) {

            Wedo1SDK.Share().Init(context, new Wedo1SDKListener() {
                @Override
                public void OnInitialized(boolean bSucceed, String details) {
                    if (bSucceed) {
                        SetUpAd(navite, navite_v);
                    }
                }
            },appid,bTest);
        }
        else {
            // Already initialized (e.g. by an earlier activity): the ad is set up and loaded now.
            SetUpAd(navite, navite_v);
        }
    }
    private void SetUpAd(boolean navite, boolean navite_v)
    {
        ad = Wedo1Page.Share();
        ad.Init(context, listener);
        ad.EnableNavitePic(navite, navite_v);
        LoadAd();
    }
    private Wedo1PageListener listener = new Wedo1PageListener() {
        @Override
        public void OnLoaded(boolean bSuccess,String details) {
            Log.w("wedo1", " wedo1 page loaded "+details);
            if (!bSuccess) {
                // A failed load is retried after 1000 * 30 = 30000 ms; success schedules nothing.
                handler.sendEmptyMessageDelayed(1, 1000 * 30);
            }
        }

        @Override
        public void OnShowed(boolean bSuccess) {
            bShow = bSuccess;
            Log.w("wedo1", "wedo1 page showed "+bSuccess);
        }

        @Override
        public void OnDismissed() {
            bShow = false;
            Log.w("wedo1", "wedo1 page dismissed");
            // Reloads almost at once after dismissal, so the next Show finds fresh content.
            handler.sendEmptyMessageDelayed(1,10);
        }

        @Override
        public void OnClicked() {
            Log.w("wedo1", "wedo1 page clicked");
        }
    };
    /**
     * The no-argument Handler uses the looper of the thread that constructs this object, so
     * reloads run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Exceptions from LoadAd are swallowed, and no further retry is scheduled from
                // here.
                try {
                    LoadAd();
                }
                catch (Exception e)
                {
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void Show(boolean bShow) {
        // Show(false) does nothing: there is no hide path, and a second show is refused while
        // bShow is true.
        if (bShow && IsReady() && !this.bShow) {
            ad.Show();
        }
    }
    public void LoadAd()
    {
        ad.Load();
    }

    @Override
    public boolean IsShow() {
        return bShow;
    }

    @Override
    public boolean IsReady() {
        return ad!=null && ad.IsReady();
    }

    @Override
    public int GetIndex() {
        try {
            // For example, with index -1 and "wedo1_full" set to "3", the result is 3; if the
            // value is empty or not a number, the result is -1.
            if (index == -1) {
                String strindex = admgr.GetCfgString("wedo1_full");
                if (strindex != null && strindex.length() > 0) {
                    return Integer.parseInt(strindex);
                }
            }
        }
        catch(Exception e){
            Log.e("wedo1",e.toString());
        }

        return index;
    }
    @Override
    public int GetWeight() {

        try {
            // A value of "250" gives 250; a missing or empty value gives 100, and a non-numeric
            // one is logged and also gives 100.
            String strweight = admgr.GetCfgString("wedo1_full_weight");
            if (strweight != null && strweight.length() > 0) {
                return Integer.parseInt(strweight);
            }
        }
        catch(Exception e){
            Log.e("wedo1",e.toString());
        }

        return 100;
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
    public void OnStart() {

    }

    @Override
    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    @Override
    public void OnDestroy() {
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data)  {

    }

    @Override
    public void OnBackPress() {

    }
    @Override
    public void OnHome() {

    }
}
