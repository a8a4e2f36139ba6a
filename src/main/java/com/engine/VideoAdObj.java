package com.engine;

import android.content.Intent;

/**
 * Rewarded video contract: activity lifecycle hooks plus show, show state, readiness, index and weight.
 */
public interface VideoAdObj
{
	void OnStart();
	void OnResume();
	void OnPause();
	void OnStop();
	void OnDestroy();
	void OnActivityResult(int requestCode, int resultCode, Intent data);
	void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	void OnBackPress();

	void ShowVideo();
	boolean IsVideoShow();
	boolean IsVideoReady();
	int GetIndex();
	int GetWeight();
}
