package com.google.android.gms.games.snapshot;

// Stands in for Play Games v2 SnapshotMetadataChange: the description a commit gives a saved game.
public class SnapshotMetadataChange
{
	private final String mDescription;

	private SnapshotMetadataChange(String description)
	{
		mDescription = description;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public static class Builder
	{
		private String mDescription;

		public Builder setDescription(String description)
		{
			mDescription = description;
			return this;
		}

		public SnapshotMetadataChange build()
		{
			return new SnapshotMetadataChange(mDescription);
		}
	}
}
