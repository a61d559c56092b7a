/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which is not available here.
 * It creates a plain IWXAPI that records the app id registered, so a test can read it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 微信接口工厂（替身）。
 */
public class WXAPIFactory {

	private static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}
		};
	}

	/**
	 * 最近一次注册的 app id（测试读取用），未注册时为 null。
	 */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}
}
