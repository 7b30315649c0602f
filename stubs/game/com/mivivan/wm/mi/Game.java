// Stands for the game (its engine and scripts are not here). It starts the game's server
// stand-in on port 18360, launches the start activity under Robolectric, then plays a file:
// "Key=Value" sets a value, "Fun_Name" calls that name, and what the game gets back is printed.
package com.mivivan.wm.mi;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

import java.nio.file.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import android.Manifest;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zenvenor.library.AFSDK;

@RunWith(RobolectricTestRunner.class)
public class Game {

	public static void main(String[] args) throws Exception {
		GameServer.start(18360);
		System.setProperty("game.file", Paths.get(args[0]).toAbsolutePath().toString());
		Result result = JUnitCore.runClasses(Game.class);
		if (!result.wasSuccessful()) System.out.println(result.getFailures().get(0).getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	// The message numbers that the game got so far.
	private static List<String> messages() {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dx")) {
			if (item.msg.startsWith("!!! message = ")) found.add(item.msg.substring(14));
		}
		return found;
	}

	// Calls a name as the game does, and lets the main looper run until a message or a toast
	// came, three seconds at most.
	public static List<String> call(String name) throws InterruptedException {
		int seen = messages().size() + shownToastCount();
		AFSDK.getInstance().callFunction(name);
		for (int i = 0; i < 150 && messages().size() + shownToastCount() == seen; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return messages();
	}

	@Test
	public void play() throws Exception {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
		for (String line : Files.readAllLines(Paths.get(System.getProperty("game.file")))) {
			String[] pair = line.split("=", 2);
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (pair.length == 2) {
				AFSDK.getInstance().setValue(pair[0], pair[1]);
				continue;
			}
			System.out.println("game: " + line);
			int seen = messages().size();
			int toasts = shownToastCount();
			List<String> got = call(line);
			for (String message : got.subList(seen, got.size())) System.out.println("game got message " + message);
			if (shownToastCount() > toasts) System.out.println("game got toast " + getTextOfLatestToast());
		}
	}
}
