package com.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.concurrent.TimeUnit;

/**
 * MAX banner for one unit, at the top or the bottom of the layout that admgr holds. It stays hidden
 * until Show(true); a failed load is retried with the interstitial's backoff.
 */
public class ApplovinBanner implements BannerAdObj
{
	AdMgr admgr = null;
	MaxAdView adView;
	boolean bReady = false;
	boolean bShow = false;

	String m_logTag = "wedo1_Applovin_Banner";
	private int retryAttempt = 0;

	protected MaxAdViewAdListener listener = new MaxAdViewAdListener()
	{
		@Override
		public void onAdLoaded(MaxAd ad)
		{
			Log.e(m_logTag, "onAdLoaded:" + ad.getNetworkName());
			bReady = true;
			retryAttempt = 0;
		}

		@Override
		public void onAdLoadFailed(String adUnitId, MaxError error)
		{
			if (error != null)
				Log.e(m_logTag, "onAdLoadFailed:" + error.getMessage());
			retryAttempt++;
			long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
			handler.sendEmptyMessageDelayed(1, delayMillis);
		}

		@Override
		public void onAdDisplayed(MaxAd ad)
		{
		}

		@Override
		public void onAdHidden(MaxAd ad)
		{
		}

		@Override
		public void onAdClicked(MaxAd ad)
		{
		}

		@Override
		public void onAdDisplayFailed(MaxAd ad, MaxError error)
		{
		}

		@Override
		public void onAdExpanded(MaxAd ad)
		{
		}

		@Override
		public void onAdCollapsed(MaxAd ad)
		{
		}
	};

	// Message 1 means "load an ad".
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				try
				{
					adView.loadAd();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};

	// bTop: where the banner sits until TopAd moves it (false: at the bottom).
	public ApplovinBanner(String unitID, AdMgr adMgr, Activity context, boolean bTop)
	{
		admgr = adMgr;
		adView = new MaxAdView(unitID, context);
		adView.setListener(listener);
		int height = AppLovinSdkUtils.dpToPx(context, AppLovinSdkUtils.isTablet(context) ? 90 : 50);
		adView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		TopAd(bTop, 0);
		adView.setVisibility(View.GONE);
		admgr.GetLayout().addView(adView);
		handler.sendEmptyMessageDelayed(1, 1);
	}

	@Override
	public void OnStart()
	{
	}

	@Override
	public void OnResume()
	{
	}

	@Override
	public void OnPause()
	{
	}

	@Override
	public void OnStop()
	{
	}

	@Override
	public void OnDestroy()
	{
		adView.destroy();
	}

	@Override
	public void Show(boolean bShow)
	{
		this.bShow = bShow;
		adView.setVisibility(bShow ? View.VISIBLE : View.GONE);
		if (bShow)
			adView.startAutoRefresh();
		else
			adView.stopAutoRefresh();
	}

	// Showed: made visible with an ad loaded in it.
	@Override
	public boolean IsBannerShowed()
	{
		return bShow && bReady;
	}

	// adIndex is not used: there is one banner view.
	@Override
	public void TopAd(boolean bTop, int adIndex)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView.getLayoutParams();
		lp.removeRule(bTop ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(bTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		adView.setLayoutParams(lp);
	}

	@Override
	public int GetWeight()
	{
		try
		{
			// Weight is 100 when "applovin_banner_weight" is missing, empty or not an integer.
			String weight = admgr.GetCfgString("applovin_banner_weight");
			if (null != weight && weight.length() > 0)
				return Integer.parseInt(weight);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 100;
	}

	@Override
	public boolean IsReady()
	{
		return bReady;
	}
}
