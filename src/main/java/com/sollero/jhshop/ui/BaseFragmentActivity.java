/*
 * Base for screens that host fragments. Like BaseActivity, it reads the stored user id and token
 * in onCreate and stops its progress dialog in onDestroy, but it has no preference editor and no
 * image loader, and its openActivity starts a page without extras.
 */
package com.sollero.jhshop.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.sollero.jhshop.view.CustomProgressDialog;

/**
 * 带分页（Fragment）页面的基类，只有这些页面用到的成员
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * 保存登录信息的共享参数 userInfo
	 */
	public SharedPreferences sp;
	public int user_id;
	public String user_token;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * Both methods are abstract, so every subclass must supply view binding and setup; calling
	 * them is left to the subclass's own onCreate.
	 */
	protected abstract void findViewById();

	protected abstract void initView();

	public void openActivity(Class<?> pClass) {
		startActivity(new Intent(this, pClass));
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void startProgressDialog(String msg) {
		// As in the other bases, the dialog returned by start replaces the one held here.
		progressDialog = CustomProgressDialog.start(this, progressDialog, msg);
	}

	public void stopProgressDialog() {
		CustomProgressDialog.stop(progressDialog);
	}
}
