/*
 * Walks the children of Main's layout, printing each one's class and size and marking the game
 * view and any view that is not visible, then prints the latest alert dialog's title, message and
 * its negative and positive button labels. Nothing is asserted, so it fails only when a lookup
 * throws, such as when no alert dialog was shown and getLatestAlertDialog gives null.
 */
package com.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: `mvn -q test -Dtest=Start` launches Main and prints what its first screen shows.
 */
public class Start extends AppTest
{
	@Test
	public void Show()
	{
		System.out.println("Launched " + main.getClass().getName() + ", engine library loaded");
		for (int i = 0; i < main.mLayout.getChildCount(); i++)
		{
			View view = main.mLayout.getChildAt(i);
			System.out.println("Layout: " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
					+ (view == main.mGLView ? " (game view)" : "") + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
		System.out.println("Buttons: [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] ["
				+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
	}
}
