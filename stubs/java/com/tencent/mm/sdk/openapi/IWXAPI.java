/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which is not available here.
 * Only the member the app calls (simcpux.AppRegister) is present.
 */
package com.tencent.mm.sdk.openapi;

/**
 * 微信接口（替身）：只记录注册的 app id。
 */
public interface IWXAPI {

	/**
	 * 向微信注册 app id，替身中只记录下来。
	 */
	boolean registerApp(String appId);
}
