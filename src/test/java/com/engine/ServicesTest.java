/*
 * Drives the services Main offers the engine on a Robolectric activity: text input dialogs, the
 * message, rate, toast and loading UI, outgoing intents, device facts and delayed notifications.
 * Results are read back from Robolectric shadows, from started intents that Started takes one at a
 * time, and from the engine call record. Each call is followed by Idle(0) before its effect is
 * checked.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.torralin.SpeedNight2.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

public class ServicesTest extends AppTest
{
	// OK hands the typed text to the engine, Cancel nothing; the password flag hides the text
	@Test
	public void TextInput()
	{
		EditText et = Input("name", false);
		assertFalse(et.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Cancel on the first dialog must record nothing, so the count at the end stays 1.
		Button(et, 1).performClick();
		et = Input("secret", true);
		assertTrue(et.getTransformationMethod() instanceof PasswordTransformationMethod);
		et.setText("typed");
		Button(et, 0).performClick();
		assertEquals(1, EngineCalls().stream().filter(c -> c.startsWith("OnTextInput")).count());
		// The OK click is expected as one record, "OnTextInput|typed|-1", with the typed text.
		assertTrue(EngineCalls().contains("OnTextInput|typed|-1"));
	}

	private EditText Input(String text, boolean pwd)
	{
		main.ShowInputDlg(text, pwd);
		Idle(0);
		// The field is looked up by id 2215; if Main gives it another id this returns null and the
		// test fails with a NullPointerException.
		return ShadowDialog.getLatestDialog().findViewById(2215);
	}

	// the OK (0) or Cancel (1) button below the text field
	private static View Button(EditText et, int index)
	{
		// Assumes the button row is the second child of the field's parent, so reordering Main's
		// dialog layout breaks this lookup.
		return ((ViewGroup) ((ViewGroup) et.getParent()).getChildAt(1)).getChildAt(index);
	}

	// Message box, rate dialog whose OK opens the url, tips, loading spinner
	@Test
	public void Dialogs()
	{
		main.ShowMessageBox("Title", "Message");
		Idle(0);
		assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		main.ShowRateDlg("Rate", "Rate us", "https://example.com/rate");
		Idle(0);
		View ok = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		// The positive button must start a VIEW of exactly the url passed to ShowRateDlg.
		assertEquals("https://example.com/rate", Started(ok::performClick).getDataString());
		main.ShowTips("Hello", 0);
		Idle(0);
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		// The spinner is expected as the layout's second child, already present before
		// ShowLoading.
		View bar = main.mLayout.getChildAt(1);
		assertTrue(bar instanceof ProgressBar);
		main.ShowLoading();
		Idle(0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		main.HideLoading();
		Idle(0);
		// Hiding must give GONE, not INVISIBLE.
		assertEquals(View.GONE, bar.getVisibility());
	}

	// Links (through the store app once installed), social pages, mail, share
	@Test
	public void Links()
	{
		// Before the store app is installed the market link opens with no target package.
		assertNull(Started(() -> main.ShowLink("market://details?id=x")).getPackage());
		Install("com.android.vending");
		assertEquals("com.android.vending", Started(() -> main.ShowLink("market://details?id=x")).getPackage());
		// OpenSNSUrl indexes 0, 1 and 2 map to these hosts in this order.
		String[] hosts = {"twitter.com", "facebook.com", "plus.google.com"};
		for (int i = 0; i < 3; i++)
		{
			final int index = i;
			assertEquals(hosts[i], Started(() -> main.OpenSNSUrl(index)).getData().getHost());
		}
		Intent mail = Started(() -> main.MailSendTo("a@example.com", "Sub", "Text"));
		assertEquals("mailto:a@example.com", mail.getDataString());
		assertEquals("Sub", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		assertFalse(main.HasApp("com.example.chat"));
		Install("com.example.chat");
		assertTrue(main.HasApp("com.example.chat"));
		Intent share = Started(() -> main.Share("Title", "Content", "com.example.chat"));
		assertEquals("com.example.chat", share.getPackage());
		assertEquals("Content", share.getStringExtra(Intent.EXTRA_TEXT));
		// An empty package name gives a chooser wrapping the send intent in EXTRA_INTENT, not a
		// direct share.
		share = Started(() -> main.Share("Title", "Content", ""));
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("Content", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each check sees only what its own
	 * call started; if nothing started it is null and the caller's getter throws.
	 */
	private Intent Started(Runnable call)
	{
		call.run();
		Idle(0);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Registers the package with Robolectric's shadow package manager, which HasApp and the link
	 * and share code then find.
	 */
	private void Install(String packageName)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(main.getPackageManager()).installPackage(info);
	}

	// Device facts; the UUID stays the same on the next call and after a restart
	@Test
	public void DeviceFacts()
	{
		assertEquals(Locale.getDefault().getLanguage(), main.GetCurrentLanguage());
		assertEquals(Locale.getDefault().getCountry(), main.GetCountry());
		// The network time is expected to be an empty string on this test device.
		assertEquals("", main.GetCurrentNetworkTime());
		// A value that is not a number fails here with NumberFormatException.
		assertTrue(Long.parseLong(main.GetElapsedRealtime()) >= 0);
		assertTrue(main.GetDeviceMemory() > 0);
		assertTrue(main.GetMaxCpuFreq() >= 0);
		assertEquals("com.torralin.SpeedNight2", main.GetAppPackageName());
		assertEquals("googleplay", main.GetPublishPlatform());
		String uuid = main.GetUUID();
		assertEquals(uuid, main.GetUUID());
		main.finish();
		// A freshly built Main must return the same UUID, so the value has to outlive the activity
		// instance.
		assertEquals(uuid, Robolectric.buildActivity(Main.class).setup().get().GetUUID());
	}

	// A notification on the app's channel that opens Main, posted once its delay has passed
	@Test
	public void Notification()
	{
		main.SetNotification(7, "Text", "Title", 60);
		Idle(0);
		ShadowNotificationManager manager = shadowOf(main.getSystemService(NotificationManager.class));
		// Right after the call nothing is posted yet: the last argument, 60, is a delay.
		assertNull(manager.getNotification(7));
		// Advancing the main looper clock by 60 seconds lets the delayed post run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Notification n = manager.getNotification(7);
		assertNotNull(n.getSmallIcon());
		// The channel id is expected to equal the package name.
		assertEquals(main.getPackageName(), n.getChannelId());
		assertEquals("Title", shadowOf(n).getContentTitle());
		assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
