// Stand-in: the Xiaomi game-center SDK is not rebuilt here.
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
	horizontal, vertical
}
