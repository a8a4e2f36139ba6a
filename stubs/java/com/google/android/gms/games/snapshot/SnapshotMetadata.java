package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

// Stands in for Play Games v2 SnapshotMetadata: a saved game's name, description and last commit
// time. Parcelable, as the picker hands it back in its result intent.
public class SnapshotMetadata implements Parcelable
{
	private final String mUniqueName;
	private final String mDescription;
	private final long mLastModified;

	public SnapshotMetadata(String uniqueName, String description, long lastModified)
	{
		mUniqueName = uniqueName;
		mDescription = description;
		mLastModified = lastModified;
	}

	public String getUniqueName()
	{
		return mUniqueName;
	}

	public long getLastModifiedTimestamp()
	{
		return mLastModified;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(mUniqueName);
		out.writeString(mDescription);
		out.writeLong(mLastModified);
	}

	public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>()
	{
		@Override
		public SnapshotMetadata createFromParcel(Parcel in)
		{
			return new SnapshotMetadata(in.readString(), in.readString(), in.readLong());
		}

		@Override
		public SnapshotMetadata[] newArray(int size)
		{
			return new SnapshotMetadata[size];
		}
	};
}
