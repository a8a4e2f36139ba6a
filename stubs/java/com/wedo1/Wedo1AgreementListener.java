// Stand-in for the maker's Wedo1 SDK (not served by any registry): the user's answer to the agreement dialog.
package com.wedo1;

public interface Wedo1AgreementListener
{
	void OnResult(boolean b);
}
