/*
 * Logs a user in with a mobile number and password. The login button checks the input in turn:
 * empty number, badly formed number, empty password. Only then does it call methodLogin, which
 * posts the trimmed number and an MD5 of the password as JSON. In the reply, a code of zero or
 * less means success: the user id, token, group, mobile, nickname and avatar are committed to the
 * shared editor and the page closes. Register and forgot-password open their own pages.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

/**
 * 登录：手机号和密码（MD5）提交到 user_login.ashx，成功后把登录信息写入 userInfo 并关闭。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 手机号码
	 */
	private EditText et_user;
	/**
	 * 登录密码
	 */
	private EditText et_password;
	private Button btn_login, btn_register;
	private TextView forget_password;
	private ImageView ibtn_back;
	private TextView tv_title_name;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById();
		initView();
	}

	/**
	 * 从注册页返回时已经登录（注册即登录），登录页随之关闭
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (sp.getInt("USERID", 0) > 0) {
			finish();
		}
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title_name = (TextView) findViewById(R.id.title_name);
		et_user = (EditText) findViewById(R.id.et_user);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		forget_password = (TextView) findViewById(R.id.forget_password);
	}

	@Override
	protected void initView() {
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(this);
		tv_title_name.setText("登录");
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		forget_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_login:
			// Checks stop at the first failure, so only one message shows; input made only of
			// spaces counts as empty.
			if ("".equals(et_user.getText().toString().trim())) {
				DisplayToast(getResources().getString(
						R.string.register_phone_hint));
			} else if (!Utils.isMobileNO(et_user.getText().toString().trim())) {
				DisplayToast("请输入正确的中国大陆手机号");
			} else if ("".equals(et_password.getText().toString().trim())) {
				DisplayToast(getResources().getString(
						R.string.register_password_hint));
			} else {
				methodLogin();
			}
			break;
		case R.id.btn_register:
			openActivity(RegisterActivity.class);
			break;
		case R.id.forget_password:
			openActivity(ForgetPwdActivity.class);
			break;
		default:
			break;
		}
	}

	// 登录
	public void methodLogin() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "user_login.ashx";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", et_user.getText().toString().trim());
			// The password is hashed without trimming while the number is trimmed, so spaces
			// around the password change the hash.
			jsonObject.put("password",
					Utils.getMd5Value(et_password.getText().toString()));
			// No charset is given here, unlike the avatar upload, so the library's default
			// encoding is used for the body.
			StringEntity stringEntity = new StringEntity(jsonObject.toString());
			HttpUtil.post(LoginActivity.this, urlString, stringEntity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");
								// A positive code is a rejection; in both cases the server's msg
								// is shown.
								if (code > 0) {
									DisplayToast(msg);
								} else {
									DisplayToast(msg);

									// These keys are among those exit_login removes, so logging
									// out clears everything written here.
									editor.putInt("USERID", jsonObject.getInt("user_id"));
									editor.putString("USRERTOKEN", jsonObject.getString("user_token"));
									// group_id is read as a string and parsed; a value that is not
									// a number throws into the catch below before commit, so
									// nothing is saved and the page stays open.
									editor.putInt("GROUPID", Integer.parseInt(jsonObject.getString("group_id")));
									editor.putString("MOBILE", jsonObject.getString("mobile"));
									editor.putString("NICKNAME", jsonObject.getString("nick_name"));
									editor.putString("AVATAR", jsonObject.getString("avatar"));
									editor.commit();

									// Closing returns to the page that opened login; that page
									// reads the new login from preferences.
									finish();
								}
							} catch (JSONException e) {

							} catch (Exception e) {

							}
						}

						@Override
						public void onFailure(Throwable e) {
							DisplayToast(e.toString());
						}

						@Override
						public void onFinish() {
							// onFinish follows both success and failure, so the dialog is always
							// stopped.
							stopProgressDialog();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
