// Stand-in: the Xiaomi game-center SDK is not rebuilt here.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
	void onExit(int code);
}
