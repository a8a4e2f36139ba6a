package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Stands in for Play Games Services v2 (play-services-games-v2), which no registry here serves.
// The Play Games service's state is kept here in memory; the clients read and change it.
public final class PlayGames
{
	// The signed-in player; null while signed out.
	static Player sPlayer = null;
	// Leaderboard id -> player id -> that player's best score.
	static final Map<String, Map<String, Long>> sScores = new HashMap<>();
	static final Set<String> sUnlocked = new HashSet<>();
	// Achievement id -> steps incremented so far.
	static final Map<String, Integer> sSteps = new HashMap<>();
	// Saved game name -> what was last committed; written from GoogleCloud's worker thread.
	static final Map<String, Snapshot> sSaved = new ConcurrentHashMap<>();

	public static GamesSignInClient getGamesSignInClient(Activity activity)
	{
		return new GamesSignInClient();
	}

	public static PlayersClient getPlayersClient(Activity activity)
	{
		return () -> Tasks.forResult(sPlayer);
	}

	public static AchievementsClient getAchievementsClient(Activity activity)
	{
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Activity activity)
	{
		return new LeaderboardsClient();
	}

	public static SnapshotsClient getSnapshotsClient(Activity activity)
	{
		return new SnapshotsClient();
	}
}
