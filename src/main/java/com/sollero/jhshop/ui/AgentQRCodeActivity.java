/*
 * Displays a store's address, area, phone, contact and name, taken from a UserModel passed in the
 * intent extras under "model", and loads the store's QR code image from the server using the
 * model's id. onCreate reads the stored user id and token, binds the views, and then fills them
 * once in initView.
 */
package com.sollero.jhshop.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.UserModel;
import com.sollero.jhshop.utils.Utils;

public class AgentQRCodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ibtn_back;
	private TextView tv_title;
	
	private TextView et_shop_address;
	private TextView et_shop_area;
	private TextView et_shop_tel;
	private TextView et_shop_linkman;
	private TextView et_shop_name;
	private ImageView iv_barcode;
	
	UserModel model = null;
	/**
	 * This is a path relative to the image host, and initView appends the model id to complete it.
	 */
	String strUrl = "tools/qrcode.ashx?action=get_barcode&id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_barcode);
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		}
	}

	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title = (TextView) findViewById(R.id.title_name);
		
		et_shop_address = (TextView) findViewById(R.id.et_shop_address);
		et_shop_area = (TextView) findViewById(R.id.et_shop_area);
		et_shop_tel = (TextView) findViewById(R.id.et_shop_tel);
		et_shop_linkman = (TextView) findViewById(R.id.et_shop_linkman);
		et_shop_name = (TextView) findViewById(R.id.et_shop_name);
		iv_barcode = (ImageView) findViewById(R.id.iv_barcode);
		
	}

	protected void initView() {
		tv_title.setText("店铺二维码");
		ibtn_back.setOnClickListener(this);
		ibtn_back.setVisibility(View.VISIBLE);
		
		// The image fills the screen width and keeps its own height; on a 720-pixel screen it is
		// 720 wide with a cap of 3600 tall.
		int screenWidth = Utils.getScreenWidth(this);
		ViewGroup.LayoutParams lp = iv_barcode.getLayoutParams();
		lp.width = screenWidth;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		iv_barcode.setLayoutParams(lp);
		iv_barcode.setMaxWidth(screenWidth);
		iv_barcode.setMaxHeight(screenWidth * 5);

		Bundle bundle = getIntent().getExtras();
		// With no extras, the texts keep their layout values and no image is requested.
		if (bundle != null) {
			model = (UserModel) bundle.getSerializable("model");
			et_shop_address.setText(model.agent_address);
			et_shop_area.setText(model.area);
			et_shop_tel.setText(model.agent_tel);
			et_shop_linkman.setText(model.agent_link_man);
			et_shop_name.setText(model.agent_name);
			
			// The URL is APIIMGURL followed by strUrl and the id, so id 12 makes the URL end in
			// get_barcode&id=12.
			imageLoader.displayImage(Constant.APIIMGURL + strUrl + model.id, iv_barcode, options);
		}
	}
}
