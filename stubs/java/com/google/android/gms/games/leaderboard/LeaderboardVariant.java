package com.google.android.gms.games.leaderboard;

// Stands in for Play Games v2 LeaderboardVariant: the time span and collection constants.
public interface LeaderboardVariant
{
	int TIME_SPAN_ALL_TIME = 2;
	int COLLECTION_PUBLIC = 0;
}
