package com.google.android.gms.games;

// Stands in for Play Games v2 Player: the local player's id, name and icon url.
public class Player
{
	private final String mPlayerId;
	private final String mDisplayName;
	private final String mIconImageUrl;

	Player(String playerId, String displayName, String iconImageUrl)
	{
		mPlayerId = playerId;
		mDisplayName = displayName;
		mIconImageUrl = iconImageUrl;
	}

	public String getPlayerId()
	{
		return mPlayerId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public String getIconImageUrl()
	{
		return mIconImageUrl;
	}
}
