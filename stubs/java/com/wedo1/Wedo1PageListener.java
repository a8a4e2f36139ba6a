// Stand-in for the maker's Wedo1 SDK (not served by any registry): events of the house full-screen ad.
package com.wedo1;

public interface Wedo1PageListener
{
	void OnLoaded(boolean bSuccess, String details);

	void OnShowed(boolean bSuccess);

	void OnDismissed();

	void OnClicked();
}
