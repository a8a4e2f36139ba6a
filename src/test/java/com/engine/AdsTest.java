package com.engine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTest
{
	static final MaxAd AD = (MaxAd) Proxy.newProxyInstance(MaxAd.class.getClassLoader(), new Class<?>[] {MaxAd.class},
			(p, m, a) -> m.getReturnType() == String.class ? "net" : null);

	// The network's part (no ad loads here): takes the place of the SDK's ad in a MAX interstitial or rewarded
	// object, keeping the app's listener; it has an ad after Load().
	static class Net extends MaxFullscreenAdImpl
	{
		MaxAdListener app;
		boolean ready;
		int shows;

		Net(Object max, Activity activity) throws Exception
		{
			super("net", MaxAdFormat.REWARDED, () -> activity, "Net", AppLovinSdk.getInstance(activity).coreSdk);
			Field l = MaxFullscreenAdImpl.class.getSuperclass().getDeclaredField("adListener");
			l.setAccessible(true);
			for (Field f : max.getClass().getDeclaredFields())
				if (f.getType() == MaxFullscreenAdImpl.class)
				{
					f.setAccessible(true);
					adListener = app = (MaxAdListener) l.get(f.get(max));
					f.set(max, this);
				}
		}

		void Load()
		{
			ready = true;
			adListener.onAdLoaded(AD);
		}

		@Override
		public boolean isReady()
		{
			return ready;
		}

		@Override
		public void showAd(String placement, String customData, Activity activity)
		{
			ready = false;
			shows++;
			adListener.onAdDisplayed(AD);
		}
	}

	void Cfg(String key, String value)
	{
		main.getSharedPreferences("wedo1_cfg", 0).edit().putString(key, value).commit();
	}

	// The MAX banner at the bottom of the layout, shown once loaded, moved, hidden
	@Test
	public void Banner()
	{
		Accept();
		ApplovinBanner banner = (ApplovinBanner) main.admgr.bannerAds.get(0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.adView.getLayoutParams();
		assertSame(main.mLayout, banner.adView.getParent());
		assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		main.ShowAd();
		Idle(0);
		assertFalse(main.IsBannerAdReady() || main.IsBannerShowed());
		banner.listener.onAdLoaded(AD);
		assertTrue(main.IsBannerAdReady() && main.IsBannerShowed());
		assertEquals(View.VISIBLE, banner.adView.getVisibility());
		main.TopAd(true, 0);
		Idle(0);
		lp = (RelativeLayout.LayoutParams) banner.adView.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		main.HideAd();
		Idle(0);
		assertFalse(main.IsBannerShowed());
		assertEquals(View.GONE, banner.adView.getVisibility());
	}

	// The interstitial loads and shows; the house ad's weight 0 keeps it out
	@Test
	public void FullScreen() throws Exception
	{
		Accept();
		Cfg("wedo1_full_weight", "0");
		AppLovin al = (AppLovin) main.admgr.fullAds.get(1);
		Net net = new Net(al.interstitialAd, main);
		assertFalse(main.IsFullADReady());
		net.Load();
		assertTrue(main.IsFullADReady());
		main.ShowFullSceneAd();
		Idle(0);
		assertEquals(1, net.shows);
		assertTrue(main.IsFullScreenAdShowing());
		al.listener.onAdHidden(AD);
		assertFalse(main.IsFullScreenAdShowing());
	}

	// ready ads are drawn in proportion to their weights (AppLovin 900, house ad 100); weight 0 is never drawn
	@Test
	public void WeightedChoice() throws Exception
	{
		Accept();
		Cfg("applovin_weight", "900");
		Net net = new Net(((AppLovin) main.admgr.fullAds.get(1)).interstitialAd, main);
		assertEquals(100, Draw(net, 100) + net.shows);
		assertTrue(net.shows > 75 && net.shows < 100);
		Cfg("applovin_weight", "0");
		assertEquals(10, Draw(net, 10));
	}

	// n full-screen ads with both ready each time; returns how many were the house ad
	int Draw(Net net, int n)
	{
		int wedo1 = 0;
		for (int i = 0; i < n; i++)
		{
			net.ready = true;
			main.ShowFullSceneAd();
			Idle(0);
			if (main.admgr.fullAds.get(0).IsShow())
			{
				wedo1++;
				ShadowDialog.getLatestDialog().dismiss();
				Idle(50);
			}
		}
		return wedo1;
	}

	@Test
	public void EnableAdFalseStopsFullAd()
	{
		Accept();
		main.EnableAd(false);
		main.ShowFullSceneAd();
		Idle(0);
		assertFalse(main.IsFullScreenAdShowing());
		main.EnableAd(true);
		main.ShowFullSceneAd();
		Idle(0);
		assertTrue(main.IsFullScreenAdShowing());
	}

	// The rewarded video, registered after AppLovin's init; its reward reaches the engine on close
	@Test
	public void RewardedVideo() throws Exception
	{
		assertTrue(main.admgr.videoAds.isEmpty());
		Accept();
		Net net = new Net(((AppLovinVideo) main.admgr.videoAds.get(0)).rewardedAd, main);
		MaxRewardedAdListener listener = (MaxRewardedAdListener) net.app;
		assertFalse(main.IsVideoADReady());
		net.Load();
		assertTrue(main.IsVideoADReady());
		main.ShowVideoAD();
		Idle(0);
		listener.onUserRewarded(AD, null);
		listener.onAdHidden(AD);
		net.Load();
		main.ShowVideoAD();
		Idle(0);
		listener.onAdHidden(AD);
		assertEquals(2, net.shows);
		assertEquals(List.of("OnVideoAdCompleted|1|-1"), EngineCalls().stream().filter(s -> s.startsWith("OnVideoAdCompleted")).toList());
	}

	// The house ad, whatever its weight; used up when shown, loaded again when closed
	@Test
	public void HouseAd()
	{
		Accept();
		Cfg("wedo1_full_weight", "0");
		assertTrue(main.IsSelfAdReady());
		main.ShowSelfAd();
		Idle(0);
		assertTrue(main.IsFullScreenAdShowing());
		assertFalse(main.IsSelfAdReady());
		ShadowDialog.getLatestDialog().dismiss();
		Idle(50);
		assertTrue(main.IsSelfAdReady());
	}

	// Lifecycle, Home and Back reach every ad through AdMgr; Back does not close the game
	@Test
	public void Lifecycle()
	{
		Accept();
		List<String> calls = new ArrayList<>();
		main.admgr.AddFullAd((FullAdObj) Proxy.newProxyInstance(FullAdObj.class.getClassLoader(), new Class<?>[] {FullAdObj.class},
				(p, m, a) ->
				{
					calls.add(m.getName());
					return null;
				}));
		main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		Idle(0);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		android.callActivityOnPause(main);
		android.callActivityOnResume(main);
		android.callActivityOnPause(main);
		android.callActivityOnStop(main);
		android.callActivityOnDestroy(main);
		assertEquals(List.of("OnHome", "OnBackPress", "OnPause", "OnResume", "OnPause", "OnStop", "OnDestroy"), calls);
	}
}
