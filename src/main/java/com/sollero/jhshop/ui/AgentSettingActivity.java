/*
 * Lets a store owner edit the store name, contact, phone, area and address, prefilled from a
 * UserModel in the intent extras, and posts the edits to the server as JSON. onResume reloads the
 * user id and reruns initView. The submit button calls updateInfo, which sends the id, the stored
 * token and the five field values, shows the server's message, and closes the screen when the
 * returned code is zero or below.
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

public class AgentSettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ibtn_back;
	private TextView title_name;
	private EditText et_shop_address;
	private EditText et_shop_area;
	private EditText et_shop_tel;
	private EditText et_shop_linkman;
	private EditText et_shop_name;
	private Button btn_submit;
	
	/**
	 * The model acts only as a filled-once marker; edits are read back from the fields, not
	 * written into it.
	 */
	UserModel model = null;

	@Override
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_setting);
		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The id is read on each resume, so updateInfo sends the value that was current when the
		// screen was last shown.
		user_id = sp.getInt("USERID", 0);
		// initView runs again on every resume and sets the listeners again. The fields are filled
		// from the intent extra only while model is still null, so unsaved edits are kept.
		initView();
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		et_shop_address = (EditText) findViewById(R.id.et_shop_address);
		et_shop_area = (EditText) findViewById(R.id.et_shop_area);
		et_shop_tel = (EditText) findViewById(R.id.et_shop_tel);
		et_shop_linkman = (EditText) findViewById(R.id.et_shop_linkman);
		et_shop_name = (EditText) findViewById(R.id.et_shop_name);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initView() {
		title_name.setText("店铺设置");
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && model == null) {
			model = (UserModel) bundle.getSerializable("model");
			et_shop_address.setText(model.agent_address);
			et_shop_area.setText(model.area);
			et_shop_tel.setText(model.agent_tel);
			et_shop_linkman.setText(model.agent_link_man);
			et_shop_name.setText(model.agent_name);
		}
	}

	private void updateInfo() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "agent_info_edit.ashx";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			// The token is read from preferences at send time rather than kept in a field.
			jsonObject.put("user_token", sp.getString("USRERTOKEN", ""));
			
			// The Editable values are stored as objects and written out as their text when the
			// JSON is serialized.
			jsonObject.put("agent_name", et_shop_name.getText());
			jsonObject.put("agent_link_man", et_shop_linkman.getText());
			jsonObject.put("agent_tel", et_shop_tel.getText());
			jsonObject.put("area", et_shop_area.getText());
			jsonObject.put("agent_address", et_shop_address.getText());
			
			// The body is the JSON text encoded as UTF-8, so non-ASCII names and addresses keep
			// their characters.
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpUtil.post(this, urlString, stringEntity, "application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");
								DisplayToast(msg);
								// Here a code of zero or below counts as success, so the form
								// closes; with a positive code the message is shown and the form
								// stays open for correction.
								if (code <= 0) {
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
							// This closes the dialog after either outcome of the post.
							stopProgressDialog();
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			updateInfo();
			break;
		case R.id.ibtn_back:
			finish();
			break;
		}
	}
}
