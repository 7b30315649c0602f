/*
 * Connects a game engine to the MiCommplatform game-center SDK. globalInit maps each engine-side
 * Fun_ name to a static method here. Those methods read their inputs from AFSDK's key-value store
 * and report results back through AFSDK.sendEmptyMessage codes. androidOnCreate must run first,
 * because Init and every Activity cast use mContext. Login runs from SDK_Login through
 * loginProcessListener, which stores mUid and mSession and posts to the main-looper handler; the
 * handler either retries login or runs doTryEnterGame, which checks the uid with the game server.
 */
package com.zenvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenvenor.library.AFSDK;
import com.zenvenor.library.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import org.apache.http.Header;
import org.json.JSONObject;

public class SDK {
	
	/**
	 * Set only by androidOnCreate. SDK_Login, SDK_QuitDialog and SDK_ChargeCoin cast it to
	 * Activity, so the context AFSDK returns must be an Activity.
	 */
	private  static Context mContext = null;
	 
	public static void androidOnCreate()
	{
		Log.d("Cocos2dx","!!! androidOnCreate");
		mContext = AFSDK.getInstance().getContext();
		
	}
	
	/**
	 * The second argument of each registration is the name of a static method declared below, for
	 * example Fun_Charge pairs with SDK_ChargeCoin.
	 */
	public static void globalInit()
	{
		Log.d("Cocos2dx","!!! globalInit");
		AFSDK.getInstance().registerFunction("Fun_Init", "SDK_Init");
		AFSDK.getInstance().registerFunction("Fun_Login", "SDK_Login");
		AFSDK.getInstance().registerFunction("Fun_CheckSession", "SDK_CheckSession");
		AFSDK.getInstance().registerFunction("Fun_SwitchAccount", "SDK_SwitchAccount");
		AFSDK.getInstance().registerFunction("Fun_QuitDialog", "SDK_QuitDialog");
		AFSDK.getInstance().registerFunction("Fun_EnterUserCenter", "SDK_EnterUserCenter");
		AFSDK.getInstance().registerFunction("Fun_Charge", "SDK_ChargeCoin");
		AFSDK.getInstance().registerFunction("Fun_OnEnterGame", "SDK_EnterGame");

	}

	public static void SDK_Init()
	{
		String appid = AFSDK.getInstance().getValue("Appid");
		String appkey = AFSDK.getInstance().getValue("Appkey");
		String orientationStr = AFSDK.getInstance().getValue("Orientation");
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appid);
		appInfo.setAppKey(appkey);
		appInfo.setAppType(MiAppType.online);
		// Only the exact string landscape selects horizontal; any other value gives vertical, and
		// Orientation must be present because equals is called on it.
		if(orientationStr.equals("landscape"))
		{
			appInfo.setOrientation(ScreenOrientation.horizontal);
		}else
		{
			appInfo.setOrientation(ScreenOrientation.vertical);
		}
		
		MiCommplatform.Init(mContext, appInfo);
		
