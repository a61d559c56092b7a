/*
 * Shows a dialog that cannot be cancelled, with a fixed title and the message passed to the
 * constructor in the goods-tip view. The constructor stores the context and message, and onCreate
 * reads them when the dialog is first shown. Only the OK button closes the dialog. The
 * openActivity and showToast helpers both use the stored context.
 */
package com.sollero.jhshop.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.jhshop.R;

public class QueRenDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private int intCode;
	private String strMsg;

	public QueRenDialog(Context context, int theme, int pCode,
			String pMsg) {
		super(context, theme);
		this.context = context;
		this.strMsg = pMsg;
		this.intCode = pCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiesuan_dialog);
		
		// Both calls are needed: the first blocks taps outside the window and the second blocks
		// the back key, so OK is the only way to close.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		
		Button mButtonOk = (Button) findViewById(R.id.dialog_button_ok);
		mButtonOk.setOnClickListener(this);
		mButtonOk.setVisibility(View.VISIBLE);

		Button mButtonCancel = (Button) findViewById(R.id.dialog_button_cancel);
		mButtonCancel.setOnClickListener(this);


		TextView tv_msg_title = (TextView) findViewById(R.id.tv_msg_title);
		TextView tv_tip_goods = (TextView) findViewById(R.id.tv_tip_goods);
		
		Button btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		
		tv_msg_title.setText("提示");
		tv_tip_goods.setText(strMsg);
		tv_tip_goods.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The cancel and pay buttons share this listener but fall through to default, so their
		// taps do nothing.
		case R.id.dialog_button_ok:
			this.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Extras are attached only when a bundle is given; a null bundle starts the activity with a
	 * bare intent.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(context, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		context.startActivity(intent);
	}

	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

}
