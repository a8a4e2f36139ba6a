// Stand-in for the maker's Wedo1 SDK (not served by any registry): told when Wedo1SDK.Init has finished.
package com.wedo1;

public interface Wedo1SDKListener
{
	void OnInitialized(boolean bSucceed, String details);
}
