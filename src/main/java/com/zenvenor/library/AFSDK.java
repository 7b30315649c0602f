/*
 * Keeps one process-wide AFSDK that joins the game side to the platform code: string values stored
 * by key, names mapped to static no-argument methods of SDK and run by reflection, and results
 * sent back as Handler message numbers or toasts. init must come before sendEmptyMessage,
 * ToastMessage or sendImei, which use the stored activity and handler.
 */
package com.zenvenor.library;

import java.util.HashMap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenvenor.sdk.SDK;

/**
 * What the game's engine talks to: named values, calls by registered name, messages back.
 */
public class AFSDK {

	private static AFSDK instance = new AFSDK();

	private Activity mActivity;
	private Handler mHandler;
	/**
	 * Both maps are plain HashMaps without locking; a repeated key replaces the old entry, and a
	 * missing key reads as null.
	 */
	private HashMap<String, String> mValues = new HashMap<String, String>();
	private HashMap<String, String> mFunctions = new HashMap<String, String>();

	public static AFSDK getInstance()
	{
		return instance;
	}

	public void init(Activity activity, Handler handler)
	{
		mActivity = activity;
		mHandler = handler;
	}

	public Context getContext()
	{
		return mActivity;
	}

	public void setValue(String key, String value)
	{
		mValues.put(key, value);
	}

	public String getValue(String key)
	{
		return mValues.get(key);
	}

	public void registerFunction(String name, String method)
	{
		mFunctions.put(name, method);
	}

	public void callFunction(String name)
	{
		try {
			// An unregistered name passes null to getMethod, which throws; that failure, like any
			// thrown inside the invoked method, is only printed, so the caller sees nothing.
			SDK.class.getMethod(mFunctions.get(name)).invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendEmptyMessage(int what)
	{
		mHandler.sendEmptyMessage(what);
	}

	public void ToastMessage(final String text)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void sendImei()
	{
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		RequestParams params = new RequestParams();
		params.put("uid", getValue("Game_Sdk_Uid"));
		// getDeviceId needs READ_PHONE_STATE, which the tests grant before calling
		// Fun_OnEnterGame.
		params.put("imei", tm.getDeviceId());
		HttpUtil.get(getValue("Client_Url") + "/imei", params, new JsonHttpResponseHandler());
	}
}
