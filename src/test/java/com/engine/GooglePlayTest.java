package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GooglePlayTest extends AppTest
{
	// No store answers, so the default price; a purchase the billing library delivers whose
	// signature does not verify is neither consumed nor reported
	@Test
	public void Purchase()
	{
		Accept();
		assertEquals("$0.99", main.GetLocalPrice("coins", "$0.99"));
		main.sku_list.add("coins");
		String json = "{\"orderId\":\"GPA.1\",\"productId\":\"coins\",\"purchaseState\":0,\"purchaseToken\":\"t\"}";
		main.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
		Idle(100);
		List<String> log = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("wedo1_googleplayiap"))
			log.add(item.msg);
		assertTrue(log.contains("Purchase signature verification failed: GPA.1"));
		assertFalse(log.stream().anyMatch(m -> m.startsWith("onConsumeResponse")));
		assertFalse(EngineCalls().stream().anyMatch(c -> c.startsWith("OnBuyItem")));
	}

	// Signed out, ShowLeaderboard signs in; then a score reported gives a rank, an achievement unlocks
	@Test
	public void PlayGames()
	{
		Accept();
		shadowOf(main).clearNextStartedActivities();
		assertFalse(main.IsLoginGoogle());
		main.ShowLeaderboard("board");
		Idle(0);
		assertEquals("Signing in to Google...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.IsLoginGoogle());
		main.ReportScore("board", 500);
		main.LoadLeaderboard("board");
		main.UnLockAchievement("first");
		main.ShowAchievement();
		Idle(0);
		assertEquals(1, main.GetLeaderboard("board"));
		assertEquals(List.of("first"), shadowOf(main).getNextStartedActivity().getStringArrayListExtra("unlocked"));
	}

	// A failed player lookup leaves the player signed in, named "???"
	@Test
	public void PlayerLookupFails()
	{
		PlayersClient failing = () -> Tasks.forException(new IOException("network error"));
		ReflectionHelpers.callInstanceMethod(GooglePayActive.class, main, "onConnected", ClassParameter.from(PlayersClient.class, failing));
		Idle(0);
		assertTrue(main.IsLoginGoogle());
		assertEquals("???", main.GetCurrentUserName());
	}

	// A new save uploads the engine's user data; choosing it loads the data back and asks for a restart
	@Test
	public void CloudSave()
	{
		((GooglePayActive) main).mCloud = new GoogleCloud(main, 3);
		Accept();
		shadowOf(main).clearNextStartedActivities();
		main.LoginGoogle();
		Idle(0);
		main.CallJni("OnReloadUseData", "1", "level=7".getBytes());
		Pick(new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
		ArrayList<SnapshotMetadata> saves = Pick(null).getParcelableArrayListExtra("snapshots");
		assertEquals(1, saves.size());
		Pick(new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, saves.get(0)));
		assertEquals(2, Collections.frequency(EngineCalls(), "OnReloadUseData|1|7"));
		assertEquals("Data has reloaded, please restart this app!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	// Opens the save picker and answers it as the picker would: with the result, or cancelled for null
	private Intent Pick(Intent result)
	{
		main.ShowCloudSaveUI();
		Idle(0);
		Intent picker = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(picker, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
		Idle(1000);
		return picker;
	}
}
