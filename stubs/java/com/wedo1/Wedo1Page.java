// Stand-in for the maker's Wedo1 SDK (not served by any registry): the house full-screen ad. Load readies a
// placeholder ad (pictures from the class path, url from the config); Show shows it full screen once.
package com.wedo1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Wedo1Page
{
	private static Wedo1Page s_Share;

	private Context context;
	private Wedo1PageListener listener;
	private boolean bPicH = false;
	private boolean bPicV = false;
	private byte[] picH;
	private byte[] picV;
	private String url = "";
	private boolean bReady = false;

	public static Wedo1Page Share()
	{
		if (s_Share == null)
			s_Share = new Wedo1Page();
		return s_Share;
	}

	static byte[] ReadPic(String name)
	{
		try (InputStream in = Wedo1Page.class.getResourceAsStream(name))
		{
			return in.readAllBytes();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void Init(Context context, Wedo1PageListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	public void EnableNavitePic(boolean h, boolean v)
	{
		bPicH = h;
		bPicV = v;
	}

	public void Load()
	{
		picH = bPicH ? ReadPic("page_h.png") : null;
		picV = bPicV ? ReadPic("page_v.png") : null;
		url = Wedo1SDK.Share().GetCfg("page_ad_url");
		bReady = true;
		listener.OnLoaded(true, "placeholder ad " + url);
	}

	public boolean IsReady()
	{
		return bReady;
	}

	// Shown once: the ad is used up until the next Load.
	public void Show()
	{
		byte[] pic = picV != null ? picV : ReadPic("page_v.png");
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(context);
		image.setImageBitmap(BitmapFactory.decodeByteArray(pic, 0, pic.length));
		image.setOnClickListener(v -> OpenAdUrl(url));
		dialog.setContentView(image);
		dialog.setOnDismissListener(d -> listener.OnDismissed());
		bReady = false;
		dialog.show();
		listener.OnShowed(true);
	}

	public byte[] GetNavitePicH()
	{
		return picH;
	}

	public byte[] GetNavitePicV()
	{
		return picV;
	}

	public String GetNavitePicFormat()
	{
		return "png";
	}

	public String GetUrl()
	{
		return url;
	}

	public void OpenAdUrl(String url)
	{
		listener.OnClicked();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
