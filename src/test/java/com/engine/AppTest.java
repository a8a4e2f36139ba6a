package com.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
			Field share = stub.getDeclaredField("s_Share");
			share.setAccessible(true);
			share.set(null, null);
		}
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Main> entry = Class.forName(intent.getComponent().getClassName()).asSubclass(Main.class);
		main = Robolectric.buildActivity(entry, intent).setup().get();
		Idle(0);
	}

	protected void Accept()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle(0);
		String[] permissions = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		int[] results = new int[permissions.length];
		java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, permissions, results);
		Idle(3000);
	}

	protected static void Idle(long ms)
	{
		long step = 50;
		for (long t = 0; t < ms; t += step)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			try
			{
				Thread.sleep(2);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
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
