/*
 * Lists the delivery methods of the CartInfo passed as the "ciModel" extra and hands the tapped
 * one back to the caller. It uses the same layout as the payment chooser. The confirm button is
 * hidden, so a tap on an item ends the screen, returning the method's type, id, title and fee as
 * extras.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.SingleChoiceAdapter;
import com.sollero.jhshop.entity.CartInfo;

public class PeisongModeActivity extends BaseActivity implements View.OnClickListener {

	String ReturnJson = "";
	ListView listView;
	private Button btn_confirm;
	private CartInfo ciModel;
	
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peisong_mode_dialog);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_confirm = (Button)this.findViewById(R.id.btn_confirm);
		listView = (ListView)this.findViewById(R.id.listView);
	}

	@Override
	protected void initView() {
		btn_confirm.setVisibility(View.GONE);
		btn_confirm.setOnClickListener(this);
		
		// The caller must supply a CartInfo under "ciModel". Without it, ciModel is null and
		// reading ExpressList throws.
		ciModel = (CartInfo)getIntent().getSerializableExtra("ciModel");		
		SingleChoiceAdapter adaper = new SingleChoiceAdapter(PeisongModeActivity.this, ciModel.ExpressList, 
				imageLoader,options);
		listView.setAdapter(adaper);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Intent mIntent = new Intent();  
				mIntent.putExtra("ExpressType", ciModel.ExpressList.get(position).type);
				mIntent.putExtra("ExpressID", ciModel.ExpressList.get(position).id);
				mIntent.putExtra("ExpressTitle", ciModel.ExpressList.get(position).title);
				// Unlike the payment chooser, this screen also returns the chosen method's
				// express_fee.
				mIntent.putExtra("ExpressFee", ciModel.ExpressList.get(position).express_fee);
				// Reports RESULT_OK, whereas the payment chooser uses its own request-code
				// constant as the result code.
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if(ReturnJson.equals("")){
				DisplayToast("请选择配送方式！");
				return;
			}
			Intent mIntent = new Intent();  
			mIntent.putExtra("jsonobj", ReturnJson);
			setResult(1, mIntent);
			finish();
			break;
		default:
			break;
		}
	}
}
