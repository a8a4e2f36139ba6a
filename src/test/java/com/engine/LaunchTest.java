/*
 * Checks Main right after launch: a CallJni call reaches the engine call record, the game view
 * sits in the layout at its full width, and the agreement dialog is showing with both policy links
 * in its message.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class LaunchTest extends AppTest
{
	@Test
	public void LaunchLoadsEngineLaysOutGameViewAndShowsAgreement()
	{
		main.CallJni("Ping", "x", new byte[3]);
		assertEquals(List.of("Ping|x|3"), EngineCalls());
		assertSame(main.mLayout, main.mGLView.getParent());
		// The width > 0 part stops two views that were never measured (0 == 0) from passing.
		assertTrue(main.mGLView.getWidth() > 0 && main.mGLView.getWidth() == main.mLayout.getWidth());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String text = shadowOf(dialog).getMessage().toString();
		assertTrue(text.contains("https://www.studio.example/dc/useragreement.html") && text.contains("https://www.studio.example/dc/privacy.html"));
	}
}
