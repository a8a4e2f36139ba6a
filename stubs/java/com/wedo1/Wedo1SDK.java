// Stand-in for the maker's Wedo1 SDK (not served by any registry): init, config stored on the device,
// user agreement, redemption codes (no server here, so every code is refused), more games and quit.
package com.wedo1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class Wedo1SDK
{
	private static final String CFG_FILE = "wedo1_cfg";
	private static final int ERROR_EMPTY_CODE = 1;
	private static final int ERROR_CODE_REFUSED = 2;

	private static Wedo1SDK s_Share;

	private Activity activity;
	private boolean bInit = false;
	private final List<Wedo1SDKListener> waiting = new ArrayList<>();

	public static Wedo1SDK Share()
	{
		if (s_Share == null)
			s_Share = new Wedo1SDK();
		return s_Share;
	}

	// Finishes later on the main thread, as a networked SDK does, then tells every listener that asked.
	public void Init(Activity activity, Wedo1SDKListener listener, String appId, boolean test)
	{
		this.activity = activity;
		waiting.add(listener);
		new Handler(Looper.getMainLooper()).post(() ->
		{
			bInit = true;
			List<Wedo1SDKListener> listeners = new ArrayList<>(waiting);
			waiting.clear();
			for (Wedo1SDKListener l : listeners)
				l.OnInitialized(true, appId + (test ? " (test)" : ""));
		});
	}

	public boolean IsInit()
	{
		return bInit;
	}

	public String GetCfg(String key)
	{
		if (activity == null)
			return "";
		return activity.getSharedPreferences(CFG_FILE, Context.MODE_PRIVATE).getString(key, "");
	}

	public void ShowUserAgreement(Activity activity, String userUrl, String privacyUrl, Wedo1AgreementListener listener)
	{
		this.activity = activity;
		SpannableString text = new SpannableString("Please read and accept the user agreement " + userUrl
				+ " and the privacy policy " + privacyUrl);
		Linkify.addLinks(text, Linkify.WEB_URLS);
		new AlertDialog.Builder(activity)
				.setTitle("User agreement")
				.setMessage(text)
				.setCancelable(false)
				.setPositiveButton("Accept", (d, w) -> listener.OnResult(true))
				.setNegativeButton("Decline", (d, w) -> listener.OnResult(false))
				.show();
	}

	public void ShowRedemptionCodeDlg(Wedo1RedemptionListener listener, String packageName)
	{
		EditText edit = new EditText(activity);
		new AlertDialog.Builder(activity)
				.setTitle("Redemption code")
				.setView(edit)
				.setPositiveButton("OK", (d, w) ->
				{
					String code = edit.getText().toString().trim();
					if (code.isEmpty())
						listener.OnResult(code, ERROR_EMPTY_CODE, "Please enter a code");
					else
						listener.OnResult(code, ERROR_CODE_REFUSED, "Code not valid for " + packageName);
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	public void ShowMoreGames()
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/developer?id=" + Uri.encode(GetCfg("publisher")))));
	}

	public void Quit(Activity activity, boolean cb)
	{
		new AlertDialog.Builder(activity)
				.setMessage("Quit the game?")
				.setPositiveButton("Yes", (d, w) -> activity.finish())
				.setNegativeButton("No", null)
				.show();
	}
}
