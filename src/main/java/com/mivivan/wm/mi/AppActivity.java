/*
 * Starts the Android activity: on creation it hands itself and a main-thread Handler to the AFSDK
 * singleton, then runs SDK's two start calls in that order.
 */
package com.mivivan.wm.mi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenvenor.library.AFSDK;
import com.zenvenor.sdk.SDK;

// The start. Its Handler stands for the game's engine, which is not here.
public class AppActivity extends Activity {

	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Game.messages reads these lines back by the tag Cocos2dx and this exact prefix, so
			// both must stay unchanged.
			Log.d("Cocos2dx", "!!! message = " + msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AFSDK.getInstance().init(this, handler);
		SDK.androidOnCreate();
		SDK.globalInit();
	}
}