		// Code 1000 goes to AFSDK here, not to this class's handler, even though LOGIN shares that
		// value.
		AFSDK.getInstance().sendEmptyMessage(1000);
	}
	
	public static void SDK_Login()
	{
		MiCommplatform.getInstance().miLogin((Activity)mContext, loginProcessListener);
	}
	
	/**
	 * Written by a successful login callback and read by doTryEnterGame and SDK_CheckSession; both
	 * stay null until the first successful login.
	 */
	private static String mUid;
	private static String mSession;
	
	private final static int LOGIN = 1000;
	private final static int ENTER_GAME = 1001;
	
	// handler

    private static Handler handler = new Handler(Looper.getMainLooper()) {
		
        @Override
        public void handleMessage(Message msg) {
        	 switch (msg.what) {
             case LOGIN:
				SDK_Login();
                 break;

             case ENTER_GAME:
            	 doTryEnterGame();
			default:				
				break;
             }
        }
	};
	
    //  loginProcessListener

    private static OnLoginProcessListener loginProcessListener = new OnLoginProcessListener() {

		@Override
		public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
			
			// Codes -103 and -18006 end the flow with no retry and no report. Code -104 and any
			// other unlisted nonzero code post LOGIN, so the login UI reopens until it succeeds or
			// returns one of those two codes.
			switch (code) {
            case -103:
            case -18006:
            	
                break;
            case -104: // 重新登录
                
            	handler.sendEmptyMessage(LOGIN);
                break;
            case 0:

            	// The numeric uid is turned into text so it can be sent as a request parameter and
            	// stored with setValue.
            	mUid = String.valueOf(accountInfo.getUid());
	       		mSession = accountInfo.getSessionId(); 
	           
                handler.sendEmptyMessage(ENTER_GAME);
                break;
	       	 default:
	      		handler.sendEmptyMessage(LOGIN);
				break;
	       	 
			}
			
			
		}
	};
    
	/**
	 * Asks the game server whether the stored uid and session are valid. Only a JSON reply with
	 * integer status 1 stores the uid as Game_Sdk_Uid and posts 1002.
	 */
	private static void doTryEnterGame()
	{
		// Concatenation turns a missing value into "null", so the request goes to
		// "null/check_uid" instead of throwing.
		String url = AFSDK.getInstance().getValue("Client_Url") + "/check_uid";
		RequestParams params = new RequestParams();
		params.put("uid", mUid);
		params.put("session", mSession);
		
		HttpUtil.get(url, params,new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				
				// Stays false on any status other than 1 and on a missing or non-integer status
				// field, so those cases fall through to the 1003 report.
				boolean isOK = false;
				try {
			
					int status =  response.getInt("status");
					if ( status == 1) {

						Log.d("Cocos2dx","!!! mUid = " + mUid);
						isOK = true;
						AFSDK.getInstance().setValue("Game_Sdk_Uid", mUid);
						AFSDK.getInstance().sendEmptyMessage(1002);
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if ( !isOK )
				{
					AFSDK.getInstance().sendEmptyMessage(1003);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
				
				// HTTP errors and unparseable replies take the same 1003 path as a rejected uid.
				AFSDK.getInstance().sendEmptyMessage(1003);
			}
		});
	}
	
	// SDK 校验
	public static void SDK_CheckSession()
	{				
		// Unlike doTryEnterGame, this posts to Client_Url itself with operation CHECK_UID. It uses
		// the same status rule, reporting 1006 on status 1 and 1007 otherwise or on failure.
		String url = AFSDK.getInstance().getValue("Client_Url");
		RequestParams params = new RequestParams();
		params.put("operation","CHECK_UID");
		params.put("uid", mUid);
		params.put("session", mSession);
		
		HttpUtil.get(url, params,new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				
				Log.d("Cocos2dx","!!! onSuccess response = " + response);
				
                boolean isOK = false;
				
				try {
			
					int status =  response.getInt("status");
					if ( status == 1) {

						
						isOK = true;
						AFSDK.getInstance().sendEmptyMessage(1006);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if ( !isOK )
				{
					AFSDK.getInstance().sendEmptyMessage(1007);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
				
				AFSDK.getInstance().sendEmptyMessage(1007);
			}
		});
	}
	
	public static void SDK_SwitchAccount()
	{
		// Clears the stored uid before logging in again, so readers of Game_Sdk_Uid see an empty
		// string until doTryEnterGame succeeds for the new account.
		AFSDK.getInstance().setValue("Game_Sdk_Uid", "");
		SDK_Login();
	}
	
	
	
	public static void SDK_QuitDialog()
	{
		
	    MiCommplatform.getInstance().miAppExit((Activity)mContext, new OnExitListner() {
	        @Override
	        public void onExit(int code) {
	            // Only exit code 10001 finishes the Activity and ends the process; any other code
	            // leaves the game running.
	            if (code == 10001) {
	                ((Activity)mContext).finish();
	                System.exit(0);
	            }
	        }
	    });
	}
	
	public static void SDK_EnterGame()
	{
		AFSDK.getInstance().sendImei();
	}
	
	public static void SDK_EnterUserCenter()
	{
		// Shows a fixed toast instead of opening any user center.
		AFSDK.getInstance().ToastMessage("暂不支持个人中心");
	}
	
	public static void SDK_ChargeCoin()
	{	

		final String cpid = AFSDK.getInstance().getValue("Game_Charge_Cpid");
		final String zoneId = AFSDK.getInstance().getValue("Game_Server_Id");
		String  charge_money_str = AFSDK.getInstance().getValue("Game_Charge_Money");
		// Throws NumberFormatException if Game_Charge_Money is missing or not an integer, before
		// the payment UI opens.
		int charge_money = Integer.parseInt(charge_money_str);
		

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(cpid);
		// The server id is carried as CpUserInfo, while role details go into the extra bundle
		// built below.
		miBuyInfo.setCpUserInfo(zoneId);
		miBuyInfo.setAmount(charge_money);
		
		
		Bundle mBundle = new Bundle();
		mBundle.putString("balance", AFSDK.getInstance().getValue("Game_Role_Money"));
		mBundle.putString("vip", AFSDK.getInstance().getValue("Game_Role_Vip_Level"));
		mBundle.putString("lv", AFSDK.getInstance().getValue("Game_Role_Level"));
		mBundle.putString("partyName", AFSDK.getInstance().getValue("Game_Role_Guild_Name"));
		mBundle.putString("roleName",  AFSDK.getInstance().getValue("Game_Role_Name"));
		// roleId is filled from Game_Sdk_Uid, the platform uid stored after login, and not from a
		// separate role key.
		mBundle.putString("roleId",    AFSDK.getInstance().getValue("Game_Sdk_Uid"));
        mBundle.putString("serverName", AFSDK.getInstance().getValue("Game_Server_Name"));

		miBuyInfo.setExtraInfo(mBundle);// 设置支付信息
		
		MiCommplatform.getInstance().miUniPay((Activity)mContext,miBuyInfo, new OnPayProcessListener() {
			
			@Override
			public void finishPayProcess(int code) {

				
				// Code -18003 and any unlisted code share the failure toast, and only 0 counts as
				// success. The payment result is only shown as a toast and is never sent back
				// through sendEmptyMessage.
				switch (code) {
				case -18004:
					AFSDK.getInstance().ToastMessage("取消购买");
					break;
				case -18003:
					AFSDK.getInstance().ToastMessage("购买失败");
					break;
				case 0:
					AFSDK.getInstance().ToastMessage("购买成功");
					break;
				default:
					AFSDK.getInstance().ToastMessage("购买失败");
					break;
				}
			}
		});
		
		
	}
	
	
}
