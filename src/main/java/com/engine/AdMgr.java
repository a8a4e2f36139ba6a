/*
 * Registers banner, full-screen and rewarded ads through the Add methods and answers the engine's
 * show and readiness queries through Pick's weighted draw. Every banner is told whether to show,
 * so at most the drawn one is visible. Full-screen and video ads show only the drawn one, and
 * nothing happens when none is drawn. A video's completion goes back through the Listener given to
 * Init, so Init must run first. The house-ad path ignores weights and looks only for a ready
 * Wedo1Full.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.wedo1.Wedo1SDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Keeps the banner, full-screen and video ads, shows a ready one drawn in proportion to its weight
 * (weight 0 is never shown) and forwards the activity's lifecycle to them.
 */
public class AdMgr
{
	public interface Listener
	{
		void OnVideoAdCompleted(boolean isVideoComplete);
	}

	RelativeLayout layout;
	Listener listener;
	// The engine asks from its own thread while ads are added on the main thread.
	List<BannerAdObj> bannerAds = new CopyOnWriteArrayList<>();
	List<FullAdObj> fullAds = new CopyOnWriteArrayList<>();
	List<VideoAdObj> videoAds = new CopyOnWriteArrayList<>();
	/**
	 * GetFullAdIdCounter returns the current value and then adds one, so ids run 0, 1, 2 in call
	 * order; videoAdIdCounter works the same way.
	 */
	int fullAdIdCounter = 0;
	int videoAdIdCounter = 0;
	Random random = new Random();

	public void Init(Activity activity, RelativeLayout layout, View view, Listener listener)
	{
		this.layout = layout;
		this.listener = listener;
	}

	public RelativeLayout GetLayout()
	{
		return layout;
	}

	public String GetCfgString(String key)
	{
		return Wedo1SDK.Share().GetCfg(key);
	}

	public int GetFullAdIdCounter()
	{
		return fullAdIdCounter++;
	}

	public int GetVideoAdIdCounter()
	{
		return videoAdIdCounter++;
	}

	public void AddBannerAd(BannerAdObj ad)
	{
		bannerAds.add(ad);
	}

	public void AddFullAd(FullAdObj ad)
	{
		fullAds.add(ad);
	}

	public void AddVideoAd(VideoAdObj ad)
	{
		videoAds.add(ad);
	}

	public void OnVideoAdCompleted(VideoAdObj ad, boolean complete)
	{
		// Only the flag goes on, and which ad finished is dropped; listener is null until Init
		// sets it.
		listener.OnVideoAdCompleted(complete);
	}

	// One of the ads that pass ready, drawn in proportion to its weight; null when none has a weight above 0.
	<T> T Pick(List<T> ads, Predicate<T> ready, ToIntFunction<T> weight)
	{
		List<T> pool = new ArrayList<>();
		List<Integer> weights = new ArrayList<>();
		int total = 0;
		for (T ad : ads)
		{
			// An ad that is not ready counts as weight 0, and any weight of 0 or below keeps the
			// ad out of the pool.
			int w = ready.test(ad) ? weight.applyAsInt(ad) : 0;
			if (w > 0)
			{
				pool.add(ad);
				weights.add(w);
				total += w;
			}
		}
		// This also keeps nextInt from getting 0, which throws IllegalArgumentException.
		if (total == 0)
			return null;
		int n = random.nextInt(total);
		// The loop needs no end test because n < total, so subtracting weights in order must go
		// negative. For example, with weights 900 and 100 and n = 950: 950 - 900 = 50 and 50 - 100
		// = -50, so the second ad is drawn.
		for (int i = 0; ; i++)
		{
			n -= weights.get(i);
			if (n < 0)
				return pool.get(i);
		}
	}

	public void ShowBannerAd()
	{
		BannerAdObj ad = Pick(bannerAds, BannerAdObj::IsReady, BannerAdObj::GetWeight);
		// None loaded yet: the one drawn appears once it loads.
		if (ad == null)
			ad = Pick(bannerAds, b -> true, BannerAdObj::GetWeight);
		// With no banners at all, ad is null and nothing is shown.
		for (BannerAdObj b : bannerAds)
			b.Show(b == ad);
	}

