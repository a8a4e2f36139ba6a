package com.engine;

import android.content.Intent;

/**
 * Full-screen ad contract: activity lifecycle hooks plus show, show state, readiness, index and weight.
 */
public interface FullAdObj
{
	void OnStart();
	void OnResume();
	void OnPause();
	void OnStop();
	void OnDestroy();
	void OnActivityResult(int requestCode, int resultCode, Intent data);
	void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	void OnBackPress();
	void OnHome();

	void Show(boolean isFull);
	boolean IsShow();
	boolean IsReady();
	int GetIndex();
	int GetWeight();
}
