/*
 * Base for plain screens. onCreate opens the userInfo preferences and loads the stored user id and
 * token, so subclasses can read them after calling super.onCreate. It also supplies the shared
 * image loader and options, helpers that start a page with optional extras, a short toast, and a
 * progress dialog that onDestroy stops. exit_login removes the stored login keys and resets the
 * in-memory user.
 */
package com.sollero.jhshop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.sollero.jhshop.BaseApplication;
import com.sollero.jhshop.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 所有普通页面的基类：登录信息、图片加载、页面跳转、提示和加载框
 */
public abstract class BaseActivity extends Activity {
	/**
	 * 保存登录信息的共享参数 userInfo
	 */
	public SharedPreferences sp;
	/**
	 * One editor is made in onCreate and shared by all writes in the subclass; nothing is saved
	 * until commit is called.
	 */
	public SharedPreferences.Editor editor;
	/**
	 * 当前用户（未登录为 0）和令牌
	 */
	public int user_id;
	public String user_token;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options = BaseApplication.OPTIONS;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		user_id = sp.getInt("USERID", 0);
		// The token key is spelled USRERTOKEN in every read and write shown, including login and
		// logout; a differently spelled key would read the empty default.
		user_token = sp.getString("USRERTOKEN", "");
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * 绑定控件
	 */
	protected abstract void findViewById();

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		startActivity(newIntent(pClass, pBundle));
	}

	/**
	 * 打开页面并等待结果，请求码为 0
	 */
	public void openActivityForResult(Class<?> pClass, Bundle pBundle) {
		// Every page opened this way uses request code 0, so a subclass that opens several such
		// pages cannot tell their results apart by code.
		startActivityForResult(newIntent(pClass, pBundle), 0);
	}

	private Intent newIntent(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		return intent;
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void startProgressDialog(String msg) {
		// The current dialog is passed into start, and the field takes whatever start returns.
		progressDialog = CustomProgressDialog.start(this, progressDialog, msg);
	}

	public void stopProgressDialog() {
		CustomProgressDialog.stop(progressDialog);
	}

	/**
	 * 退出登录：清除保存的登录信息
	 */
	public void exit_login() {
		String[] keys = { "USERID", "USRERTOKEN", "GROUPID", "MOBILE",
				"NICKNAME", "AVATAR", "SEX", "USERTYPE" };
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
		// The fields are reset as well, because they were read only once in onCreate and would
		// otherwise still hold the old user.
		user_id = 0;
		user_token = "";
	}
}
