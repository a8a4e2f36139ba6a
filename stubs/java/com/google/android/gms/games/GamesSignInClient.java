package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

// Stands in for Play Games v2 GamesSignInClient: signed out at first; signIn() signs a local player in.
public class GamesSignInClient
{
	public Task<AuthenticationResult> isAuthenticated()
	{
		return Tasks.forResult(new AuthenticationResult(PlayGames.sPlayer != null));
	}

	public Task<AuthenticationResult> signIn()
	{
		if (PlayGames.sPlayer == null)
			PlayGames.sPlayer = new Player(UUID.randomUUID().toString(), "Player", "");
		return Tasks.forResult(new AuthenticationResult(true));
	}
}
