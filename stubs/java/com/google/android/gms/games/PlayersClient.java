package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

// Stands in for Play Games v2 PlayersClient (an interface there too, which GoogleCloud relies on when it
// compares it with its SnapshotsClient): the signed-in player. PlayGames gives the implementation.
public interface PlayersClient
{
	Task<Player> getCurrentPlayer();
}
