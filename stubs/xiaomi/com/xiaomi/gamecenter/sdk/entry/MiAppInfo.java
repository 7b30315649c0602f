// Stand-in: the Xiaomi game-center SDK is not rebuilt here.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {

	public String appId;
	public String appKey;
	public MiAppType appType;
	public ScreenOrientation orientation;

	public void setAppId(String appId) { this.appId = appId; }

	public void setAppKey(String appKey) { this.appKey = appKey; }

	public void setAppType(MiAppType appType) { this.appType = appType; }

	public void setOrientation(ScreenOrientation orientation) { this.orientation = orientation; }
}
