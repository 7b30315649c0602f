// Stand-in: the Xiaomi game-center SDK is not rebuilt here.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
