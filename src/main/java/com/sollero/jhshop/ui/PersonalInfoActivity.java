/*
 * Lets the user change their nickname. Tapping the title bar's right-hand text checks the field,
 * then posts the new nickname as JSON to mcsf/user_info_edit.ashx, together with the stored id,
 * token and sex. The id, token and sex are read once in onCreate. The server's message is shown
 * either way, and the screen closes only when the reply code is not positive.
 */
package com.sollero.jhshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息中心
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_back;
	private TextView tv_title_name,tv_ok;
	private EditText et_personal_nicheng;
		
	/**
	 * strSex is sent with every edit. onCreate sets it to the sex stored by MyInfoEditActivity,
	 * and nothing on this screen changes it. When none is stored it is null, and JSONObject.put
	 * then leaves the key out, so the server keeps the user's sex.
	 */
	private String strSex = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		// Read once at creation, so a login change made while this screen is open is not picked
		// up.
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		strSex = sp.getString("SEX", null);		
		findViewById();
		initView();		
	}
	
	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title_name = (TextView) findViewById(R.id.title_name);
		tv_ok = (TextView) findViewById(R.id.title_right_text);
		et_personal_nicheng = (EditText) findViewById(R.id.et_nick_name);
	}

	@Override
	protected void initView() {	
		iv_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tv_ok.setVisibility(View.VISIBLE);
		tv_title_name.setText(getResources().getString(R.string.tv_personal_info));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.title_right_text:
			// A blank or whitespace-only nickname shows the hint and sends nothing.
			if( "".equals(et_personal_nicheng.getText().toString().trim())){
				DisplayToast(getResources().getString(R.string.et_nickname_hit));
				break;
			}
			update_person();
			break;
		default:
			break;
		}
	}
	
	public void update_person() {
		startProgressDialog("数据提交中...");
		String urlString = Constant.APIURL + "mcsf/user_info_edit.ashx";

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("user_token", user_token);
			jsonObject.put("sex", strSex);
			jsonObject.put("nick_name", et_personal_nicheng.getText().toString().trim());
			// The body is encoded as UTF-8 so that non-ASCII nicknames reach the server unchanged,
			// and it is sent with an application/json content type.
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpUtil.post(this, urlString, stringEntity, "application/json", new JsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						String msg = jsonObject.getString("msg");

						// Both branches show the server's message, but only a non-positive code
						// closes the screen; after an error the screen stays open for a retry.
						if (code > 0) {
							DisplayToast(msg);
						} else {
							DisplayToast(msg);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				public void onFailure(Throwable e) {
					DisplayToast(e.toString());
				}

				// Dismisses the dialog started in update_person after either outcome.
				public void onFinish() {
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
