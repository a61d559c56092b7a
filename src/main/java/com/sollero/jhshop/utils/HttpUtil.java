package com.sollero.jhshop.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;

/**
 * 网络请求：所有页面共用一个 AsyncHttpClient，回调在主线程
 */
public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	/**
	 * @param entity      请求体（JSON 字符串）
	 * @param contentType 如 "application/json"
	 */
	public static void post(Context context, String url, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler handler) {
		client.post(context, url, entity, contentType, handler);
	}
}
