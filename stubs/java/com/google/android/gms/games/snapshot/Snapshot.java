package com.google.android.gms.games.snapshot;

// Stands in for Play Games v2 Snapshot: a saved game's metadata and contents.
public class Snapshot
{
	private final SnapshotMetadata mMetadata;
	private final SnapshotContents mContents;

	public Snapshot(SnapshotMetadata metadata, SnapshotContents contents)
	{
		mMetadata = metadata;
		mContents = contents;
	}

	public SnapshotMetadata getMetadata()
	{
		return mMetadata;
	}

	public SnapshotContents getSnapshotContents()
	{
		return mContents;
	}
}
