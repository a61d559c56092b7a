/*
 * Sends every GET and POST through one shared AsyncHttpClient. Before a request starts, its
 * response handler is wrapped in a dynamic proxy that implements ResponseHandlerInterface and
 * forwards each call to the real handler. The proxy also queues a task on the main thread that
 * keeps the handler referenced after the finish message is sent.
 */
package com.sollero.jhshop.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.http.HttpEntity;

/**
 * 网络请求：所有页面共用一个 AsyncHttpClient，回调在主线程
 */
public class HttpUtil {
	/**
	 * There is one static client for all requests, so anything set on it applies to every later
	 * call.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Bound to the main looper; it is used only to queue the task that holds the handler.
	 */
	private static Handler main = new Handler(Looper.getMainLooper());

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, keep(handler));
	}

	/**
	 * @param entity      请求体（JSON 字符串）
	 * @param contentType 如 "application/json"
	 */
	public static void post(Context context, String url, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler handler) {
		client.post(context, url, entity, contentType, keep(handler));
	}

	/**
	 * loopj 发往主线程的回调消息只弱引用回调对象：请求线程结束后、主线程处理消息前它可能被回收，
	 * 回调（onSuccess、onFinish）就丢了。交给 loopj 的是这个代理，它在请求期间持有回调对象，
	 * 发出结束消息后再往主线程排一个持有它的任务，让它活到自己的消息都处理完。
	 */
	private static ResponseHandlerInterface keep(final AsyncHttpResponseHandler handler) {
		return (ResponseHandlerInterface) Proxy.newProxyInstance(HttpUtil.class.getClassLoader(),
				new Class<?>[] { ResponseHandlerInterface.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						try {
							// Every interface method that loopj calls on the proxy is forwarded by
							// reflection to the real handler.
							return method.invoke(handler, args);
						} catch (InvocationTargetException e) {
							// Method.invoke wraps whatever the handler throws in
							// InvocationTargetException, so the cause is rethrown to give loopj
							// the handler's own exception.
							throw e.getCause();
						} finally {
							// This runs in finally, so the task is queued even if
							// sendFinishMessage throws.
							if (method.getName().equals("sendFinishMessage")) {
								main.post(new Runnable() {
									@Override
									public void run() {
										handler.getUseSynchronousMode(); // 只为持有 handler 到这里
									}
								});
							}
						}
					}
				});
	}
}