	public void HideBannerAd()
	{
		for (BannerAdObj b : bannerAds)
			b.Show(false);
	}

	public void TopAd(boolean top, int n)
	{
		for (BannerAdObj b : bannerAds)
			b.TopAd(top, n);
	}

	public boolean IsBannerReady()
	{
		return bannerAds.stream().anyMatch(BannerAdObj::IsReady);
	}

	public boolean IsBannerShowed()
	{
		return bannerAds.stream().anyMatch(BannerAdObj::IsBannerShowed);
	}

	public boolean IsFullAdReady()
	{
		// A ready ad of weight 0 counts as not ready here, and the draw uses a random number whose
		// choice is thrown away.
		return Pick(fullAds, FullAdObj::IsReady, FullAdObj::GetWeight) != null;
	}

	public void ShowFullAd()
	{
		FullAdObj ad = Pick(fullAds, FullAdObj::IsReady, FullAdObj::GetWeight);
		if (ad != null)
			ad.Show(true);
	}

	public boolean IsFullAdShowing()
	{
		return fullAds.stream().anyMatch(FullAdObj::IsShow);
	}

	public boolean IsVideoAdReady()
	{
		return Pick(videoAds, VideoAdObj::IsVideoReady, VideoAdObj::GetWeight) != null;
	}

	public void ShowVideoAd()
	{
		VideoAdObj ad = Pick(videoAds, VideoAdObj::IsVideoReady, VideoAdObj::GetWeight);
		if (ad != null)
			ad.ShowVideo();
	}

	// The house ad: the maker's own full-screen ad, whatever its weight.
	FullAdObj SelfAd()
	{
		// This takes the first ready Wedo1Full in the order added.
		for (FullAdObj ad : fullAds)
			if (ad instanceof Wedo1Full && ad.IsReady())
				return ad;
		return null;
	}

	public boolean IsSelfAdReady()
	{
		return SelfAd() != null;
	}

	public void ShowSelfAd()
	{
		FullAdObj ad = SelfAd();
		if (ad != null)
			ad.Show(true);
	}

	public void OnStart()
	{
		bannerAds.forEach(BannerAdObj::OnStart);
		fullAds.forEach(FullAdObj::OnStart);
		videoAds.forEach(VideoAdObj::OnStart);
	}

	public void OnResume()
	{
		bannerAds.forEach(BannerAdObj::OnResume);
		fullAds.forEach(FullAdObj::OnResume);
		videoAds.forEach(VideoAdObj::OnResume);
	}

	public void OnPause()
	{
		bannerAds.forEach(BannerAdObj::OnPause);
		fullAds.forEach(FullAdObj::OnPause);
		videoAds.forEach(VideoAdObj::OnPause);
	}

	public void OnStop()
	{
		bannerAds.forEach(BannerAdObj::OnStop);
		fullAds.forEach(FullAdObj::OnStop);
		videoAds.forEach(VideoAdObj::OnStop);
	}

	public void OnDestroy()
	{
		bannerAds.forEach(BannerAdObj::OnDestroy);
		fullAds.forEach(FullAdObj::OnDestroy);
		videoAds.forEach(VideoAdObj::OnDestroy);
	}

	public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Banners get neither result.
		fullAds.forEach(ad -> ad.OnRequestPermissionsResult(requestCode, permissions, grantResults));
		videoAds.forEach(ad -> ad.OnRequestPermissionsResult(requestCode, permissions, grantResults));
	}

	public void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		fullAds.forEach(ad -> ad.OnActivityResult(requestCode, resultCode, data));
		videoAds.forEach(ad -> ad.OnActivityResult(requestCode, resultCode, data));
	}

	public void OnHome()
	{
		fullAds.forEach(FullAdObj::OnHome);
	}

	public void OnBack()
	{
		fullAds.forEach(FullAdObj::OnBackPress);
		videoAds.forEach(VideoAdObj::OnBackPress);
	}
}
