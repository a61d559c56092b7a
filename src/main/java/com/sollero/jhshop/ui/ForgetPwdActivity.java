/*
 * Resets a forgotten password in two server steps: request an SMS code for a mobile number, then
 * send the number, a new password and that code. onClick checks the form fields in a fixed order
 * and calls sendSMSCode or methodResetPassword only when every check before it passes. Both
 * requests show a progress dialog that their onFinish closes, and the server's msg is shown as a
 * toast. The screen closes only when the reset call returns a code of zero or below.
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
import com.sollero.jhshop.utils.MyCountTimer;
import com.sollero.jhshop.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_register_user;
	private EditText et_verification_code;
	private Button btn_send_code;
	private Button btn_finish;
	private EditText et_register_password;
	private EditText et_confirm_password;
	private ImageView ibtn_back;
	private TextView tv_title_name;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		findViewById();
		initView();
	}

	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title_name = (TextView) findViewById(R.id.title_name);
		et_register_user = (EditText) findViewById(R.id.et_register_user);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
	}

	protected void initView() {
		ibtn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
		tv_title_name.setText("忘记密码");
	}

	@Override
	public void onClick(View v) {
		// Each branch shows at most one toast: the first failing check wins, so a blank number is
		// reported before a bad format, and password checks come before the SMS code check.
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_send_code:
			if ("".equals(et_register_user.getText().toString().trim())) {
				DisplayToast(getResources().getString(
						R.string.register_phone_hint));
			} else if (!Utils.isMobileNO(et_register_user.getText().toString().trim())) {
				DisplayToast("请输入正确的中国大陆手机号");
			} else {
				// 倒数读秒
				MyCountTimer timeCount = new MyCountTimer(btn_send_code,
						0xfff30008, 0xff969696);
				timeCount.start();
				sendSMSCode();
			}
			break;
		case R.id.btn_finish:
			if ("".equals(et_register_user.getText().toString().trim())) {
				DisplayToast(getResources().getString(
						R.string.register_phone_hint));
			} else if (!Utils.isMobileNO(et_register_user.getText().toString().trim())) {
				DisplayToast("请输入正确的中国大陆手机号");
			} else if ("".equals(et_register_password.getText().toString().trim())) {
				DisplayToast("请输入您的新密码！");
			} else if (et_register_password.getText().toString().trim()
					.length() < 6) {
				DisplayToast("密码不能少于6位！");
			} else if ("".equals(et_confirm_password.getText().toString()
					.trim())) {
				DisplayToast("请再次输入您的新密码！");
			} else if (et_confirm_password.getText().toString().trim()
					.length() < 6) {
				DisplayToast("密码不能少于6位！");
			} else if (!et_register_password.getText().toString().trim()
					.equals(et_confirm_password.getText().toString().trim())) {
				DisplayToast("两次输入的新密码不一致！");
			} else if ("".equals(et_verification_code.getText().toString()
					.trim())) {
				DisplayToast(getResources().getString(
						R.string.verification_code_hint));
			} else {
				methodResetPassword();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 发送验证码
	 */
	public void sendSMSCode() {
		String strMobile = et_register_user.getText().toString().trim();
		startProgressDialog("加载中...");
		// The mobile number goes into the query string as typed after trim; action=1 is sent with
		// every code request made from this screen.
		String urlString = Constant.APIURL + "send_esms.ashx?mobile="
				+ strMobile + "&action=1";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					// Both branches show the server's msg, so success and error look alike here;
					// only the text tells them apart.
					if (code > 0) {
						DisplayToast(msg);
					} else {
						DisplayToast(msg);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable e) {
				DisplayToast(e.toString());
			}

			@Override
			public void onFinish() {
				stopProgressDialog();
			}
		});
	}

	/**
	 * 重置密码
	 */
	public void methodResetPassword() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "user_forget_password.ashx";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", et_register_user.getText().toString().trim());
			// The password is sent through Utils.getMd5Value, not as typed, and the untrimmed text
			// is passed in.
			jsonObject.put("password", Utils.getMd5Value( et_register_password.getText().toString()));
			jsonObject.put("smscode", et_verification_code.getText()
					.toString());
			// The JSON body is sent as a string entity with an application/json content type. The
			// StringEntity constructor is what can throw UnsupportedEncodingException, caught at
			// the bottom.
			StringEntity stringEntity = new StringEntity(jsonObject.toString());
			HttpUtil.post(ForgetPwdActivity.this, urlString, stringEntity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");
								// A positive code keeps the user on the form so they can try
								// again; a code of zero or below shows msg and closes the screen.
								if (code > 0) {
									DisplayToast(msg);
								} else {
									DisplayToast(msg);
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
