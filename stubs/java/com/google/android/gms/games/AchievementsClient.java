package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;

// Stands in for Play Games v2 AchievementsClient: unlocked achievements and incremented steps.
public class AchievementsClient
{
	public void unlock(String id)
	{
		PlayGames.sUnlocked.add(id);
	}

	public void increment(String id, int numSteps)
	{
		PlayGames.sSteps.merge(id, numSteps, Integer::sum);
	}

	// The achievements screen: its extras hold what it shows.
	public Task<Intent> getAchievementsIntent()
	{
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
				.putStringArrayListExtra("unlocked", new ArrayList<>(PlayGames.sUnlocked))
				.putExtra("steps", new HashMap<>(PlayGames.sSteps)));
	}
}
