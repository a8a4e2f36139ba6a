package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

// Stands in for Play Games v2 LeaderboardsClient: each player's best score per leaderboard; the rank
// comes from them. Scores never expire here, so every time span and collection ranks the same.
public class LeaderboardsClient
{
	public Task<Intent> getLeaderboardIntent(String leaderboardId)
	{
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId));
	}

	public void submitScore(String leaderboardId, long score)
	{
		PlayGames.sScores.computeIfAbsent(leaderboardId, id -> new HashMap<>()).merge(PlayGames.sPlayer.getPlayerId(), score, Math::max);
	}

	public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection)
	{
		Map<String, Long> best = PlayGames.sScores.getOrDefault(leaderboardId, new HashMap<>());
		Long mine = best.get(PlayGames.sPlayer.getPlayerId());
		if (mine == null)
			return Tasks.forResult(new AnnotatedData<>(null));
		long rank = 1 + best.values().stream().filter(s -> s > mine).count();
		LeaderboardScore score = () -> rank;
		return Tasks.forResult(new AnnotatedData<>(score));
	}
}
