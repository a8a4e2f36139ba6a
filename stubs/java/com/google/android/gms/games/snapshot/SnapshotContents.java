package com.google.android.gms.games.snapshot;

// Stands in for Play Games v2 SnapshotContents: the bytes of a saved game.
public class SnapshotContents
{
	private byte[] mData;

	public SnapshotContents(byte[] data)
	{
		mData = data;
	}

	public byte[] readFully()
	{
		return mData.clone();
	}

	public boolean writeBytes(byte[] content)
	{
		mData = content.clone();
		return true;
	}
}
