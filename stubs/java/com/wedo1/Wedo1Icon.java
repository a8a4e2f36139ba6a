// Stand-in for the maker's Wedo1 SDK (not served by any registry): icon ads by index. Load readies a
// placeholder icon from the class path with its url from the config ("icon_ad_url_<index>").
package com.wedo1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class Wedo1Icon
{
	private static Wedo1Icon s_Share;

	private Activity activity;
	private final Map<Integer, byte[]> pics = new HashMap<>();
	private final Map<Integer, String> urls = new HashMap<>();

	public static Wedo1Icon Share()
	{
		if (s_Share == null)
			s_Share = new Wedo1Icon();
		return s_Share;
	}

	public void Load(Activity activity, int index)
	{
		this.activity = activity;
		pics.put(index, Wedo1Page.ReadPic("icon.png"));
		urls.put(index, Wedo1SDK.Share().GetCfg("icon_ad_url_" + index));
	}

	public boolean IsReady(int index)
	{
		return pics.containsKey(index);
	}

	public byte[] GetDrawableRaw(int index)
	{
		return pics.get(index);
	}

	public String GetUrl(int index)
	{
		return urls.get(index);
	}

	public void OpenAdUrl(int index, String url)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
