/*
 * Fragment base that mirrors BaseActivity. onCreate reads the user id and token from the host
 * activity's userInfo preferences, and each fragment has its own progress dialog, which onDestroy
 * stops. The toast helper checks for a host first.
 */
package com.sollero.jhshop.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.sollero.jhshop.BaseApplication;
import com.sollero.jhshop.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订单列表分页的基类：登录信息、图片加载、提示和加载框。
 * 同一页面的几个分页会同时加载，所以每个分页用自己的加载框
 */
public class BaseFragment extends Fragment {
	/**
	 * 保存登录信息的共享参数 userInfo（onCreateView 之前已打开）
	 */
	public SharedPreferences sp;
	public int user_id;
	public String user_token;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options = BaseApplication.OPTIONS;
	private CustomProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs after the fragment is attached, so getActivity returns the host here.
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
	}

	@Override
	public void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * 分页已离开页面时（请求回来得晚）不提示
	 */
	public void DisplayToast(String str) {
		// A network reply can arrive after the fragment has left its activity; without a host the
		// message is dropped instead of building a toast with no context.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
		}
	}

	public void startProgressDialog(String msg) {
		progressDialog = CustomProgressDialog.start(getActivity(), progressDialog, msg);
	}

	public void stopProgressDialog() {
		CustomProgressDialog.stop(progressDialog);
	}
}
