package com.google.android.gms.games.leaderboard;

// Stands in for Play Games v2 LeaderboardScore: the player's rank on a leaderboard.
public interface LeaderboardScore
{
	long getRank();
}
