/*
 * Shows one order, passed in as a serialized MyOrders extra, and offers cancel and pay actions
 * depending on its state. initView fills the consignee block, builds a CartGoodsInfo list from the
 * order's goods for WriteOrderAdapter, sums quantity and price, and decides which buttons to show.
 * It runs again after a successful cancel, so it rebuilds everything from orderModel. Paying first
 * fetches cart info, then opens PaymentActivity with the order number, the amount and that
 * CartInfo; cancelling goes through OrderCancel, which changes orderModel in place.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.WriteOrderAdapter;
import com.sollero.jhshop.entity.CartGoodsInfo;
import com.sollero.jhshop.entity.CartInfo;
import com.sollero.jhshop.entity.MyOrders;
import com.sollero.jhshop.utils.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrderShowActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ibtn_back;
	private TextView tv_title, tv_order_status, tv_order_no, tv_consignee,
			tv_consignee_call, tv_consignee_adress, tv_peisong_mode,
			peisong_num, total_money, tv_buyer_message;
	private ListView shopping_dindan_list;
	/**
	 * Rows shown by the adapter; the list is reused across initView runs, so each rebuild clears
	 * it first.
	 */
	private List<CartGoodsInfo> cartList = new ArrayList<CartGoodsInfo>();
	private Button btn_payment, btn_shouhuo, btn_cancel;
	private WriteOrderAdapter woAdapter;
	/**
	 * The order shown; read once in onCreate and used without a null check, so the extra must be
	 * present.
	 */
	private MyOrders orderModel;
	/**
	 * Filled by loadData from the cart_info response and handed to PaymentActivity.
	 */
	private CartInfo ciModel;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_show);
		// The id and token are read once here and used later in OrderCancel's query string.
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		orderModel = (MyOrders) getIntent().getSerializableExtra("MyOrders");
		findViewById();
		initView();
	}

	/**
	 * Runs on each payment tap. Gson maps the complete response onto CartInfo, so CartInfo's
	 * fields must match the top-level JSON keys. A code above zero shows a failure toast; any
	 * parse error is only logged and nothing opens.
	 */
	private void loadData() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "cart_info.ashx?user_id=0";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					int code = jsonobj.getInt("code");
					if (code > 0) {
						DisplayToast("加载失败");
					} else {
						Gson gson = new Gson();
						ciModel = gson.fromJson(response, CartInfo.class);
						Bundle bundle = new Bundle();
						bundle.putString("order_no", orderModel.order_no);
						bundle.putDouble("order_amount",
								orderModel.order_amount);
						bundle.putSerializable("ciModel", ciModel);
						openActivity(PaymentActivity.class, bundle);
					}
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
	}

	@Override
	public void onClick(View v) {
		// btn_shouhuo gets no listener in initView, so only these three ids reach this switch.
		switch (v.getId()) {
		case R.id.btn_cancel:
			OrderCancel();
			break;
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_payment:
			loadData();
			break;
		}
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_consignee_call = (TextView) findViewById(R.id.tv_consignee_call);
		tv_consignee_adress = (TextView) findViewById(R.id.tv_consignee_adress);
		tv_peisong_mode = (TextView) findViewById(R.id.tv_peisong_mode);
		peisong_num = (TextView) findViewById(R.id.peisong_num);
		total_money = (TextView) findViewById(R.id.total_money);
		tv_buyer_message = (TextView) findViewById(R.id.tv_buyer_message);
		shopping_dindan_list = (ListView) findViewById(R.id.shopping_dindan_list);
		btn_payment = (Button) findViewById(R.id.btn_payment);
		btn_shouhuo = (Button) findViewById(R.id.btn_shouhuo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initView() {
		tv_title.setText("订单详情");
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(this);

		// All three buttons start hidden, so a rebuild after cancelling drops any that were shown
		// before. For example, status 1 with payment_status 1 shows cancel and pay, and status 2
		// with express_status 2 shows only btn_shouhuo. Status 3 or above, including the 4 set by
		// OrderCancel, shows none.
		btn_payment.setVisibility(View.GONE);
		btn_shouhuo.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		if (orderModel.status < 3) {
			if (orderModel.status < 2) {
				btn_cancel.setVisibility(View.VISIBLE);
				btn_cancel.setOnClickListener(this);
			}
			if (orderModel.status == 1 && orderModel.payment_status < 2) {
				btn_shouhuo.setVisibility(View.GONE);
				btn_payment.setVisibility(View.VISIBLE);
				btn_payment.setOnClickListener(this);
			}
			if (orderModel.status == 2 && orderModel.express_status == 2) {
				btn_payment.setVisibility(View.GONE);
				btn_shouhuo.setVisibility(View.VISIBLE);
			}
		}
		// A positive pickup_id switches the consignee block to the pickup point's name, phone and
		// area plus address; otherwise the delivery recipient and address are shown.
		if (orderModel.pickup_id > 0) {
			tv_peisong_mode.setText("门店自提");
			tv_consignee.setText(orderModel.pickup_name);
			tv_consignee_call.setText(orderModel.pickup_tel);
			tv_consignee_adress.setText(orderModel.pickup_area + " "
					+ orderModel.pickup_address);
		} else {
			tv_peisong_mode.setText(orderModel.express_desc);
			tv_consignee.setText(orderModel.accept_name);
			tv_consignee_call.setText(orderModel.mobile);
			tv_consignee_adress.setText(orderModel.area + " "
					+ orderModel.address);
		}
		// Without this clear, the rebuild after a cancel would list every item twice.
		cartList.clear();
		int total_quantity = 0;
		double total_price = 0;
		for (int i = 0; i < orderModel.goods.size(); i++) {
			CartGoodsInfo cgi = new CartGoodsInfo();
			cgi.article_id = orderModel.goods.get(i).article_id;
			cgi.goods_id = orderModel.goods.get(i).goods_id;
			cgi.goods_no = orderModel.goods.get(i).goods_no;
			cgi.img_url = orderModel.goods.get(i).img_url;
			// The order's goods_price is shown as the market price, and real_price as the selling
			// price; the total is computed from the selling price.
			cgi.market_price = orderModel.goods.get(i).goods_price;
			cgi.sell_price = orderModel.goods.get(i).real_price;
			cgi.spec_text = orderModel.goods.get(i).spec_text;
			cgi.title = orderModel.goods.get(i).goods_title;
			cgi.num = orderModel.goods.get(i).quantity;
			cartList.add(cgi);
			total_quantity += cgi.num;
			// Example: items with real_price 12.5 × 2 and 3.0 × 1 give total_quantity 3 and
			// total_price 28.0, which is displayed as ￥28.0.
			total_price += cgi.sell_price * cgi.num;
		}
		woAdapter = new WriteOrderAdapter(MyOrderShowActivity.this, cartList,
				imageLoader, options);
		shopping_dindan_list.setAdapter(woAdapter);
		peisong_num.setText(total_quantity + "");
		total_money.setText("￥" + total_price);
		tv_buyer_message.setText("");
		tv_order_status.setText(orderModel.status_desc);
		tv_order_no.setText(orderModel.order_no);
	}

	/**
	 * Asks the server to cancel this order. The server's message is always shown; when code is zero
	 * or below the order is marked cancelled (status 4) and the view is rebuilt without its buttons.
	 */
	public void OrderCancel() {
		startProgressDialog("加载中...");
		// Uses orderModel.id rather than order_no, together with the id and token read in
		// onCreate.
		String urlString = Constant.APIURL + "user_order_cancel.ashx?order_id="
				+ orderModel.id + "&user_id=" + user_id + "&user_token="
				+ user_token;
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					DisplayToast(msg);
					if (code <= 0) {
						orderModel.status = 4;
						orderModel.status_desc = "已取消";
						initView();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable e) {
				DisplayToast(e.toString());
			}

			@Override
			public void onFinish() {
				// Closes the dialog after success or failure alike.
				stopProgressDialog();
			}
		});
	}
}
