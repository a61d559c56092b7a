/*
 * Edits one saved shipping address. The address id and current values come in through the intent
 * extras and fill the form. The area is picked on AreaActivity, and a switch sets whether this is
 * the default address. On save, the required fields are checked in order and the form is posted as
 * JSON to user_address_edit.ashx; the screen closes only when the server returns code 0. The
 * public static province, city and district names are cleared in onCreate and read in onResume to
 * rebuild the area text.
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

/**
 * 会员修改地址信息界面
 */
public class EditAdressActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 返回
	 */
	private ImageView ibtn_back;
	/**
	 * 标题内容
	 */
	private TextView tv_title;
	/**
	 * Its text is what gets validated and posted as the area. It can come from the extras, from
	 * onActivityResult, or from the static names in onResume.
	 */
	private TextView tv_area;
	/**
	 * 地区选择按钮
	 */
	private RelativeLayout rl_area;
	/**
	 * Validation trims these values, but post_area sends them untrimmed, exactly as typed.
	 */
	private EditText et_adress, et_name, et_mobile;
	/**
	 * 保存按钮
	 */
	private Button btn_saving;
	/**
	 * 滑动按钮
	 */
	private SwitchButton sb;
	
	/**
	 * 收货地址ID
	 */
	private int id = 0;
	/**
	 * 收货地址默认状态
	 */
	private int is_default = 0;
	/**
	 * 收货地区
	 */
	private String area="";
	/**
	 * 收货详细地址
	 */
	private String address="";
	/**
	 * 收货地址手机
	 */
	private String mobile="";
	/**
	 * 收货人姓名
	 */
	private String accept_name="";
	/**
	 * 选择的省、市、区名称及地区ID
	 */
	public static String province_name = "";
	public static String city_name = "";
	public static String district_name = "";
	public static int area_id = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_adress);
		// With no extras the defaults stay: id 0, not default, empty strings. In that case the
		// form opens blank and book_id 0 is posted.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			//收货地址ID
			id = bundle.getInt("id");
			//是否是默认收货地址
			is_default = bundle.getInt("is_default");
			//收货地址
			area = bundle.getString("area");
			//收货详细地址
			address = bundle.getString("address");
			//收货手机
			mobile = bundle.getString("mobile");
			//收货姓名
			accept_name = bundle.getString("accept_name");
		}
		//读用户信息
		 user_id = sp.getInt("USERID", 0);
		 // user_id, user_token and sp come from BaseActivity. A user_id of 0 means no login and
		 // blocks saving in add_area_check.
		 user_token = sp.getString("USRERTOKEN", "");
		 // Clears values left by an earlier visit, so onResume does not overwrite the area taken
		 // from the extras with a stale one.
		 area_id = 0;
		 province_name = "";
		 city_name = "";
		 district_name = "";
		findViewById();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The area text is replaced only when all three names are set. If any one is empty, the
		// text from the extras or onActivityResult stays.
		if (!"".equals(province_name) && !"".equals(city_name) && !"".equals(district_name)) {
			tv_area.setText(province_name + " " + city_name + " " + district_name);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_area:
			// The picker is opened with user_id, area_code and area_type all 0; its answer arrives
			// in onActivityResult.
			Bundle myBundel = new Bundle();
			//存UsERID
			myBundel.putInt("user_id", 0);
			//存地区ID
			myBundel.putInt("area_code", 0);
			//存地区类型
			myBundel.putInt("area_type", 0);
			openActivityForResult(AreaActivity.class, myBundel);
			break;
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_saving://保存
			add_area_check();
			break;
		}
	}	
	@Override	
	protected void findViewById() {
		ibtn_back = (ImageView)findViewById(R.id.ibtn_back);
		tv_title = (TextView)findViewById(R.id.title_name);
		tv_area = (TextView)findViewById(R.id.tv_area);
		rl_area = (RelativeLayout)findViewById(R.id.rl_area);
		et_adress = (EditText)findViewById(R.id.et_adress);
		et_name = (EditText)findViewById(R.id.et_name);
		et_mobile = (EditText)findViewById(R.id.et_mobile);
		btn_saving = (Button)findViewById(R.id.btn_saving);
		sb = (SwitchButton) findViewById(R.id.wiperSwitch1);
	}
	@Override
	protected void initView() {
		tv_title.setText("修改收货地址");
		ibtn_back.setOnClickListener(this);
		ibtn_back.setVisibility(View.VISIBLE);
		rl_area.setOnClickListener(this);
		btn_saving.setOnClickListener(this);
		// Maps the switch to the 0/1 value sent as is_default.
		sb.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				if(state)
					is_default = 1;
				else 
					is_default = 0;
			}
		});
		tv_area.setText(area);
		et_adress.setText(address);
		et_mobile.setText(mobile);
		et_name.setText(accept_name);
		// Only switches it on. An address that is not the default keeps the switch in its initial
		// state and is_default stays 0.
		if (is_default > 0) {
			sb.setChecked(true);
		}
	}

	/**
	 * 确认地区、地址、手机等必填项.
	 */
	protected void add_area_check() {
		// Trimmed copies, used only for the emptiness checks below.
		String str_address = et_adress.getText().toString().trim();
		String str_name = et_name.getText().toString().trim();
		String str_mobile = et_mobile.getText().toString().trim();
		String str_area = tv_area.getText().toString().trim();
		// Checks run in order: login, area, address, name, mobile. Only the first failure is
		// shown, and nothing is posted until all pass.
		if(0 == user_id){
			DisplayToast("请登录");
		}else if ("".equals(str_area)){
			DisplayToast(this.getResources().getString(R.string.et_area_hint));
		}else if("".equals(str_address)){
			DisplayToast(this.getResources().getString(R.string.et_adress_hint));
		}else if("".equals(str_name)){
			DisplayToast(this.getResources().getString(R.string.et_name_hint));
		}else if("".equals(str_mobile)){
			DisplayToast(this.getResources().getString(R.string.et_mobile_hint));
		}else{
			post_area();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled. A null data intent, such as when the picker returns
		// nothing, keeps the current area.
		switch (requestCode) {
			case 0: //地区对话框返回
				if(null != data) {
					String return_area = data.getStringExtra("return_string");
					tv_area.setText(return_area);
				}
				break;
		}
	}
	
	/** 
	 * 提交修改后的收货地址
	 */  
	public void post_area() {
		 startProgressDialog(getResources().getString(R.string.loading_text));
		String urlString =Constant.APIURL+"user_address_edit.ashx";
		try {
			// book_id carries the address id from the extras, which tells the server which address
			// to update.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("user_token", user_token);
			jsonObject.put("book_id",id);
			jsonObject.put("accept_name", et_name.getText().toString());
			jsonObject.put("mobile", et_mobile.getText().toString());
			jsonObject.put("area", tv_area.getText().toString());
			jsonObject.put("address", et_adress.getText().toString());
			jsonObject.put("is_default", is_default);			
			// The body is encoded as UTF-8 so the Chinese text arrives intact. The string is set
			// as the request body with the "application/json" content type.
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			HttpUtil.post(EditAdressActivity.this, urlString, stringEntity, "application/json",new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject jsonObject) {
					try {
						//解析服务器返回的CODE
						final int code=jsonObject.getInt("code");
						//解析服务器返回的MSG
						String msg=jsonObject.getString("msg");
						// A positive code shows the server message and keeps the form open for
						// correction; any other code closes the screen.
						if (code>0) {
							DisplayToast(msg);
						} else {
							finish();
						}
					}catch(JSONException e) {
						Log.e("hck", e.toString());
					} catch(Exception e) {
						Log.e("hck", e.toString());
					}
				}
				public void onFailure(Throwable e) {
					DisplayToast(e.toString());
				}
				@Override
				public void onFinish() {
					// Runs after success or failure, so the dialog is dismissed once the request
					// ends.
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
