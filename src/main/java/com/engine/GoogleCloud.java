/*
 * Backs up and restores the game's user data as Play Games saved games (snapshots). ShowSaveUI
 * opens the picker, and onActivityResult, which the activity must forward, either loads the chosen
 * snapshot or saves a new one under a fresh name. Loads and saves each run on a background task
 * that blocks on Play Games tasks and settles conflicts through processSnapshotOpenResult. They
 * report through native calls and through toasts posted to the constructing thread. Both share
 * mCurSnapshotName and a single progress dialog, and both need onConnected to have set the
 * snapshots client first.
 */
package com.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.Locale;

/**
 * Play Games saved-game upload and restore. The snapshots client exists only between onConnected
 * and onDisconnected. Calls outside that window throw and are logged; a load also reports "0".
 */
public class GoogleCloud {

    /**
     * Activity used for dialogs and toasts, for starting the picker, and for passing loaded data
     * to native code through CallJni.
     */
    EngineActive context;
    private static final String TAG = "GoogleCloud";
    /**
     * Supplies the bytes to upload. An empty array means there is nothing to save.
     */
    public native byte[] nativeGetUserData();
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int RC_SAVED_GAMES = 9009;

    private GamesSignInClient mGoogleSignInClient;
    private PlayersClient mPlayersClient = null;
    private SnapshotsClient mSnapshotsClient = null;
    /**
     * Created on the constructing thread's looper. ShowTips and ShowRestart are called from worker
     * threads but run their UI work there.
     */
    Handler handle = new Handler();
    int MaxNumberOfSavedGamesToShow = 0;
    /**
     * Limit on the count inside processSnapshotOpenResult; that method shows how many resolves
     * this allows.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

    ProgressDialog mProgressDlg = null;
    /**
     * Name of the snapshot that the next open or resolve works on. onActivityResult sets it before
     * a load or save starts.
     */
    String mCurSnapshotName = null;

    /*********入口**********/
    public GoogleCloud(EngineActive context, int maxSaveGames) {
        this.context = context;
        MaxNumberOfSavedGamesToShow = maxSaveGames;
    }

