/*
 * Tests how Main works with the Wedo1 stub SDK: accepting the agreement requests the internet
 * permission, whose result starts SDK init and readies the house and icon ads. It also covers
 * declining, ad pictures and clicks, the update dialog, redemption codes, more games and quit. Cfg
 * writes into the "wedo1_cfg" preferences that the stub's GetCfg reads, so values set before an ad
 * loads or a dialog opens are what it uses.
 */
package com.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.torralin.SpeedNight2.Main;
import com.wedo1.Wedo1Icon;
import com.wedo1.Wedo1SDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class Wedo1Test extends AppTest
{
	void Cfg(String key, String value)
	{
		// commit() writes synchronously, so the value can be read as soon as this returns.
		main.getSharedPreferences("wedo1_cfg", 0).edit().putString(key, value).commit();
	}

	/**
	 * Clicks a button of the newest alert dialog, then idles so the work posted by the click runs.
	 */
	static AlertDialog Click(int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		Idle(0);
		return dialog;
	}

	/**
	 * Takes the next started activity, requires a VIEW intent, and returns its url.
	 */
	String Opened()
	{
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void AgreementStartsWedo1()
	{
		Click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(android.Manifest.permission.INTERNET, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		// The permission result is answered with empty arrays; the test expects Wedo1 init to
		// start anyway.
		main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
		// The stub posts init completion to the main looper, so it is not done until the Idle
		// below.
		assertFalse(Wedo1SDK.Share().IsInit());
		Idle(0);
		assertTrue(Wedo1SDK.Share().IsInit());
		assertTrue(Wedo1Icon.Share().IsReady(4));
		assertTrue(main.IsSelfAdReady());
		// a Main made again (the activity recreated) finds Wedo1 initialized and still readies its house ad
		Main again = Robolectric.buildActivity(Main.class).setup().get();
		again.onRequestPermissionsResult(WDKernel.REQUEST_PERMISSIONS, new String[0], new int[0]);
		Idle(0);
		assertTrue(again.IsSelfAdReady());
	}

	@Test
	public void DeclineRequestsNothing()
	{
		Click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(main).getLastRequestedPermission());
		// After declining no ad is loaded, so the picture is null.
		assertNull(main.GetWD1Ad(true));
	}

	@Test
	public void PictureAndIconAds() throws Exception
	{
		// The urls are set before Accept so the ad loads read them.
		Cfg("page_ad_url", "https://ads.example/page");
		Cfg("icon_ad_url_4", "https://ads.example/icon");
		Accept();
		byte[] h = main.GetWD1Ad(true);
		assertArrayEquals(Wedo1SDK.class.getResourceAsStream("page_h.png").readAllBytes(), h);
		// false must give a different picture from true.
		assertFalse(Arrays.equals(h, main.GetWD1Ad(false)));
		assertEquals("png", main.GetWD1AdFormat());
		main.ClickWD1Ad(main.GetWD1AdUrl());
		assertEquals("https://ads.example/page", Opened());
		assertArrayEquals(Wedo1SDK.class.getResourceAsStream("icon.png").readAllBytes(), main.GetWD1IconAd(4));
		// Only icon index 4 is loaded, so index 3 has no picture.
		assertNull(main.GetWD1IconAd(3));
		main.ClickWD1IconAd(4, main.GetWD1IconUrl(4));
		assertEquals("https://ads.example/icon", Opened());
	}

	@Test
	public void UpdateAboveVersionAsks()
	{
		// The test expects version 16 to be above the app's own version, so CheckUpdate asks.
		Cfg("update_version", "16");
		Cfg("update_url", "https://store.example/app");
		main.CheckUpdate();
		Idle(0);
		Click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://store.example/app", Opened());
	}

	@Test
	public void NoUpdateVersionNoDialog()
	{
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		Cfg("update_url", "https://store.example/app");
		main.CheckUpdate();
		Idle(0);
		// With no update_version set, the newest dialog is still the agreement: CheckUpdate showed
		// nothing.
		assertSame(agreement, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void RedemptionRefusedMoreGamesQuit()
	{
		Accept();
		// One real code, then an empty one, each through its own redemption dialog.
		for (String code : new String[] {"GIFT42", ""})
		{
			main.ShowSerialNumUI();
			Idle(0);
			((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(code);
			Click(AlertDialog.BUTTON_POSITIVE);
		}
		// Results are recorded as code;error;message, with 2 for a refused code and 1 for an empty
		// one.
		assertTrue(EngineCalls().contains("OnRedemptionResult|GIFT42;2;Code not valid for com.torralin.SpeedNight2|-1"));
		assertTrue(EngineCalls().contains("OnRedemptionResult|;1;Please enter a code|-1"));
		Cfg("publisher", "Studio");
		main.ShowMoreGames();
		Idle(0);
		// The publisher value is put into the developer page url.
		assertEquals("https://play.google.com/store/apps/developer?id=Studio", Opened());
		main.ShowQuitAd(true);
		Idle(0);
		Click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
