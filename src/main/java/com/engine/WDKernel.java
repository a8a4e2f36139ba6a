/*
 * Activity base class that links a native game engine to Android services. Native methods carry
 * calls into the engine, and CallJni wraps them so results such as text input, video-ad completion
 * and redemption codes go back as a function name plus a string argument. onCreate stores the
 * instance in s_Kernel and creates m_Handler, and most public UI methods post their work to that
 * handler instead of touching views directly. Subclasses must set mLayout and mGLView before
 * calling Init, which hands both to AdMgr, adds the loading spinner, registers the Home receiver
 * and starts the network-time thread. Lifecycle, key, permission and activity-result events are
 * forwarded to admgr, and the update flow runs CheckUpdate, then an optional permission request,
 * then LoadUpdate.
 */
package com.engine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.safedk.android.utils.Logger;
import com.wedo1.Wedo1AgreementListener;
import com.wedo1.Wedo1Icon;
import com.wedo1.Wedo1Page;
import com.wedo1.Wedo1SDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class WDKernel extends Activity {
	/**
	 * Declared native methods; their bodies live in native code and are bound by the JVM at run
	 * time, so calling one before that library is loaded throws.
	 */
	public native void nativeInitBitmapDC(int w, int h, byte[] data);
	public native void JavaCallJni(String func, String arg, byte []data);
	public native void nativeSendEvent(EngineEvent event);
	public native boolean nativeGetStatus();

	
	/**
	 * Request code for RequestPermission; onRequestPermissionsResult answers it by calling
	 * OnPermissionRequestFinished whatever the user granted.
	 */
	static final int REQUEST_PERMISSIONS = 2;
	/**
	 * Request code used when CheckUpdate asks for external-storage write access before an APK
	 * download; a grant for this code triggers LoadUpdate.
	 */
	static final int WRITE_APK_PERMISSION = 1;
	//jni call
	public void JniCallJava(String func, String arg)
	{
		
	}
	
	/**
	 * Single path for Java-to-native calls: the function name, string argument and optional byte
	 * buffer go through JavaCallJni, and any Exception it throws is logged with the function name
	 * instead of escaping into the UI callback that made the call.
	 */
	public void CallJni(String func, String arg, byte []data)
	{
	    try{
	    	JavaCallJni(func, arg, data);
	    }
	    catch(Exception e)
	    {
	    	Log.e(TAG, "JavaCallJni Err:" + func + "\n"  + e.toString());
	    }
	}
	
	/**
	 * Ad manager created with the activity but only wired to views once Init passes it the layout
	 * and GL view; the lifecycle overrides null-check it, while the ad query and show methods call
	 * it directly.
	 */
	public AdMgr admgr = new AdMgr();
	
    /**
     * Set in onCreate; GetWDKernel returns null before the first onCreate and the newest instance
     * after the activity is re-created.
     */
    protected static WDKernel s_Kernel;
    /**
     * Created in onCreate on the activity's thread, so runnables posted to it run on that thread's
     * looper in posting order.
     */
    protected Handler m_Handler;
    /**
     * Container supplied by the subclass; Init adds the spinner to it and passes it and mGLView to
     * admgr, so both must be set before Init.
     */
    protected RelativeLayout mLayout;  
    protected View mGLView; 
    /**
     * Hook called when a REQUEST_PERMISSIONS request completes, or at once on pre-M devices where
     * RequestPermission asks for nothing; empty here for subclasses to override.
     */
    protected void OnPermissionRequestFinished(){}

	public static WDKernel GetWDKernel()
	{
		return s_Kernel;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The instance and handler are published first so static callers and posted work find
		// them; immersive mode is applied here and again in every onStart.
		s_Kernel = this;
		m_Handler = new Handler();
		UnshowSystemUI();
		
		// Cocos2dxBitmap gets this activity as its context here; createTextBitmapShadowStroke
		// delegates to it afterwards.
		Cocos2dxBitmap.setContext(this);
	}
	
	
	/**
	 * Called by the subclass once mLayout and mGLView exist; each call registers a new Home
	 * receiver and starts a new network-time thread.
	 */
	protected void Init()
	{
		Log.i(TAG, "WDKernel Init");

		if(admgr != null)
		{
			// The video-ad callback reports to native code under OnVideoAdCompleted with "1" for a
			// completed video and "0" otherwise.
			admgr.Init(this, mLayout, mGLView,((isVideoComplete)->{
				CallJni("OnVideoAdCompleted", String.format("%d", isVideoComplete?1:0), null);
			}));
		}

		try{
			
				// Loading spinner, 150x150 px centred in mLayout and hidden until ShowLoading; a
				// failure here is only printed, leaving mProgressBar possibly unset, and
				// ShowLoading and HideLoading catch the resulting exception.
				mProgressBar = new ProgressBar(this);

		        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(150,150);
		        param1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		        mProgressBar.setLayoutParams(param1);
		        mLayout.addView(mProgressBar);
		        mProgressBar.setVisibility(View.GONE);
		    
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		// Listens for ACTION_CLOSE_SYSTEM_DIALOGS so a Home press can reach admgr; onDestroy
		// unregisters it.
		homeRecevier = new InnerRecevier();
    	registerReceiver(homeRecevier, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// The time request runs on its own thread because HttpURLConnection blocks and Android
		// forbids network access on the main thread; until it finishes GetCurrentNetworkTime
		// returns an empty string.
		new Thread(new NetworkTimeRunnable()).start();
	}
	
	/**
	 * Sends a GET to a large public site chosen by device language and stores the response's Date
	 * header as a seconds string in mNetworkTimeString; any exception is printed and the previous
	 * value stays in place.
	 */
	public class NetworkTimeRunnable implements Runnable {

		@Override
		public void run() {
			HttpURLConnection connection = null;
			try {

				String urlString = "";
				// Chinese-language devices use the first host, all others the second; only the
				// response time is used, never the body.
				if(GetCurrentLanguage().equals("zh"))
				{
					urlString = "https://www.baidu.com";
				}
				else
				{
					urlString = "https://www.bing.com";
					
				}
				URL url = new URL(urlString);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("User-Agent", "Mozilla/5.0");
				connection.setDoInput(true);
				connection.setRequestMethod("GET");
				connection.setUseCaches(false);
				connection.setInstanceFollowRedirects(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-Length", "0");
				// Three-second connect and read timeouts bound how long the thread can wait; a
				// timeout ends in the catch and leaves the stored time unchanged.
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(3000);
				connection.connect();
				// server time in seconds
				long lc = connection.getDate();
				String timeStr = "" + lc;
				// getDate returns milliseconds since the epoch; keeping the first ten characters
				// of a 13-digit value drops the last three digits, which leaves whole seconds.
				timeStr = timeStr.substring(0,10);

				mNetworkTimeString = timeStr;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		}
	}

	/**
	 * Passes the caller's buffer and all text, shadow and stroke settings unchanged to
	 * Cocos2dxBitmap, which relies on the context set in onCreate.
	 */
	public void createTextBitmapShadowStroke(byte[] data,final String text, final int fontHeight, final boolean isBold, final int nWidth, final int nHeight,
			final boolean shadow, final int halignment, final int valignment, final int shadowColor, final float strokeSize, final int shadowradius,final int strokeColor){
		Cocos2dxBitmap.createTextBitmapShadowStroke(data,text, fontHeight, isBold, nWidth, nHeight, shadow, halignment, valignment, shadowColor, strokeSize, shadowradius, strokeColor);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();

		// Pause and resume reach the ad manager after the superclass call; admgr is public, hence
		// the null checks.
		if(admgr != null)
		{
			admgr.OnPause();
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		if(admgr != null)
		{
			admgr.OnResume();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(admgr != null)
		{
			admgr.OnDestroy();
		}
		// homeRecevier is only set by Init, so an activity destroyed before Init skips
		// unregistering.
		if(homeRecevier != null)
		{
			unregisterReceiver(homeRecevier);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Only the first result is checked, matching the single storage permission CheckUpdate
		// requests; a denial leaves the update undownloaded with no message to the user.
		if(requestCode == WRITE_APK_PERMISSION)
		{
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) 
			{
				LoadUpdate();
			}
		}
		else if(requestCode == REQUEST_PERMISSIONS)
		{
			// Called whether or not anything was granted; an override must inspect the grants
			// itself.
			OnPermissionRequestFinished();
		}
		
		// Every request code, including the two handled above, also reaches the ad manager so its
		// own permission requests get their answers.
		if(admgr != null)
		{
			admgr.OnRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	public void RequestPermission(final String permissions[])
	{
		// Runtime permissions exist only from API 23; earlier systems grant them at install time,
		// so the finish hook is called immediately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
		{
			WDKernelApiHelper.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
		}
		else
		{
			OnPermissionRequestFinished();
		}
	}

	public String GetCurrentLanguage()
	{
		// Returns the lowercase language code of the default locale, e.g. "zh"; the Chinese
		// branches elsewhere in this class compare against this value.
		return Locale.getDefault().getLanguage();
	}
	public String GetCountry()
	{
		return Locale.getDefault().getCountry();
	}

	/**
	 * Empty until NetworkTimeRunnable succeeds, then the server time in seconds as decimal text.
	 */
	public String GetCurrentNetworkTime()
	{
		return mNetworkTimeString;
	}

	/**
	 * Milliseconds since boot, including deep sleep, as decimal text; this clock is unaffected by
	 * changes to the wall-clock time.
	 */
	public String GetElapsedRealtime()
	{
		long et = 0;
		try {
			et = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return et + "";
	}
	
	/**
	 * Same posting pattern as the other UI methods: the work runs on m_Handler's thread, a Looper
	 * is prepared only when that thread has none, and only then Looper.loop is entered after the
	 * work, which does not return until that looper quits.
	 */
	public void ShowMoreGames()
	{
		m_Handler.post(() ->
		{
			Looper looper = Looper.myLooper();
			boolean needLoop = false;
			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}

			try
			{
				Wedo1SDK.Share().ShowMoreGames();
			}
			catch(Exception e)
			{
				Log.e(TAG, e.toString());
			}

			if(needLoop)
				Looper.loop();
		});
	}
	/**
	 * Single-button alert; Ok only dismisses it, and nothing is reported back to native code.
	 */
	public void ShowMessageBox(final String title, final String msg)
	{
		m_Handler.post(() ->
		{
			Looper looper = Looper.myLooper();
			boolean needLoop = false;
			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}

			try
			{
				DialogInterface.OnClickListener buttonListener = (dialog, which) ->
				{
					dialog.dismiss();
				};

				Dialog alertDialog = new AlertDialog.Builder(this).
						setTitle(title).
						setMessage(msg).
						setPositiveButton("Ok", buttonListener).
						create();
				alertDialog.show();
			}
			catch(Exception e)
			{
				Log.e(TAG, e.toString());
			}

			if(needLoop)
				Looper.loop();
		});
	}

	/**
	 * Runs on the caller's thread, unlike the posted methods; the SDK's accept or reject result is
	 * passed to OnAgreementAccepted, which subclasses override.
	 */
	public void ShowUserAgreement(final String userUrl, final String privacyUrl)
	{
		try
		{
			Wedo1SDK.Share().ShowUserAgreement(this, userUrl, privacyUrl, new Wedo1AgreementListener()
			{
				@Override
				public void OnResult(boolean b) {
					OnAgreementAccepted(b);
				}
			});
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
	}

	protected void OnAgreementAccepted(boolean b)
	{
		Log.e(TAG, "OnAgreementAccepted");
	}
	
	/**
	 * The flag picks one of two fixed pairs of agreement and privacy pages, which are then shown
	 * through ShowUserAgreement.
	 */
	public void ShowDefaultUserAgreement(boolean bIsChina)
	{
		if(bIsChina)
		{
			ShowUserAgreement("https://www.studio-cn.example/dc/useragreement.html",
					"https://www.studio-cn.example/dc/privacy.html");
		}
		else{
			ShowUserAgreement("https://www.studio.example/dc/useragreement.html",
					"https://www.studio.example/dc/privacy.html");
		}
	}

	public void ShowLink(final String url)
	{
		m_Handler.post(() ->
		{
			Looper looper = Looper.myLooper();
			boolean needLoop = false;
			
			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}
			try
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Store links are pinned to the Play Store app when its package is installed, so
				// they open there; otherwise the intent resolves normally. The loop scans the
				// packages visible to this app and stops at the first match.
				if(url.startsWith("market://") || url.startsWith("https://play.google.com"))
				{
					PackageManager pm = getPackageManager();
					List<PackageInfo> packages = pm.getInstalledPackages(0);
					
					for(int i=0;i<packages.size();i++) {
						PackageInfo packageInfo = packages.get(i);
						String packageName = packageInfo.packageName;
						if(packageName.equals("com.android.vending"))
						{
							intent.setPackage("com.android.vending");
							break;
						}
					}
				}
				// Started through the logging helper, which ignores a null intent; an exception
				// from a missing handler is only printed.
				safedk_WDKernel_startActivity_ffabe71abebfedf0d7972bd69c87499b(this, intent);
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}


			if(needLoop)
				Looper.loop();
		});
	}
	
	/**
	 * Two-button prompt: Ok opens url, pinned to the Play Store app for store links when it is
	 * installed, then dismisses; No only dismisses. Neither choice is reported to native code.
	 */
	public void ShowRateDlg(final String title, final String msg, final String url)
	{
		m_Handler.post(() ->
		{
			Looper looper = Looper.myLooper();
			boolean needLoop = false;
			
			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}
			try
			{
				DialogInterface.OnClickListener buttonListener = (dialog, which) ->
				{
					try
					{
						Uri uri = Uri.parse(url);
						Intent intent = null;

						if(url.startsWith("market://") || url.startsWith("https://play.google.com"))
						{
							boolean canStore = false;
							PackageManager pm = getPackageManager();
							List<PackageInfo> packages = pm.getInstalledPackages(0);

							for(int i=0;i<packages.size();i++) {
								PackageInfo packageInfo = packages.get(i);
								String packageName = packageInfo.packageName;
								if(packageName.equals("com.android.vending"))
								{
									intent = new Intent(Intent.ACTION_VIEW, uri);
									intent.setPackage("com.android.vending");
									canStore = true;
									break;
								}
							}

							// Without the store app a fresh unpinned intent is used, so a browser
							// or other handler can open the link.
							if(canStore == false)
							{
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
							}
						}
						else
						{
							intent = new Intent(Intent.ACTION_VIEW, uri);
						}

						// intent is non-null here because every branch above assigns it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						safedk_WDKernel_startActivity_ffabe71abebfedf0d7972bd69c87499b(this, intent);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					dialog.dismiss();
				};

				DialogInterface.OnClickListener buttonClickListener = (dialog, which) ->
				{
					dialog.dismiss();
				};

				Dialog alertDialog = new AlertDialog.Builder(this).
						setTitle(title).
						setMessage(msg).
						setPositiveButton("Ok", buttonListener).
						setNeutralButton("No",buttonClickListener).
						create();
				alertDialog.show();
			}
			catch(Exception e)
			{
				Log.e(TAG, e.toString());
			}


			if(needLoop)
				Looper.loop();
		});
	}

	
	private ProgressBar mProgressBar;
	
	/**
	 * Written by the network-time thread and read by GetCurrentNetworkTime; stays empty when the
	 * request fails.
	 */
	private String mNetworkTimeString = "";
											   
	/**
	 * Checked only by ShowFullSceneAd; banner, video and self ads ignore it.
	 */
	private boolean enableAD = true;

	/**
	 * Log tag; protected and non-final, so a subclass can replace it.
	 */
	protected String TAG = "Wedo1";
	
	/**
	 * Treats an ACTION_CLOSE_SYSTEM_DIALOGS broadcast whose "reason" extra is "homekey" as a Home
	 * press and tells the ad manager; other reasons or a missing reason are ignored.
	 */
	class InnerRecevier extends BroadcastReceiver {   
        final String SYSTEM_DIALOG_REASON_KEY = "reason";   
   
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";       
   
        @Override   
        public void onReceive(Context context, Intent intent) {   
            String action = intent.getAction();   
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {   
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);   
                if (reason != null) {   
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {   
                        if(admgr != null)
                        {
                			admgr.OnHome();
                		}
                    }   
                }
            }   
        }   
    }
	
	InnerRecevier homeRecevier = null;
	
	/**
	 * Only sets the flag that ShowFullSceneAd reads; no ad is shown or hidden here.
	 */
	public void EnableAd(boolean b)
	{
		enableAD = b;
	}
	
	/**
	 * Banner show, hide and placement are posted to m_Handler so admgr works with views on the
	 * handler's thread.
	 */
	public void ShowAd()
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run() {
				
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				try
				{
					admgr.ShowBannerAd();
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}

				if(needLoop)
					Looper.loop();

			}	
		});	
	}
	public void HideAd()
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run() {
				
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				
				try
				{
					admgr.HideBannerAd();
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}


				if(needLoop)
					Looper.loop();
			}	
		});	
	}
	
	/**
	 * top and n are passed unchanged to admgr.TopAd.
	 */
	public void TopAd(final boolean top, final int n)
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run() {
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				
				try
				{
					admgr.TopAd(top, n);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}


				if(needLoop)
					Looper.loop();
			}	
		});	
	}
	
	/**
	 * Answers synchronously on the caller's thread, unlike the posted show and hide methods.
	 */
	public boolean IsBannerAdReady()
	{
		return admgr.IsBannerReady();
	}
	
	public boolean IsBannerShowed()
	{
		return admgr.IsBannerShowed();
	}
	
	/**
	 * Reads a string config value from the Wedo1 SDK; CheckUpdate reads update_version and
	 * update_url through it.
	 */
	public String GetCfgValue(String key)
	{
		return Wedo1SDK.Share().GetCfg(key);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		if(admgr != null)
		{
			admgr.OnStart();
		}
		// Immersive mode is applied again on each start, so the bars are hidden when the activity
		// returns to the foreground.
		UnshowSystemUI();
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
		if(admgr != null)
		{
			admgr.OnStop();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: the ad manager is told, and because true is returned the
		// default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if(admgr != null)
				admgr.OnBack();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Compares the installed versionCode with the integer config update_version and, when the
	 * installed one is lower and update_url is set, shows a localised Yes/No update dialog.
	 * Example: versionCode 12 with update_version "15" shows the dialog, while "12" does not. A
	 * missing or empty value for either key returns before any dialog.
	 */
	public void CheckUpdate()
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run() {
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				
				final String verCfg = GetCfgValue("update_version");

				if(verCfg == null || verCfg.length() == 0)
				{
					return;
				}

				int versionMin = Integer.parseInt(verCfg);

				try {
					PackageInfo pinfo = getPackageManager().getPackageInfo(
							getPackageName(), PackageManager.GET_CONFIGURATIONS);
					if(pinfo.versionCode < versionMin)
					{
						final String updateUrl = GetCfgValue("update_url");
						
						if(updateUrl == null || updateUrl.length() == 0)
						{
							return;
						}

						boolean isChinese = GetCurrentLanguage().equals("zh");
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
								WDKernel.this)
								.setTitle("")
								.setMessage(isChinese?"检测到新版本,是否更新?":"There is new version, whether or not to update?")
								.setPositiveButton(isChinese?"更新":"Yes", ((dialogInterface, i) ->
								{
									try
									{
										Uri uri = Uri.parse(updateUrl);
										@SuppressWarnings("unused")
										Intent intent = null;

										// APK URLs are downloaded with DownloadManager: on API 23+
										// write access is requested first if it is denied, and
										// LoadUpdate then runs from onRequestPermissionsResult.
										// Any other URL is opened as a link, pinned to the Play
										// Store app for store links.
										if(updateUrl.endsWith(".apk"))
										{
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
												final int permission = WDKernelApiHelper.checkSelfPermission(WDKernel.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
												if (permission == PackageManager.PERMISSION_DENIED)
												{
												    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
												    WDKernelApiHelper.requestPermissions(WDKernel.this, permissions, WRITE_APK_PERMISSION);
												    
												}
												else
												{
													LoadUpdate();
												}
											}
											else
											{
												LoadUpdate();
											}
										}
										else
										{
											intent = new Intent(Intent.ACTION_VIEW, uri);
											if(updateUrl.startsWith("market://") || updateUrl.startsWith("https://play.google.com"))
											{
												PackageManager pm = getPackageManager();
												List<PackageInfo> packages = pm.getInstalledPackages(0);
												
												for(int ii=0;ii<packages.size();ii++) {
													PackageInfo packageInfo = packages.get(ii);
													String packageName = packageInfo.packageName;
													if(packageName.equals("com.android.vending"))
													{
														intent.setPackage("com.android.vending");
														break;
													}
												}
											}
											
											safedk_WDKernel_startActivity_ffabe71abebfedf0d7972bd69c87499b(WDKernel.this, intent);
										}
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}

									dialogInterface.dismiss();
								
							}

								))

								.setNegativeButton(isChinese?"取消":"No", (dialogInterface, i) -> {
									dialogInterface.dismiss();
									
								});
						Dialog updateDialog = dialogBuilder.create();
						// Requested before show(), since window features must be set before the
						// dialog's content is installed.
						updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						updateDialog.show();
					}
					
				} catch (Exception e){
					e.printStackTrace();
				}


				if(needLoop)
					Looper.loop();
			}	
		});		
	}
	
	/**
	 * Builds a dialog with one EditText prefilled with text, masked when pwd is true, plus OK and
	 * Cancel buttons; OK sends the current text to native code as OnTextInput, Cancel sends
	 * nothing. Touching outside does not close it, but Back does because it is cancelable.
	 */
	public void ShowInputDlg(final String text, final boolean pwd)
	{
		m_Handler.post(() ->
		{

			Looper looper = Looper.myLooper();
			boolean needLoop = false;

			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}
			
			try
			{

				final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
						.setCancelable(true)
						.setIcon(getApplicationInfo().icon)
						.create();
				
				dialog.setCanceledOnTouchOutside(false);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			    // The EditText arrives later through setContentView, so once the window exists the
			    // flags that keep it from taking input-method focus are cleared, letting the soft
			    // keyboard attach; SOFT_INPUT_STATE_VISIBLE then asks for the keyboard to open.
			    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
			    		WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			    
			    
			    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			    RelativeLayout relayout = new RelativeLayout (this);

				float scale = getResources().getDisplayMetrics().density;
				
				final EditText et = new EditText(this);
				// A fixed id gives the BELOW rule for the button row an anchor; without an id the
				// row could not be placed under the EditText.
				et.setId(2215);
				et.setInputType(pwd?(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD):InputType.TYPE_CLASS_TEXT);
				et.setText(text);
				
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				mParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
				relayout.addView(et, mParams);

				RelativeLayout btnLayout = new RelativeLayout(this);
				Button btnOk = new Button(this);
				{
					if(GetCurrentLanguage().contains("zh"))
					{
						btnOk.setText(" 确定 ");
					}
					else
					{
						btnOk.setText("  OK  ");
					}

					btnOk.setOnClickListener(v ->
					{
						CallJni("OnTextInput", et.getText().toString(), null);
						dialog.dismiss();
					});

					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					btnLayout.addView(btnOk, param);
				}

				Button btnCancel = new Button(this);
				{
					if(GetCurrentLanguage().contains("zh"))
					{
						btnCancel.setText(" 取消 ");
					}
					else
					{
						btnCancel.setText("Cancel");
					}
					btnCancel.setOnClickListener(v ->
					{
						dialog.dismiss();
					});

					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					// Cancel starts 100 dp from the row's left edge, converted to pixels and
					// rounded by adding 0.5 before the cast: density 2.625 gives 262.5 + 0.5 = 263
					// px.
					param.leftMargin = (int) (100 * scale + 0.5);
					btnLayout.addView(btnCancel, param);
				}

				mParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mParams.addRule(RelativeLayout.BELOW,et.getId());
				mParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
				relayout.addView(btnLayout, mParams);
				dialog.setContentView(relayout);
			}
			catch(Exception e)
			{
				Log.e(TAG, e.toString());
			}


			if(needLoop)
				Looper.loop();
		});
	}
	
	/**
	 * Empty defaults that subclasses override to supply their own values; GetPublishPlatform below
	 * follows the same rule.
	 */
	public String GetAppURL()
	{
		return "";
	}
	public String GetPublishPlatform()
	{
		return "";
	}
	
	//序列号兑换
	protected String mRedemptionCodePackage = "";
	
	/**
	 * Opens the SDK redemption-code dialog for mRedemptionCodePackage, which falls back to this
	 * app's package when empty. Each result goes to native code as OnRedemptionResult in the form
	 * "code;error;message", e.g. code ABC12, error 0 and message ok give "ABC12;0;ok"; the
	 * callback then returns true.
	 */
	public void ShowSerialNumUI()
	{
		m_Handler.post(() -> {
			Looper looper = Looper.myLooper();
			boolean needLoop = false;

			if (looper == null) {
				Looper.prepare();
				needLoop = true;
			}

			try {

				if(mRedemptionCodePackage.isEmpty())
					mRedemptionCodePackage = getPackageName();

				Wedo1SDK.Share().ShowRedemptionCodeDlg((String code, int nError, String msg) -> {

					CallJni("OnRedemptionResult",String.format("%s;%d;%s",code, nError, msg),null);
					return true;
				},
						mRedemptionCodePackage);

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			if (needLoop)
				Looper.loop();
		});
	}
	
	/**
	 * Activity opened by tapping a notification; when null, SetNotification loads the class named
	 * package name + ".Main".
	 */
	protected Class mEntryActivity = null;
	
	/**
	 * Acts only when update_url ends in ".apk": it queues a DownloadManager download into the
	 * public Downloads folder, with a notification on completion, and saves the download id in the
	 * "downloadplato" preferences under "plato". Any other URL returns without doing anything.
	 */
	protected void LoadUpdate()
	{
		try{
			String updateUrl = GetCfgValue("update_url");

			if(updateUrl == null || updateUrl.length() == 0)
			{
				return;
			}
			
			try{
			
				if(updateUrl.endsWith(".apk"))
				{
					Uri uri = Uri.parse(updateUrl);
					DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS
							,updateUrl.substring(updateUrl.lastIndexOf("/")));
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setMimeType("application/vnd.android.package-archive");
					request.allowScanningByMediaScanner();
					request.setVisibleInDownloadsUi(true);
					long refernece = downloadManager.enqueue(request);

					// Only the newest download id is kept; each enqueue overwrites the previous
					// one.
					SharedPreferences sPreferences = getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
					sPreferences.edit().putLong("plato", refernece).apply();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the SDK's Quit call with this activity and the cb flag unchanged.
	 */
	public void ShowQuitAd(final boolean cb)
	{
		m_Handler.post(() ->
		{
			Looper looper = Looper.myLooper();
			boolean needLoop = false;

			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}
			try
			{
				Wedo1SDK.Share().Quit(this, cb);
			}
			catch(Exception e)
			{
				Log.e(TAG, e.toString());
			}
			if(needLoop)
				Looper.loop();
		});
	}

	
	/**
	 * Readiness queries answer on the caller's thread by asking admgr directly.
	 */
	public boolean IsVideoADReady()
	{
		return admgr.IsVideoAdReady();
	}
	
	public boolean IsFullADReady()
	{
		return admgr.IsFullAdReady();
	}

	public void ShowVideoAD()
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run() {
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				try
				{
					admgr.ShowVideoAd();
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}


				if(needLoop)
					Looper.loop();
			}	
		});	
	}
	
	/**
	 * Makes the spinner added in Init visible and raises it above the GL view; HideLoading sets it
	 * back to GONE. If Init never created it, the exception is caught and logged.
	 */
	public void ShowLoading()
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run() {
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				try
				{
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.bringToFront();
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}


				if(needLoop)
					Looper.loop();
			}	
		});	
	}
	
	public void HideLoading()
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run() {
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				try
				{
					mProgressBar.setVisibility(View.GONE);
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}

				if(needLoop)
					Looper.loop();
			}	
		});	
	}
	
	/**
	 * Reads the first line of /proc/meminfo, normally MemTotal in kB, and returns it in MB using
	 * integer division: "MemTotal:  3882340 kB" splits into [MemTotal:, 3882340, kB], and 3882340
	 * / 1024 = 3791. Returns 0 when the file cannot be read.
	 */
	public long GetDeviceMemory()
	{
		long mem = 0;
		
		try {
			FileReader fr = new FileReader("/proc/meminfo");
	        BufferedReader br = new BufferedReader(fr, 8192);
			String memoryLine = br.readLine();
	        mem = Integer.parseInt(memoryLine.split("\\s+")[1]) / 1024;
	        br.close();
	        
	        return mem;
	        
		} catch (IOException e) {
		}
		
		return mem;
	}

	/**
	 * Shows notification id after second seconds by posting to m_Handler with that delay; the
	 * delay lives only in this process's message queue, so nothing appears if the process ends
	 * first. Reusing an id replaces the earlier notification.
	 */
	public void SetNotification(final int id,final String text,final String title,final int second)
	{
		// second*1000L is computed in long, so large delays do not overflow int: 3,000,000 s gives
		// 3,000,000,000 ms. when is fixed at call time, so second = 60 stamps the call time plus
		// 60000 ms.
		final long when = System.currentTimeMillis() + second*1000L;
		// posted once the delay has passed
		m_Handler.postDelayed(() -> {
			Looper looper = Looper.myLooper();
			boolean needLoop = false;
			
			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}

			try
			{
				NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				Class cls = mEntryActivity;

				if(cls == null)
				{
					String mainPackageName = getPackageName()+".Main";
					// Fallback entry class: package com.example.game gives com.example.game.Main;
					// if no such class exists, the exception is printed and no notification is
					// shown.
					cls = Class.forName(mainPackageName);
				}
				
				Intent intent = new Intent(this,cls);
				// NEW_TASK together with CLEAR_TASK makes a tap start the entry activity in a
				// fresh task, clearing any existing one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				PendingIntent pendingIntent = null;
				// From API 31 a PendingIntent must declare whether it is mutable; both branches
				// use FLAG_IMMUTABLE, and older versions also add FLAG_ONE_SHOT so the intent can
				// be sent only once.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
				{
					pendingIntent = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_IMMUTABLE);
				}
				else
				{
					pendingIntent = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
				}

				// On API 26+ notifications need a channel; one channel named after the package is
				// created with high importance on first use and reused afterwards.
				String channelId = getPackageName();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					if(notificationManager.getNotificationChannel(channelId) == null)
					{
						NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
						notificationManager.createNotificationChannel(notificationChannel);
					}
				}

				Notification notification = new NotificationCompat.Builder(this,  channelId)
						.setSmallIcon(android.R.drawable.sym_def_app_icon)
						.setContentTitle(title)
						.setContentText(text)
						.setContentIntent(pendingIntent)
						.setAutoCancel(true)
						.setWhen(when)
						.build();
				notificationManager.notify(id, notification);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if(needLoop)
				Looper.loop();
		}, second*1000L);	
	}
	
	/**
	 * Shares through the named app when app is non-empty and installed, otherwise through
	 * ShareUtil's direct share with the same title and content.
	 */
	public void Share(final String title,final String content,final String app)
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run() {
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				try
				{
					if(!app.isEmpty() && ShareUtil.hasApp(WDKernel.this, app))
					{
						ShareUtil.fixtoolshare(app, WDKernel.this, content, title);
					}
					else
					{
						ShareUtil.shareDirect(WDKernel.this, title, content);
					}
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}

				if(needLoop)
					Looper.loop();
			}	
		});	
	}

	public boolean HasApp(final String app)
	{
		return ShareUtil.hasApp(this, app);
	}

	public void ShowTips(final String text,final int duration)
	{
		m_Handler.post(() -> {
				// A finishing activity skips the toast before any Looper setup; otherwise duration
				// 0 gives LENGTH_SHORT and any other value LENGTH_LONG.
				if (isFinishing()){
					return;
				}

			Looper looper = Looper.myLooper();
			boolean needLoop = false;
			
			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}
			try
			{
				Toast.makeText(WDKernel.this,text,duration==0?Toast.LENGTH_SHORT:Toast.LENGTH_LONG).show();
			}
			catch(Exception ex)
			{
				Log.e(TAG, ex.toString());
			}

			if(needLoop)
				Looper.loop();
		});
	}

	/**
	 * Hides the status and navigation bars in sticky immersive mode, where a swipe shows them
	 * briefly and they hide again; the LAYOUT_* flags lay content out as if the bars were absent,
	 * so the view does not shift when they appear.
	 */
	protected void UnshowSystemUI()
	{
		// 进行沉浸式处理
		int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
				View.SYSTEM_UI_FLAG_FULLSCREEN	| // hide status bar
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		this.getWindow().getDecorView().setSystemUiVisibility(visibility);
	}
	
	public boolean IsSelfAdReady()
	{
		return admgr.IsSelfAdReady();
	}
	public void ShowSelfAd()
	{
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				
				try
				{
					admgr.ShowSelfAd();
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}

				if(needLoop)
					Looper.loop();
			}
		});
	}
	
	public void ShowFullSceneAd()
	{
		m_Handler.post(new Runnable()
		{
			@Override
			public void run() {
				Looper looper = Looper.myLooper();
				boolean needLoop = false;
				
				if(looper == null)
				{
					Looper.prepare();
					needLoop = true;
				}
				
				try
				{
					// enableAD gates only this ad type; EnableAd(false) stops full-screen ads from
					// being shown here.
					if(!enableAD)
					{
						return;
					}
					
					admgr.ShowFullAd();
				}
				catch(Exception e)
				{
					Log.e(TAG, e.toString());
				}


				if(needLoop)
					Looper.loop();
			}	
		});	
	}
	
	public boolean IsFullScreenAdShowing()
	{
		return admgr.IsFullAdShowing();
	}
	
	/**
	 * Returns the SDK's horizontal picture bytes when h is true, vertical ones otherwise, or null
	 * until the SDK is initialised and the page is ready; GetWD1AdFormat below reports the format
	 * without that check.
	 */
	public byte[] GetWD1Ad(final boolean h)
	{
		if(Wedo1SDK.Share().IsInit() && Wedo1Page.Share().IsReady())
		{
			if(h)
			{
				return Wedo1Page.Share().GetNavitePicH();
			}
			else
			{
				return Wedo1Page.Share().GetNavitePicV();
			}
		}
		else
		{
			return null;
		}
	}
	
	public String GetWD1AdFormat()
	{
		return Wedo1Page.Share().GetNavitePicFormat();
	}
	
	public void ClickWD1Ad(final String url)
	{
		if(Wedo1SDK.Share().IsInit() && Wedo1Page.Share().IsReady())
		{
			Wedo1Page.Share().OpenAdUrl(url);
		}
	}

	/**
	 * Logs each unmet condition separately before returning "", so the log shows which of the two
	 * blocked the URL.
	 */
	public String GetWD1AdUrl()
	{
		if(!Wedo1SDK.Share().IsInit())
		{
			Log.e("wedo1","Wedo1SDK not init");
		}
		if(!Wedo1Page.Share().IsReady())
		{
			Log.e("wedo1","Wedo1Page not IsReady");
		}

		if(Wedo1SDK.Share().IsInit() && Wedo1Page.Share().IsReady())
		{
			return Wedo1Page.Share().GetUrl();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Icon ads are indexed: Load starts loading one index, and the getters below return null or ""
	 * for that index until IsReady(index) is true.
	 */
	public void LoadWD1IconAd(int index)
	{
		Wedo1Icon.Share().Load(this, index);
	}
	public byte[] GetWD1IconAd(int index)
	{
		if(Wedo1SDK.Share().IsInit() && Wedo1Icon.Share().IsReady(index))
		{
			return Wedo1Icon.Share().GetDrawableRaw(index);
		}
		else
		{
			return null;
		}
	}
	
	public String GetWD1IconUrl(int index)
	{
		if(Wedo1SDK.Share().IsInit() && Wedo1Icon.Share().IsReady(index))
		{
			return Wedo1Icon.Share().GetUrl(index);
		}
		else
		{
			return "";
		}
	}
	
	public void ClickWD1IconAd(int index, final String url)
	{
		if(Wedo1SDK.Share().IsInit() && Wedo1Icon.Share().IsReady(index))
		{
			Wedo1Icon.Share().OpenAdUrl(index, url);
		}
	}
	
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(admgr != null)
		{
			admgr.OnActivityResult(requestCode, resultCode, data);
		}
	}

	
	/**
	 * Opens one of three social profiles by index. 0 and 1 use the app's own URI scheme when that
	 * app is installed, and 2 pins the web URL to the app's package; otherwise the plain web URL
	 * is used. Any other index leaves the intent null, and the start helper returns without
	 * opening anything.
	 */
	public void OpenSNSUrl(final int index)
	{
		m_Handler.post(() ->
		{

			Looper looper = Looper.myLooper();
			boolean needLoop = false;

			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}
			
			
			try 
			{ 
				Intent it = null;
				switch(index)
				{
				case 0: 
					{
						if(HasApp("com.twitter.android"))
						{
							it = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=examplestudio"));  
						}
						else
						{
							it = new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/#!/examplestudio"));  
						}
						break;
					}
				case 1: 
					{
						if(HasApp("com.facebook.katana"))
						{
							it = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://page/100000000000001"));
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						else
						{
							it = new Intent(Intent.ACTION_VIEW,Uri.parse("https://facebook.com/examplestudio"));
						}
						break;
					}
				case 2: 
					{
						if(HasApp("com.google.android.apps.plus"))
						{
							it = new Intent(Intent.ACTION_VIEW);  
							it.setData(Uri.parse("https://plus.google.com/100000000000000000001/"));  
				            it.setPackage("com.google.android.apps.plus");
						}
						else
						{
							it = new Intent(Intent.ACTION_VIEW,Uri.parse("https://plus.google.com/100000000000000000001/"));
						}
						break;
					}
				}
				
				safedk_WDKernel_startActivity_ffabe71abebfedf0d7972bd69c87499b(this, it);  
			}  
			catch (Exception e)  
			{  
			    e.printStackTrace();  
			}

			if(needLoop)
				Looper.loop();
		});
	}
	
	/**
	 * Returns the highest cpuinfo_max_freq over CPUs numbered 0 up to the count of cpuN entries,
	 * as the raw integer in the file (kHz in Linux sysfs), or 0 when nothing could be read.
	 * Example: entries cpu0 to cpu7 give 8 files, and values 1804800 and 2841600 yield 2841600.
	 */
	public int GetMaxCpuFreq()
	{
		int result = 0;

		try
		{
			int maxFreq = 0;
			int cpuNum = 1;
			try
			{
				File dir = new File("/sys/devices/system/cpu/");
				File[] files = dir.listFiles(CPU_FILTER);
				// If listing throws, cpuNum stays 1, so only cpu0 is read.
				cpuNum = files.length;
			} catch (SecurityException e) {
			} catch (NullPointerException e) {
			}

			for (int i = 0; i < cpuNum; i++)
			{
				FileInputStream ins = null;
				try
				{
					String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
					File cpuInfoMaxFreqFile = new File(filename);
					if (cpuInfoMaxFreqFile.exists())
					{
						// Only the leading ASCII digits are parsed, which stops at the trailing
						// newline: "2841600\n" gives 7 digits and the value 2841600.
						int length = 128;
						byte[] fileContents = new byte[length];
						ins = new FileInputStream(cpuInfoMaxFreqFile);
						ins.read(fileContents);
						int digits = 0;
						char ch;
						// count the leading digits
						while (true)
						{
							ch = (char) fileContents[digits];
							if (ch < '0' || ch > '9')
							{
								break;
							}
							if (digits >= length)
							{
								break;
							}
							digits++;
						}
						int freq = Integer.parseInt(new String(fileContents, 0, digits));
						if (freq > maxFreq) {
							maxFreq = freq;
						}
					}
				}
				catch (NumberFormatException e) {
					// A file with no leading digits makes parseInt("") throw, and this handler
					// resets the running maximum to 0 before the later CPUs are read.
					maxFreq = 0;
				}
				finally {
					if (ins != null) {
						ins.close();
					}
				}
			}
			result = maxFreq;
		}
		catch(IOException e)
		{

		}

		Log.e(TAG, "CPU Max Freq" +  result);
		return result;
	}
	
	/**
	 * Accepts names that are "cpu" followed only by digits, such as cpu0 or cpu12, and rejects
	 * cpufreq or cpuidle; a bare "cpu" also passes because the loop has nothing to check.
	 */
	private final FileFilter CPU_FILTER = path ->
	{
		String filename = path.getName();
		if(filename.startsWith("cpu"))
		{
			for (int i = 3; i < filename.length(); i++)
            {
                if (filename.charAt(i) < '0' || filename.charAt(i) > '9')
                {
                    return false;
                }
            }
            return true;
		}
		
		return false;
	};
	
	/**
	 * Opens a mail composer for the mailto address with subject and body extras; if starting it
	 * throws, a short "Failed to send" toast is shown.
	 */
	public void MailSendTo(final String to, final String sub, final String text)
	{
		m_Handler.post(() -> {
			Looper looper = Looper.myLooper();
			boolean needLoop = false;
			
			if(looper == null)
			{
				Looper.prepare();
				needLoop = true;
			}
			
			try{
			    Intent i = new Intent(Intent.ACTION_SENDTO);
			    i.setData(Uri.parse("mailto:" + to));
			    i.putExtra(Intent.EXTRA_SUBJECT, sub);
			    i.putExtra(Intent.EXTRA_TEXT   , text);
			    safedk_WDKernel_startActivity_ffabe71abebfedf0d7972bd69c87499b(this, i);
			}
			catch(Exception ex)
			{
				ShowTips("Failed to send",0);
			}

			if(needLoop)
				Looper.loop();
		});
	}
	
	/**
	 * Returns a random UUID kept in the "system_device_id" preferences, creating and saving it on
	 * the first call so that later calls return the same value; it is per install, not derived
	 * from the hardware. If reading preferences throws, a fresh unsaved UUID is returned.
	 */
	public String GetUUID()
	{
		try
		{
			SharedPreferences mSp = this.getSharedPreferences("system_device_id", Context.MODE_PRIVATE); //创建用来存储UUID的文件
			String dervice_id = mSp.getString("dervice_id", ""); //获取之前存储的UUID
			if (dervice_id != "")
			{
				return dervice_id;
			}
			else
			{
			    String uuid = UUID.randomUUID().toString(); //生成UUID
			    SharedPreferences.Editor editor = mSp.edit(); //获取编辑器
			    editor.putString("dervice_id", uuid); //存入UUID
			    editor.apply(); //提交修改
			    return uuid;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return UUID.randomUUID().toString();
		}
	}
	
	public String GetAppPackageName()
	{
		return this.getApplication().getPackageName();
	}

	// logs the call and ignores a null intent
	public static void safedk_WDKernel_startActivity_ffabe71abebfedf0d7972bd69c87499b(WDKernel kernel, Intent intent){
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/engine/WDKernel;->startActivity(Landroid/content/Intent;)V");
		if(intent == null)
		{
			return;
		}
		// startActivity can still throw when no activity handles the intent; each caller in this
		// class wraps the call in a try block.
		kernel.startActivity(intent);
	}
}