    public void ShowSaveUI(){
        try {
            // Picker titled "My Saves", with add and delete allowed and at most
            // MaxNumberOfSavedGamesToShow entries. The add button is what produces
            // EXTRA_SNAPSHOT_NEW below.
            Task<Intent> intentTask = mSnapshotsClient.getSelectSnapshotIntent("My Saves", true, true, MaxNumberOfSavedGamesToShow);
            intentTask.addOnCompleteListener(new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(Task<Intent> task) {
                    if(task.isSuccessful()){
                        Intent selectIntent = task.getResult();
                        if (selectIntent != null) {
                            // The picker's choice comes back through onActivityResult with
                            // RC_SAVED_GAMES.
                            context.startActivityForResult(selectIntent, RC_SAVED_GAMES);
                        }
                    } else {
                        Log.e(TAG, task.getException().toString());
                    }
                }
            });
        } catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Any other request code, a cancelled picker or a null intent is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch ( requestCode )
        {
            case RC_SAVED_GAMES: {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
                        // Load a snapshot.
                        Log.d(TAG, "Selected a save!");
                        SnapshotMetadata snapshotMetadata = intent.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
                        // The name is stored first because the loading task and conflict
                        // resolution read this field, not the metadata.
                        mCurSnapshotName = snapshotMetadata.getUniqueName();
                        loadFromSnapshot(snapshotMetadata);
                    } else if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
                        // Create a new snapshot named with a unique string
                        Log.d(TAG, "Add a new save!");
                        // The new name is "snapshot_" plus the current time in milliseconds, so
                        // its uniqueness depends on that clock.
                        mCurSnapshotName = "snapshot_" + new Date().getTime();
                        saveSnapshot();
                    }
                }
            } break;
        }
    }

    // 加载存档
    private void loadFromSnapshot(final SnapshotMetadata snapshotMetadata) {
        AsyncTaskExecutorService loadingTask = new AsyncTaskExecutorService<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void params) {
                Log.i(TAG, "Load snapshot: " + mCurSnapshotName);
                try {
                    Task<SnapshotsClient.DataOrConflict<Snapshot>> task = mSnapshotsClient.open(mCurSnapshotName, true);
                    // Blocks the worker thread. A failed task throws here and lands in the outer
                    // catch, which reports "0"; the finally closes the dialog.
                    Tasks.await(task);
                    SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict = task.getResult();
                    if (task.isSuccessful()) {
                        // If three resolves don't settle a conflict, this returns null. The read
                        // below then throws into the inner catch, which reports "0".
                        Snapshot snapshot = processSnapshotOpenResult(dataOrConflict, 0);
                        try {
                            byte[] loadData = snapshot.getSnapshotContents().readFully();
                            // The snapshot is only read, so it is discarded instead of committed.
                            mSnapshotsClient.discardAndClose(snapshot);
                            Log.i(TAG,"loadFromSnapshot mSaveGameData length:" + loadData.length);
                            if(loadData!=null && loadData.length>0){
                                // "1" with the bytes tells native code to take the restored data.
                                // The restart dialog then follows.
                                context.CallJni("OnReloadUseData", "1", loadData);
                                ShowTips("Success to load save game data.");
                                ShowRestart();
                            }else{
                                ShowTips("Failed to load game.");
                                context.CallJni("OnReloadUseData", "0", null);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error while reading Snapshot.", e);
                            context.CallJni("OnReloadUseData", "0", null);
                        }
                    } else {
                        Log.e(TAG, "Error while loading: " + task.getException().toString());
                        context.CallJni("OnReloadUseData", "0", null);
                    }
                }  catch (Exception ex)
                {
                    Log.e(TAG, ex.toString());
                    context.CallJni("OnReloadUseData", "0", null);
                } finally {
                    if(mProgressDlg!= null)
                        mProgressDlg.dismiss();
                }
                // The return value is not used; onPostExecute does nothing.
                return 0;
            }
            // Cancelling only closes the dialog; no native callback is made.
            @Override
            protected void onCancelled() {
                if(mProgressDlg != null)
                    mProgressDlg.dismiss();
            }
            @Override
            protected void onPostExecute(Integer result) {
            }
        };
        // One dialog is shared by load and save. Later calls retitle it, point its cancel at their
        // own task and show it again.
        if(mProgressDlg == null)
            mProgressDlg = ProgressDialog.show(this.context, "Loading...", "Please wait...", true, true, new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    loadingTask.cancel();
                }
            });
        else
        {
            mProgressDlg.setTitle("Loading...");
            mProgressDlg.setOnCancelListener(dialog -> loadingTask.cancel());
            mProgressDlg.show();
        }

        // The task starts only after the dialog is set up, so its finally block or onCancelled can
        // close the dialog.
        loadingTask.execute();
    }

    // 存储存档
    void saveSnapshot() {
        AsyncTaskExecutorService saveTask = new AsyncTaskExecutorService<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void params) {
                try {
                    Log.i(TAG, "Save snapshot: " + mCurSnapshotName );
                    // The second argument, true, creates the snapshot if none has this name, which
                    // is how a new save gets its file.
                    Task<SnapshotsClient.DataOrConflict<Snapshot>> task = mSnapshotsClient.open(mCurSnapshotName, true);
                    Tasks.await(task);
                    SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict = task.getResult();
                    // Tasks.await throws when the open fails, so that case ends in the outer catch
                    // and also returns false.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Could not open Snapshot for update.");
                        return false;
                    }
                    // The same conflict rule applies here: the newer snapshot wins before the new
                    // data is written over it.
                    Snapshot snapshot = processSnapshotOpenResult(dataOrConflict, 0);
                    try{
                        byte[] saveGameData = nativeGetUserData();
                        // With empty native data nothing is written, the snapshot is discarded,
                        // and the user only sees a tip.
                        if(saveGameData.length==0){
                            mSnapshotsClient.discardAndClose(snapshot);
                            Log.i(TAG, "Failed, Game data is null.");
                            ShowTips("Failed, Game data is null.");
                        }else{
                            Log.e(TAG, "saveSnapshot mSaveGameData length:" + saveGameData.length);
                            // The description shown in the picker is the save's time, as
                            // Date.toString text.
                            String desc = new Date().toString();
                            snapshot.getSnapshotContents().writeBytes(saveGameData);
                            Log.i(TAG, "writeSnapshot data len:" + saveGameData.length);
                            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                    .setDescription(desc)
                                    .build();
                            Log.i(TAG, "begain to commitAndClose");
                            Task<SnapshotMetadata> commitTask = mSnapshotsClient.commitAndClose(snapshot, metadataChange);
                            // Blocks the worker thread until the commit finishes.
                            Tasks.await(commitTask);
                            if(commitTask.isSuccessful()){
                                Log.i(TAG, "Success to commit Snapshot.");
                                ShowTips("Success to save game.");
                            }else{
                                Log.e(TAG, "Failed to commit Snapshot.");
                                ShowTips("Failed to save game.");
                            }
                        }
                    }catch (Exception ex){
                        Log.e(TAG, "Read use data file failed!");
                        ShowTips("Read use data file failed!");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                    return false;
                } finally {
                    if(mProgressDlg !=null )
                        mProgressDlg.dismiss();
                }
                // true only means the snapshot opened; onPostExecute ignores it.
                return true;
            }
            @Override
            protected void onCancelled() {
                if(mProgressDlg != null)
                    mProgressDlg.dismiss();
            }

            @Override
            protected void onPostExecute(Boolean result) {

            }
        };
        if(mProgressDlg == null)
            mProgressDlg = ProgressDialog.show(this.context, "Uploading...", "Please wait...", true, true, new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    saveTask.cancel();
                }
            });
        else
        {
            mProgressDlg.setTitle("Uploading...");
            mProgressDlg.setOnCancelListener(dialog -> saveTask.cancel());
            mProgressDlg.show();
        }
        saveTask.execute();
    }

    // Conflict resolution for when Snapshots are opened.
    private Snapshot processSnapshotOpenResult(SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict, int retryCount) throws Exception {
        // The count goes up on entry: a call with 0 makes it 1, its retry makes it 2 and the next
        // makes it 3. The third conflict sends a resolve but returns null, so at most two resolve
        // results are awaited.
        retryCount++;
        if (dataOrConflict.isConflict()) {
            // There was a conflict that needs to be resolved.
            SnapshotsClient.SnapshotConflict conflict = dataOrConflict.getConflict();
            Snapshot snapshot = dataOrConflict.getData();
            Snapshot conflictSnapshot = conflict.getSnapshot();
            // Resolve between conflicts by selecting the newest of the conflicting snapshots.
            Snapshot resolvedSnapshot = snapshot;
            // The later last-modified time wins. On a tie, the opened snapshot's data is kept.
            if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                resolvedSnapshot = conflictSnapshot;
            }
            // The resolve is keyed by mCurSnapshotName, so that field must name the snapshot that
            // was opened.
            Task<SnapshotsClient.DataOrConflict<Snapshot>> task = mSnapshotsClient.resolveConflict(mCurSnapshotName, resolvedSnapshot);
            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                // Recursively attempt again once the resolve has finished
                return processSnapshotOpenResult(Tasks.await(task), retryCount);
            } else {
                // Failed, log error and show Toast to the user
                String message = "Could not resolve snapshot conflicts";
                Log.e(TAG, message);
                ShowTips(message);
                return null;
            }
        }
        // With no conflict, the opened data is returned unchanged.
        return dataOrConflict.getData();
    }

    private void ShowTips(final String msg) {
        handle.post(new Runnable() {
            public void run() {
                // With no activity, the tip is only logged.
                if (GoogleCloud.this.context!= null) {
                    Toast.makeText(GoogleCloud.this.context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.e(TAG, "where is mActivity????");
                }
            }
        });
    }

    private void ShowRestart(){
        handle.post(new Runnable() {
            public void run() {
                Locale locale = Locale.getDefault();
                // Chinese text is used when the device language is "zh", and English otherwise.
                boolean china = locale.getLanguage().equals("zh");
                AlertDialog dlg = new AlertDialog.Builder(GoogleCloud.this.context)
                        .setTitle(china ? "提示" : "Tips")
                        .setMessage(china ? "数据载入成功, 请手动重启游戏!" : "Data has reloaded, please restart this app!")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The dialog can't be cancelled, so Ok is the only way out, and it
                                // finishes the activity, as the message asking for a restart says.
                                GoogleCloud.this.context.finish();
                            }
                        }).create();
                dlg.show();
            }
        });
    }

    public void onConnected(PlayersClient playersClient) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        if (mSnapshotsClient != playersClient) {
            mPlayersClient = playersClient;
            // Rebuilds the snapshots client. The players client is only stored in mPlayersClient.
            onAccountChanged(playersClient);
        }
    }

    private void onAccountChanged(final PlayersClient playersClient) {
        // The snapshots client is made from the activity, not from the players client passed in.
        mSnapshotsClient = PlayGames.getSnapshotsClient(this.context);
    }

    public void onDisconnected() {
        // After this, ShowSaveUI, load and save throw on the null client and log (a load also reports "0").
        mSnapshotsClient = null;
    }

}
