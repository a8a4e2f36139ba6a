// Stand-in for the maker's Wedo1 SDK (not served by any registry): the outcome of a typed redemption code.
package com.wedo1;

public interface Wedo1RedemptionListener
{
	boolean OnResult(String code, int nError, String msg);
}
