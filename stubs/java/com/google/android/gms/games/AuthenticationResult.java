package com.google.android.gms.games;

// Stands in for Play Games v2 AuthenticationResult: whether the player is signed in.
public class AuthenticationResult
{
	private final boolean mAuthenticated;

	AuthenticationResult(boolean authenticated)
	{
		mAuthenticated = authenticated;
	}

	public boolean isAuthenticated()
	{
		return mAuthenticated;
	}
}
