/*
 * Collects a new delivery address: area, street address, recipient name, mobile and a default
 * flag. It checks that each part is filled in and posts it as JSON to user_address_edit.ashx. The
 * area comes back from AreaActivity through onActivityResult, or through the public static name
 * fields, which onResume shows once all three are set. onCreate clears those static fields before
 * the views are bound, and a successful save closes the screen.
 */
package com.sollero.jhshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.utils.HttpUtil;
import com.sollero.jhshop.view.SwitchButton;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAdressActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ibtn_back;
	private TextView tv_title;
	private TextView tv_area;
	private EditText et_adress;
	private EditText et_name;
	private EditText et_mobile;
	private RelativeLayout rl_area;
	private Button btn_saving;
	/**
	 * These are static, so the values outlive this instance and are shared by every instance.
	 * onCreate resets each one to its empty default.
	 */
	public static String province_name = "";
	public static String city_name = "";
	public static String district_name = "";
	public static int area_id = 0;
	private SwitchButton sb;
	/**
	 * 1 when the switch is on and 0 when it is off. It is sent unchanged as is_default.
	 */
	public static int is_default = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_adress);
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		// Cleared on every create, so an area chosen for an earlier form does not show up here.
		area_id = 0;
		is_default = 0;
		AddAdressActivity.province_name = "";
		AddAdressActivity.city_name = "";
		AddAdressActivity.district_name = "";
		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When returning from AreaActivity, onActivityResult runs before onResume. So if all three
		// names are set, they replace the text it just wrote. If any of them is empty, tv_area
		// keeps its current text.
		if (!"".equals(AddAdressActivity.province_name)
				&& !"".equals(AddAdressActivity.city_name)
				&& !"".equals(AddAdressActivity.district_name)) {
			tv_area.setText(AddAdressActivity.province_name + " "
					+ AddAdressActivity.city_name + " "
					+ AddAdressActivity.district_name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_area:

			Bundle bundle = new Bundle();
			bundle.putInt("user_id", 0);
			bundle.putInt("area_code", 0);
			bundle.putInt("area_type", 0);
			openActivityForResult(AreaActivity.class, bundle);

			break;
		case R.id.ibtn_back:

			finish();
			break;
		case R.id.btn_saving:
			add_area_check();
			break;
		}
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) this.findViewById(R.id.ibtn_back);
		tv_title = (TextView) this.findViewById(R.id.title_name);
		tv_area = (TextView) this.findViewById(R.id.tv_area);
		rl_area = (RelativeLayout) this.findViewById(R.id.rl_area);
		et_adress = (EditText) this.findViewById(R.id.et_adress);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		btn_saving = (Button) this.findViewById(R.id.btn_saving);

		sb = (SwitchButton) this.findViewById(R.id.wiperSwitch1);

	}

	@Override
	protected void initView() {
		tv_title.setText("添加收货地址");
		ibtn_back.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		btn_saving.setOnClickListener(this);
		
		sb.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				// The flag follows the switch on every change and is read only when the address is
				// posted.
				if (state) {
					is_default = 1;
				} else {
					is_default = 0;
				}
			}
		});

	}

	/**
	 * The checks run in order and stop at the first problem, showing one toast. A user_id of 0
	 * asks the user to log in, then empty area, address, name and mobile are caught in turn. Only
	 * trimmed values are checked, and post_area sends the fields as typed.
	 */
	protected void add_area_check() {
		String str_address = et_adress.getText().toString().trim();
		String str_name = et_name.getText().toString().trim();
		String str_mobile = et_mobile.getText().toString().trim();
		String str_area = tv_area.getText().toString().trim();

		if (user_id == 0) {
			DisplayToast("请登录");
		} else if ("".equals(str_area)) {
			DisplayToast(getResources().getString(R.string.et_area_hint));
		} else if ("".equals(str_address)) {
			DisplayToast(getResources().getString(R.string.et_adress_hint));
		} else if ("".equals(str_name)) {
			DisplayToast(getResources().getString(R.string.et_name_hint));
		} else if ("".equals(str_mobile)) {
			DisplayToast(getResources().getString(R.string.et_mobile_hint));
		} else {
			post_area();
		}
	}

	/**
	 * 提交地址
	 */
	public void post_area() {
		// The dialog is closed in onFinish, after either success or failure.
		startProgressDialog(getResources().getString(R.string.loading_text));
		String urlString = Constant.APIURL + "user_address_edit.ashx";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("user_token", user_token);
			jsonObject.put("book_id", 0);
			jsonObject.put("accept_name", et_name.getText().toString());
			jsonObject.put("mobile", et_mobile.getText().toString());
			// The area is sent as the text shown in tv_area. area_id is not part of the request.
			jsonObject.put("area", tv_area.getText().toString());
			jsonObject.put("address", et_adress.getText().toString());
			jsonObject.put("is_default", is_default);
			StringEntity stringEntity = new StringEntity(jsonObject.toString(),
					"utf-8");

			HttpUtil.post(this, urlString, stringEntity, "application/json",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");
								// A positive code means the server refused the address, so its
								// message is shown and the form stays open. Any other code closes
								// the screen.
								if (code > 0) {
									DisplayToast(msg);
								} else {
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
							stopProgressDialog();
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled. data is null when the started screen returns no intent,
		// which leaves the area text as it was.
		switch (requestCode) {
		case 0:
			if (data != null) {
				String return_area = data.getStringExtra("return_string");
				tv_area.setText(return_area);
			}
			break;
		}
	}
}
