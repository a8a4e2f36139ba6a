/*
 * Lifecycle hooks plus the show, position, weight and readiness calls that each banner ad type
 * provides.
 */
package com.engine;

public interface BannerAdObj {

    void OnStart();
    void OnResume();
    void OnPause();
    void OnStop();
    void OnDestroy();

    void Show(boolean bShow);
    boolean IsBannerShowed();
    void TopAd(boolean bTop, int adIndex);
    int GetWeight();
    boolean IsReady();
}
