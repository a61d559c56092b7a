/*
 * Shows an order number and amount passed in the intent, lets the user pick a payment channel, and
 * pays through PayService when the pay button is pressed. selectChannel keeps the channel field
 * and the two tick images in step, and initView calls it with alipay so the default choice shows
 * from the start. The boolean returned by the payment picks which QueRenDialog message appears.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.jhshop.R;

import pay.PayService;

/**
 * 订单支付：显示订单号和金额，选择支付宝或微信支付，支付结果用 QueRenDialog 告诉用户。
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ibtn_back;
	private TextView tv_title_name;
	private TextView order_no, price;
	private RelativeLayout rl_pay_order_ali, rl_pay_order_weixin;
	private ImageView iv_pay_order_ali, iv_pay_order_weixin;
	private Button btn_pay;

	private String strOrderNo;
	private double orderAmount;
	/**
	 * 支付渠道：alipay 支付宝，weixin 微信
	 */
	private String channel = "alipay";

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title_name = (TextView) findViewById(R.id.title_name);
		order_no = (TextView) findViewById(R.id.order_no);
		price = (TextView) findViewById(R.id.price);
		rl_pay_order_ali = (RelativeLayout) findViewById(R.id.rl_pay_order_ali);
		rl_pay_order_weixin = (RelativeLayout) findViewById(R.id.rl_pay_order_weixin);
		iv_pay_order_ali = (ImageView) findViewById(R.id.iv_pay_order_ali);
		iv_pay_order_weixin = (ImageView) findViewById(R.id.iv_pay_order_weixin);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	protected void initView() {
		tv_title_name.setText("订单支付");
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(this);
		rl_pay_order_ali.setOnClickListener(this);
		rl_pay_order_weixin.setOnClickListener(this);
		btn_pay.setOnClickListener(this);

		strOrderNo = getIntent().getStringExtra("order_no");
		// A missing amount reads as 0. The price uses the double's default text, so 12.5 shows as
		// ￥12.5 and 12 as ￥12.0.
		orderAmount = getIntent().getDoubleExtra("order_amount", 0);
		order_no.setText(strOrderNo);
		price.setText("￥" + orderAmount);
		selectChannel("alipay");
	}

	private void selectChannel(String pChannel) {
		channel = pChannel;
		// Both images are set from the stored channel, so for alipay or weixin exactly one tick
		// shows.
		iv_pay_order_ali.setImageResource("alipay".equals(channel) ? R.drawable.tick : R.drawable.untick);
		iv_pay_order_weixin.setImageResource("weixin".equals(channel) ? R.drawable.tick : R.drawable.untick);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.rl_pay_order_ali:
			selectChannel("alipay");
			break;
		case R.id.rl_pay_order_weixin:
			selectChannel("weixin");
			break;
		case R.id.btn_pay:
			// The return value of PayService.pay is used directly and alone decides between the
			// paid and unpaid dialogs.
			if (PayService.pay(channel, strOrderNo, orderAmount)) {
				new QueRenDialog(this, R.style.CustomDialog, 0, "支付成功").show();
			} else {
				new QueRenDialog(this, R.style.CustomDialog, 1, "订单未支付").show();
			}
			break;
		default:
			break;
		}
	}
}
