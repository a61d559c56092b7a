/*
 * Changes the signed-in user's password. The submit button runs checkPassword, which reads the
 * stored user id and token, hashes the old and new entries into fields, and validates the input.
 * It then calls submitPassword, which posts those fields as JSON. The hashed fields are shared
 * state written by checkPassword and read by submitPassword, so submitPassword depends on
 * checkPassword running first. The screen closes only when the server's code is 0 or below.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.utils.HttpUtil;
import com.sollero.jhshop.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RepasswordActivity extends BaseActivity {

	/**
	 * 新密码
	 */
	EditText et_newpassword;
	
	/**
	 * 旧密码
	 */
	EditText et_oldpassword;

	/**
	 * 确认密码
	 */
	EditText et_comfpassword;

	/**
	 * 提交
	 */
	Button btn_submit;

	private ImageView ibtn_back;
	private TextView title_name;

	/**
	 * Hold the Utils.getMd5Value results of the trimmed entries, refreshed on every submit tap.
	 */
	String new_password, old_password; 

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repassword);

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {

		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		title_name = (TextView) findViewById(R.id.title_name);

		et_oldpassword = (EditText) findViewById(R.id.et_old);
		et_newpassword = (EditText) findViewById(R.id.et_new);
		et_comfpassword = (EditText) findViewById(R.id.et_confirm);

		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initView() {

		title_name.setText("修改登录密码");
		
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPassword();
			}
		});
	}

	private void checkPassword() {
		
		// These are read fresh on each tap from the keys RegisterActivity writes. A missing id
		// gives 0 and a missing token gives an empty string.
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		
		// Hashing happens before validation, so these fields are overwritten even when a check
		// fails.
		new_password  = Utils.getMd5Value(et_newpassword.getText().toString().trim());
		old_password  = Utils.getMd5Value(et_oldpassword.getText().toString().trim());
		
		if (et_newpassword.getText().toString().trim().equals("")) {
			DisplayToast("请输入新密码!");
		} else if (et_oldpassword.getText().toString().trim().equals("")) {
			DisplayToast("请输入旧密码");
		} else if(!et_newpassword.getText().toString().equals(et_comfpassword.getText().toString())){
			DisplayToast("新密码与确认密码不相同");
		} else {
			this.submitPassword();
		}

	}

	// 提交修改密码
	private void submitPassword() {

		startProgressDialog("加载中...");
		String urlString = Constant.APIURL
				+ "user_re_password.ashx";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("new_password", new_password);
			jsonObject.put("old_password", old_password);
			jsonObject.put("user_token", user_token);
			jsonObject.put("user_id", user_id);
			StringEntity stringEntity = new StringEntity(jsonObject.toString());
			HttpUtil.post(RepasswordActivity.this, urlString, stringEntity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {

								int code = jsonObject.getInt("code");
								String errMsg = jsonObject.getString("msg");

								// A positive code keeps the screen open for another try. Otherwise
								// the message is shown and the activity finishes.
								if (code > 0) {
									DisplayToast(errMsg);
									
								} else {
									DisplayToast(errMsg);
									finish();
								}

							} catch (JSONException e) {
								Log.e("hck", e.toString());
							} catch (Exception e) {
								Log.e("hck", e.toString());
							}
						}

						@Override
						public void onFailure(Throwable e) {
							DisplayToast(e.toString());
						}

						@Override
						public void onFinish() {
							// Closes the progress dialog after both success and failure.
							stopProgressDialog();
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}
}
