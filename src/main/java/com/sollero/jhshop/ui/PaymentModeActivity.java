/*
 * Lists the payment methods of the CartInfo passed in as the "ciModel" extra and returns the one
 * the user taps to the calling screen. The confirm button is hidden, so tapping an item is what
 * completes the screen: the item's type, id and title go back as extras and the activity finishes.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.SingleChoiceAdapter;
import com.sollero.jhshop.entity.CartInfo;

public class PaymentModeActivity extends BaseActivity implements View.OnClickListener{

	private CartInfo ciModel;
	String ReturnJson = "";
	ListView listView;
	private Button btn_confirm;
	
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
		// reading PaymentList throws.
		ciModel = (CartInfo)this.getIntent().getSerializableExtra("ciModel");
		SingleChoiceAdapter adaper = new SingleChoiceAdapter(PaymentModeActivity.this, ciModel.PaymentList, 
				imageLoader,options);
		listView.setAdapter(adaper);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Intent mIntent = new Intent();  
				mIntent.putExtra("PaymentType", ciModel.PaymentList.get(position).type);
				mIntent.putExtra("PaymentID", ciModel.PaymentList.get(position).id);
				mIntent.putExtra("PaymentTitle", ciModel.PaymentList.get(position).title);
				// The result code is Constant.REQUEST_CODE_ZHIFU, not RESULT_OK, so the caller
				// must compare the result code against that constant.
				setResult(Constant.REQUEST_CODE_ZHIFU, mIntent);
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
