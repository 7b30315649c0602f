// Stand-in: the Xiaomi game-center SDK is not rebuilt here. A login gets a new account, a payment
// stays unpaid and the exit dialog confirms, unless a test queued or set other codes.
package com.xiaomi.gamecenter.sdk;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {

	public static MiAppInfo appInfo;
	public static MiBuyInfo buyInfo;
	public static final Queue<Integer> loginCodes = new LinkedList<Integer>();
	public static int payCode = -18003;
	public static int exitCode = 10001;
	private static long lastUid = 0;

	public static void Init(Context context, MiAppInfo info) { appInfo = info; }

	public static MiCommplatform getInstance() { return new MiCommplatform(); }

	public void miLogin(Activity activity, OnLoginProcessListener listener)
	{
		int code = loginCodes.isEmpty() ? 0 : loginCodes.poll();
		listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo(++lastUid, UUID.randomUUID().toString()) : null);
	}

	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener)
	{
		buyInfo = info;
		listener.finishPayProcess(payCode);
	}

	public void miAppExit(Activity activity, OnExitListner listener) { listener.onExit(exitCode); }
}
