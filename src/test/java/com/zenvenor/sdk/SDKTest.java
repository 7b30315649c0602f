package com.zenvenor.sdk;

import static com.mivivan.wm.mi.Game.call;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import java.net.ServerSocket;
import java.security.Permission;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import android.Manifest;
import android.telephony.TelephonyManager;

import com.mivivan.wm.mi.AppActivity;
import com.mivivan.wm.mi.GameServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.*;
import com.zenvenor.library.AFSDK;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {

	private static String serverUrl;
	private final AFSDK afsdk = AFSDK.getInstance();
	private AppActivity activity;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; the static field keeps later tests from
		// starting a second server.
		if (serverUrl == null) serverUrl = "http://127.0.0.1:" + GameServer.start(0).getAddress().getPort();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		afsdk.setValue("Client_Url", serverUrl);
	}

	private String lastRequest() {
		// Appends '&' so the patterns can end every parameter with '&', the last one included;
		// uid=1 then matches "uid=1&" but not "uid=12&".
		return GameServer.requests.get(GameServer.requests.size() - 1) + "&";
	}

	@Test
	public void startThenInit() throws Exception {
		assertSame(activity, afsdk.getContext());
		afsdk.setValue("Appid", "id");
		afsdk.setValue("Appkey", "key");
		afsdk.setValue("Orientation", "landscape");
		// 'landscape' maps to horizontal, and the stub's Init keeps the app info so its fields can
		// be checked.
		assertEquals(asList("1000"), call("Fun_Init"));
		assertEquals("id", MiCommplatform.appInfo.appId);
		assertEquals("key", MiCommplatform.appInfo.appKey);
		assertSame(MiAppType.online, MiCommplatform.appInfo.appType);
		assertSame(ScreenOrientation.horizontal, MiCommplatform.appInfo.orientation);
		// Only the exact lowercase 'landscape' gives horizontal; 'Landscape' gives vertical.
		afsdk.setValue("Orientation", "Landscape");
		call("Fun_Init");
		assertSame(ScreenOrientation.vertical, MiCommplatform.appInfo.orientation);
	}

	@Test
	public void userCenter() throws Exception {
		call("Fun_EnterUserCenter");
		assertEquals("暂不支持个人中心", getTextOfLatestToast());
	}

	@Test
	public void loginThenSessionCheck() throws Exception {
		assertEquals(asList("1002"), call("Fun_Login"));
		// The lookahead finds the stored uid anywhere in the query, so the login must have stored
		// the uid before asking the server.
		assertTrue(lastRequest().matches("/check_uid\\?(?=(.*&)?uid=" + afsdk.getValue("Game_Sdk_Uid") + "&).*"));
		// call returns every message so far, so the session check's 1006 comes after the login's
		// 1002.
		assertEquals(asList("1002", "1006"), call("Fun_CheckSession"));
	}

	@Test
	public void unreachableServer() throws Exception {
		// Opening and closing a socket on port 0 yields a port nothing listens on, so each request
		// to it fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		afsdk.setValue("Client_Url", "http://127.0.0.1:" + closed.getLocalPort());
		assertEquals(asList("1003"), call("Fun_Login"));
		assertEquals(asList("1003", "1007"), call("Fun_CheckSession"));
	}

	@Test
	public void loginRetriesOnlyWhereTheCodeAsks() throws Exception {
		// A -103 login ends with no message; after -104 the test expects 1002, the same success
		// code as in loginThenSessionCheck.
		MiCommplatform.loginCodes.add(-103);
		assertEquals(asList(), call("Fun_Login"));
		MiCommplatform.loginCodes.add(-104);
		assertEquals(asList("1002"), call("Fun_Login"));
	}

	@Test
	public void switchAccountClearsTheUidAndLogsIn() throws Exception {
		afsdk.setValue("Game_Sdk_Uid", "41");
		MiCommplatform.loginCodes.add(-103);
		call("Fun_SwitchAccount");
		assertEquals("", afsdk.getValue("Game_Sdk_Uid"));
		// Only miLogin polls this queue, so its being empty shows the switch did log in and used
		// up the -103.
		assertTrue(MiCommplatform.loginCodes.isEmpty());
	}

	@Test
	public void chargeToastsByCode() throws Exception {
		afsdk.setValue("Game_Charge_Cpid", "order7");
		afsdk.setValue("Game_Server_Id", "3");
		afsdk.setValue("Game_Charge_Money", "6");
		afsdk.setValue("Game_Sdk_Uid", "41");
		call("Fun_Charge");
		// The stub's default payCode -18003 gives the failure toast; -18004 then gives cancel and
		// 0 gives success.
		assertEquals("购买失败", getTextOfLatestToast());
		assertEquals("order7", MiCommplatform.buyInfo.cpOrderId);
		assertEquals(6, MiCommplatform.buyInfo.amount);
		// The stored uid travels to the payment as roleId in the extra bundle.
		assertEquals("41", MiCommplatform.buyInfo.extraInfo.getString("roleId"));
		MiCommplatform.payCode = -18004;
		call("Fun_Charge");
		assertEquals("取消购买", getTextOfLatestToast());
		MiCommplatform.payCode = 0;
		call("Fun_Charge");
		assertEquals("购买成功", getTextOfLatestToast());
	}

	@Test
	public void quitOnlyWhenConfirmed() throws Exception {
		final int[] exit = {-1};
		// Allows every permission but turns System.exit into a SecurityException that records the
		// status, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException();
			}
		});
		try {
			// 10002 must leave the activity open; 10001 must finish it and exit with status 0.
			MiCommplatform.exitCode = 10002;
			call("Fun_QuitDialog");
			assertFalse(activity.isFinishing());
			MiCommplatform.exitCode = 10001;
			call("Fun_QuitDialog");
		} finally {
			// Removed in finally so a failing call does not leave exits blocked for later tests.
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		assertEquals(0, exit[0]);
	}

	@Test
	public void enterGameSendsUidAndImei() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The shadow TelephonyManager returns this id once the permission above is granted.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("8612");
		afsdk.setValue("Game_Sdk_Uid", "41");
		call("Fun_OnEnterGame");
		// Two lookaheads accept uid and imei in either order.
		assertTrue(lastRequest().matches("/imei\\?(?=.*uid=41&)(?=.*imei=8612&).*"));
	}
}
