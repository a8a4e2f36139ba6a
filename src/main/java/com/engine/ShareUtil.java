/*
 * Builds one plain-text ACTION_SEND intent with title as subject and content as text. It then
 * either sends it to a single package or wraps it in the system chooser titled by title. hasApp
 * checks whether a package is installed.
 */
package com.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

// Sharing text with other apps.
public class ShareUtil
{
	public static boolean hasApp(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Only NameNotFoundException means the package is absent; any other exception
			// propagates.
			return false;
		}
	}

	// shares straight to the app packageName
	public static void fixtoolshare(String packageName, Activity activity, String content, String title)
	{
		Intent intent = SendIntent(title, content);
		// With a package set, startActivity throws ActivityNotFoundException when no activity in
		// that package takes the intent.
		intent.setPackage(packageName);
		activity.startActivity(intent);
	}

	// shares through the system's chooser
	public static void shareDirect(Activity activity, String title, String content)
	{
		activity.startActivity(Intent.createChooser(SendIntent(title, content), title));
	}

	private static Intent SendIntent(String title, String content)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		return intent;
	}
}
