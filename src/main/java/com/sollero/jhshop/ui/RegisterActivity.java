/*
 * Registers an account by mobile number. The send-code button checks the number, starts a
 * countdown on itself and requests an SMS code. The finish button runs a chain of checks and then
 * methodRegister, which posts the number, the hashed password, the code and agent_id as JSON.
 * Scanning a code through CaptureZXingActivity fills agent_id in onActivityResult, so it only
 * reaches the server if the scan happens before finishing; otherwise 0 is sent. A successful reply
 * stores the returned session fields through the inherited editor and closes the screen.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = RegisterActivity.class.getSimpleName();
	/**
	 * 手机号码
	 */
	private EditText et_register_user;
	/**
	 * 登录密码
	 */
	private EditText et_register_password;
	/**
	 * 确认密码
	 */
	private EditText et_confirm_password;
	
	/**
	 * 验证码
	 */
	private EditText et_verification_code;

	/**
	 * 发送验证码
	 */
	private Button btn_send_code;

	/**
	 * 完成注册
	 */
	private Button btn_finish;
	

	JSONObject jsonAgent;
	/**
	 * Stays 0 until a scan supplies an agent, and is sent as-is either way.
	 */
	int agent_id = 0;
	private ImageView ibtn_back, title_right_img;
	private TextView tv_title_name;

	/**
	 * Panel for the scanned agent, made visible only after a scan result is parsed.
	 */
	private LinearLayout ll_write_address;
	private TextView tv_consignee, tv_consignee_call, tv_consignee_adress;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// View lookup has to run before initView, because initView uses the fields it fills.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {

		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		title_right_img = (ImageView) findViewById(R.id.title_right_img);
		tv_title_name = (TextView) findViewById(R.id.title_name);

		et_register_user = (EditText) findViewById(R.id.et_register_user);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		
		ll_write_address = (LinearLayout) findViewById(R.id.ll_write_address);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_consignee_call = (TextView) findViewById(R.id.tv_consignee_call);
		tv_consignee_adress = (TextView) findViewById(R.id.tv_consignee_adress);

	}

	@Override
	protected void initView() {

		title_right_img.setOnClickListener(this);
		title_right_img.setBackgroundResource(R.drawable.scan);
		title_right_img.setVisibility(View.VISIBLE);

		ibtn_back.setOnClickListener(this);
		ibtn_back.setVisibility(View.VISIBLE);
		tv_title_name.setText("注册");

		btn_finish.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_send_code:
			// The empty check comes first, so a blank field gets the hint text rather than the
			// format error.
			if ("".equals(et_register_user.getText().toString().trim())) {
				DisplayToast(getResources().getString(
						R.string.register_phone_hint));
			} else if(!Utils.isMobileNO(et_register_user.getText().toString().trim())){
				DisplayToast("请输入正确的中国大陆手机号");
			} else {
				// The countdown starts before the request goes out, so it runs even when sending
				// fails. MyCountTimer receives the button and the two constants as given.
				MyCountTimer timeCount = new MyCountTimer(btn_send_code,0xffffcc33,0xff969696);
				timeCount.start();
				sendSMSCode();
			}
			break;

		case R.id.btn_finish:
			// Checks run in order and stop at the first failure, so each tap shows at most one
			// toast.
			if ("".equals(et_register_user.getText().toString().trim())) {
				DisplayToast(getResources().getString(
						R.string.register_phone_hint));
			}else if(!Utils.isMobileNO(et_register_user.getText().toString().trim())){
				DisplayToast("请输入正确的中国大陆手机号");
			} else if ("".equals(et_register_password.getText().toString()
					.trim())) {
				DisplayToast(getResources().getString(
						R.string.register_password_hint));
			} else if ("".equals(et_confirm_password.getText().toString()
					.trim())) {
				DisplayToast(getResources().getString(
						R.string.register_confirmpassword_hint));
			} else if (!et_register_password.getText().toString()
					.equals(et_confirm_password.getText().toString())) {
				DisplayToast("两次输入的密码不一致！");
			} else if ("".equals(et_verification_code.getText().toString()
					.trim())) {
				DisplayToast(getResources().getString(
						R.string.verification_code_hint));
			} else {
				methodRegister();
			}

			break;
		case R.id.ibtn_back:
			finish();
			break;

		case R.id.title_right_img:
			Intent intent = new Intent(this, CaptureZXingActivity.class);
			// Request code 0 is the case that onActivityResult handles.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	// 发送手机验证码
		public void sendSMSCode() {
			String strMobile = et_register_user.getText().toString().trim();
			startProgressDialog("加载中...");
			// The trimmed number goes straight into the query string, with action=0 as a fixed
			// parameter.
			String urlString = Constant.APIURL
					+ "send_esms.ashx?mobile="+strMobile+"&action=0";
			
			HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					try {
						JSONObject jsonobj = new JSONObject(content);
						// Both branches show the server's msg. If either field is missing, the
						// reply lands in the empty catch and nothing is shown.
						int code = jsonobj.getInt("code");
						String msg = jsonobj.getString("msg");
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
					// Runs after both success and failure, so the progress dialog opened above is
					// always closed.
					stopProgressDialog();
				}
			});
		}
	
	// 注册
	public void methodRegister() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL
				+ "user_register_post.ashx";
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject();
			jsonObject.put("mobile",
					et_register_user.getText().toString().trim());
			// The password is sent as Utils.getMd5Value of the untrimmed text, not as typed.
			jsonObject.put("password",
					Utils.getMd5Value(et_register_password.getText().toString()));
			jsonObject.put("smscode",
					et_verification_code.getText().toString());
			jsonObject.put("agent_id", agent_id);
			// This constructor is what can throw the UnsupportedEncodingException caught at the
			// end.
			StringEntity stringEntity = new StringEntity(jsonObject.toString());
			HttpUtil.post(RegisterActivity.this, urlString, stringEntity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");

								// A code above 0 only shows the message. A code of 0 or below also
								// saves the session and closes the screen.
								if (code > 0) {
									DisplayToast(msg);
								} else {
									DisplayToast(msg);

									// These keys, including the USRERTOKEN spelling, are the ones
									// RepasswordActivity and ShoppingCartActivity read back.
									editor.putInt("USERID", jsonObject.getInt("user_id"));
									editor.putString("USRERTOKEN", jsonObject.getString("user_token"));
									// group_id arrives as a string and is parsed here. A
									// non-numeric value throws into the generic catch before
									// commit and finish, so the screen stays open.
									editor.putInt("GROUPID", Integer.parseInt(jsonObject.getString("group_id")));
									editor.putString("MOBILE", jsonObject.getString("mobile"));
									editor.putString("NICKNAME", jsonObject.getString("nick_name"));
									editor.putString("AVATAR", jsonObject.getString("avatar"));
									editor.commit();
									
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (data != null) {
				// A non-empty result is parsed as JSON with agent_id and agent_name. A parse
				// failure is only logged, and the earlier agent_id is kept.
				String ReturnString = data.getStringExtra("resultString");
				if (!ReturnString.equals("")) {
					try {
						jsonAgent = new JSONObject(ReturnString);
						ll_write_address.setVisibility(View.VISIBLE);
						agent_id = jsonAgent.getInt("agent_id");
						tv_consignee.setText(jsonAgent.getString("agent_name"));
						// Call and address are cleared, so details from an earlier scan do not
						// linger.
						tv_consignee_call.setText("");
						tv_consignee_adress.setText("");

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			break;
		}
	}

}
