package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

// Stands in for Play Games v2 SnapshotsClient: saved games kept in memory. An opened snapshot is a
// copy; only commitAndClose stores what was written to it.
public class SnapshotsClient
{
	public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
	public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";

	// One device writes here, so an open never meets a conflicting commit.
	public static class DataOrConflict<T>
	{
		private final T mData;

		DataOrConflict(T data)
		{
			mData = data;
		}

		public boolean isConflict()
		{
			return false;
		}

		public T getData()
		{
			return mData;
		}

		public SnapshotConflict getConflict()
		{
			return null;
		}
	}

	public interface SnapshotConflict
	{
		Snapshot getSnapshot();
	}

	// The picker screen: its extras list the saves it shows.
	public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots)
	{
		ArrayList<SnapshotMetadata> saves = new ArrayList<>();
		for (Snapshot saved : PlayGames.sSaved.values())
			saves.add(saved.getMetadata());
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putParcelableArrayListExtra("snapshots", saves));
	}

	// GoogleCloud always passes createIfNotFound true: an unknown name is created empty.
	public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound)
	{
		Snapshot saved = PlayGames.sSaved.computeIfAbsent(fileName, name ->
				new Snapshot(new SnapshotMetadata(name, "", System.currentTimeMillis()), new SnapshotContents(new byte[0])));
		return Tasks.forResult(new DataOrConflict<>(new Snapshot(saved.getMetadata(), new SnapshotContents(saved.getSnapshotContents().readFully()))));
	}

	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change)
	{
		SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), change.getDescription(), System.currentTimeMillis());
		PlayGames.sSaved.put(metadata.getUniqueName(), new Snapshot(metadata, new SnapshotContents(snapshot.getSnapshotContents().readFully())));
		return Tasks.forResult(metadata);
	}

	// An opened snapshot is a copy, so closing it without a commit leaves the stored save as it was.
	public Task<Void> discardAndClose(Snapshot snapshot)
	{
		return Tasks.forResult(null);
	}

	// Reached only on a conflict, which never happens here: the chosen snapshot is stored as it is.
	public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot)
	{
		PlayGames.sSaved.put(snapshot.getMetadata().getUniqueName(), snapshot);
		return Tasks.forResult(new DataOrConflict<>(snapshot));
	}
}
