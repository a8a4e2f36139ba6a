/*
 * Gives each Robolectric test a freshly launched Main. Launch clears static state in the Wedo1
 * singletons and PlayGames, finds the launcher activity through the package's launch intent, then
 * builds it and drains the main looper. Accept clicks the agreement's positive button, grants
 * every permission last requested, and waits until AppLovin reports it is initialized. EngineCalls
 * returns the messages logged under tag "game".
 */
package com.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.games.PlayGames;
import com.torralin.SpeedNight2.Main;
import com.wedo1.Wedo1Icon;
import com.wedo1.Wedo1Page;
import com.wedo1.Wedo1SDK;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Launches Main as Android launches the manifest's launcher activity; the agreement dialog is then showing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	protected Main main;

	@Before
	public void Launch() throws Exception
	{
		// the stand-ins' singletons live as long as the class loader, which the tests share
		for (Class<?> stub : new Class<?>[] {Wedo1SDK.class, Wedo1Page.class, Wedo1Icon.class})
		{
			ReflectionHelpers.setStaticField(stub, "s_Share", null);
		}
		ReflectionHelpers.setStaticField(PlayGames.class, "sPlayer", null);
		for (String state : new String[] {"sScores", "sSteps", "sSaved"})
		{
			ReflectionHelpers.<Map<?, ?>>getStaticField(PlayGames.class, state).clear();
		}
		ReflectionHelpers.<Set<?>>getStaticField(PlayGames.class, "sUnlocked").clear();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher activity is not a Main.
		Class<? extends Main> entry = Class.forName(intent.getComponent().getClassName()).asSubclass(Main.class);
		// setup drives the activity through create, start and resume before it is returned.
		main = Robolectric.buildActivity(entry, intent).setup().get();
		Idle(0);
	}

	protected void Accept()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle(0);
		String[] permissions = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		int[] results = new int[permissions.length];
		// Every permission is granted, so the tests follow the all-granted path.
		java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, permissions, results);
		Idle(3000);
		// AppLovin starts up on its own threads; its first start in a JVM takes seconds of real time
		for (int i = 0; i < 300 && !AppLovinSdk.getInstance(main).isInitialized(); i++)
		{
			// This gives up after 300 rounds of about 200 ms real sleep each, with no failure
			// raised.
			Sleep(200);
			Idle(100);
		}
		Idle(0);
	}

	protected static void Idle(long ms)
	{
		long step = 50;
		// The main looper advances in 50 ms steps. Idle(120) runs steps at t = 0, 50 and 100,
		// which is 150 ms of looper time, while Idle(0) only runs what is already due. The 2 ms
		// real sleep between steps lets other threads post work.
		for (long t = 0; t < ms; t += step)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			Sleep(2);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void Sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			// Rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	protected static List<String> EngineCalls()
	{
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game"))
		{
			calls.add(item.msg);
		}
		return calls;
	}
}
