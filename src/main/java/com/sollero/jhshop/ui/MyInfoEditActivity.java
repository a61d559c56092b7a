/*
 * Lets the user change nickname, sex and mobile number and sends them to the server. The profile
 * arrives as a serialized UserModel in the intent extras, and initView copies it into the text
 * fields once. onResume sets user_id before any click can reach submitInfo. submitInfo posts a
 * JSON body with id, token and the three values; if the server accepts it, the values are stored
 * in the preferences and the screen finishes, returning to the caller.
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
import com.sollero.jhshop.entity.UserModel;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoEditActivity extends BaseActivity implements View.OnClickListener {
	Button btn_submit;
	private ImageView ibtn_back;
	private TextView title_right_text, tv_name, title_name;
	private EditText et_sex, et_nick_name, et_mobile;
	/**
	 * Snapshots of the field text taken when submit is pressed, so the callback stores what was
	 * sent even if the fields change while the request runs.
	 */
	String true_name, sex, nick_name, mobile;

	int user_type, age = 0;
	String parentname = "", parenttel = "", parentaddress = "";
	/**
	 * Null until initView first reads the intent; this is the test that stops later resumes from
	 * overwriting edits.
	 */
	UserModel model = null;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_edit);
		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// user_id is read here and not in onCreate; because onResume always follows onCreate, it
		// is set before the submit button can be tapped.
		user_id = sp.getInt("USERID", 0);
		user_type = sp.getInt("USERTYPE", -1);
		// initView also runs from onCreate; the fields are filled from the intent's model only
		// on the first run, so whatever was typed before the screen was left is kept.
		initView();
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		title_right_text = (TextView) findViewById(R.id.title_right_text);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_sex = (EditText) findViewById(R.id.et_sex);
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initView() {
		title_name.setText("修改我的信息");
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(this);
		title_right_text.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		findViewById(R.id.rl_avatar).setOnClickListener(this);
		// getExtras() and the "model" entry must both be present, or the lookup below throws;
		// MyInfoActivity supplies them.
		if (model == null) {
			model = (UserModel) getIntent().getExtras().getSerializable(
					"model");
			tv_name.setText(model.user_name);
			et_sex.setText(model.sex);
			et_nick_name.setText(model.nick_name);
			et_mobile.setText(model.mobile);
		}
	}

	/**
	 * Submits the edited values to user_info_edit.ashx.
	 */
	private void submitInfo() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "user_info_edit.ashx";
		// values stored in the preferences once the server accepts them
		nick_name = et_nick_name.getText().toString();
		sex = et_sex.getText().toString();
		mobile = et_mobile.getText().toString();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("user_token", sp.getString("USRERTOKEN", ""));
			jsonObject.put("nick_name", et_nick_name.getText());
			jsonObject.put("sex", et_sex.getText());
			jsonObject.put("mobile", et_mobile.getText());
			// The body is encoded as UTF-8 so non-ASCII names survive; the StringEntity
			// constructor is what can throw UnsupportedEncodingException.
			StringEntity stringEntity = new StringEntity(
					jsonObject.toString(), "utf-8");
			HttpUtil.post(this, urlString, stringEntity, "application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");
								// The server's msg is shown either way; a code above zero keeps
								// the screen open so the user can correct the input and submit
								// again.
								if (code > 0) {
									DisplayToast(msg);
								} else {
									DisplayToast(msg);
									editor.putString("MOBILE",mobile);
									editor.putString("NICKNAME",nick_name);
									editor.putString("SEX",sex);
									editor.commit();
									// Finishing returns to MyInfoActivity, whose onResume reloads
									// the profile from the server.
									finish();
								}
							} catch (JSONException e) {
								// A response without code or msg is only logged; no toast appears,
								// and onFinish still closes the dialog.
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
							stopProgressDialog();
						}
					});
		} catch (JSONException e1) {
			// These arise only while the body is being built, before any request; the error is
			// printed and nothing is sent.
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.rl_avatar:
			openActivity(CameraOrPhotoActivity.class);
			break;
		case R.id.btn_submit:
			submitInfo();
			break;
		default:
			break;
		}
	}
}
