/*
 * Lists the application's shared cart. Tapping a row toggles its selection, adds or removes the
 * item in orderList, and adjusts a running total of price times quantity. initCart resets the
 * selection and total and rebuilds the adapter. It runs in onCreate and again in onResume, so
 * returning from another screen starts with orderList empty. The select-all box recomputes the
 * total from scratch, while row taps change it one line at a time. Settlement hands orderList to
 * the application's cache cart and opens WriteOrderActivity.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.BaseApplication;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.ShoppingCartAdapter;
import com.sollero.jhshop.entity.CartGoodsInfo;
import com.sollero.jhshop.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 返回
	 */
	private ImageView ibtn_back;
	/**
	 * 标题
	 */
	private TextView tv_title;
	/**
	 * 编辑
	 */
	private TextView tv_edit;

	ListView cart_list;
	CheckBox choose_all;
	TextView total_money;
	Button btn_settlement;
	ShoppingCartAdapter scAdapter;
	List<CartGoodsInfo> cartList = new ArrayList<CartGoodsInfo>();
	/**
	 * Selected items in tap order. Its size is compared with cartList's to keep the select-all box
	 * in step.
	 */
	List<CartGoodsInfo> orderList = new ArrayList<CartGoodsInfo>();

	double total_count = 0.00;

	DecimalFormat df = new DecimalFormat(".##");

	/**
	 * Rounds by formatting to at most two decimals and parsing back, e.g. 3.456 becomes "3.46" and
	 * then 3.46.
	 */
	private double conDouble(double dvalue) {
		return Double.parseDouble(df.format(dvalue));
	}

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);

		this.findViewById();
		this.initView();

		this.initCart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the session values written by RegisterActivity before the cart is rebuilt.
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		this.initCart();
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_edit = (TextView) findViewById(R.id.title_right_text);

		cart_list = (ListView) findViewById(R.id.cart_list);
		choose_all = (CheckBox) findViewById(R.id.choose_all);
		total_money = (TextView) findViewById(R.id.total_money);
		btn_settlement = (Button) findViewById(R.id.btn_settlement);

	}

	@Override
	protected void initView() {
		tv_title.setText("购物车");

		ibtn_back.setOnClickListener(this);
		ibtn_back.setVisibility(View.VISIBLE);

		tv_edit.setText("编辑");
		tv_edit.setOnClickListener(this);

		btn_settlement.setOnClickListener(this);
		choose_all.setOnClickListener(this);

		cart_list.scrollTo(0, 0);

	}

	private void initCart() {

		// The selection list, the total text, the total and the select-all box are all reset
		// before the adapter is rebuilt.
		orderList.clear();

		total_money.setText("0.00");
		choose_all.setChecked(false);
		total_count = 0.00;
		

		cartList = BaseApplication.getInstance().getShoppingCart();

		// A null cart leaves the list with no adapter or item listener.
		if (cartList != null) {
			scAdapter = new ShoppingCartAdapter(ShoppingCartActivity.this,
					cartList, imageLoader, options);
			cart_list.setAdapter(scAdapter);

			/**
			 * 为商品设置监听
			 */
			cart_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					ShoppingCartAdapter.ViewHolder holder = (ShoppingCartAdapter.ViewHolder) view
							.getTag();
					// The checkbox is toggled by hand, and its new state is stored under this
					// position in the ShoppingCartAdapter.getIsSelected map.
					holder.checkbox.toggle();
					ShoppingCartAdapter.getIsSelected().put(position,
							holder.checkbox.isChecked());
					if (holder.checkbox.isChecked() == true) {
						orderList.add(cartList.get(position));
						// Adds this row's price times quantity, passed through Utils.doubleTrans1
						// and parsed, to the rounded running total; e.g. 12.5 × 2 adds 25.
						total_count = Double.parseDouble(Utils
								.doubleTrans1(cartList.get(position).sell_price * cartList.get(position).num))
								+ conDouble(total_count);
						// Ticks select-all once every cart item has been chosen one by one.
						if(orderList.size() == cartList.size())
							choose_all.setChecked(true);
					} else {
						orderList.remove(cartList.get(position));
						// When the last selected item is removed, the total is set to exactly 0
						// rather than subtracted, so no rounding remainder is left.
						if (orderList.size() > 0)
							total_count = total_count - Double.parseDouble(Utils
									.doubleTrans1(cartList.get(position).sell_price * cartList.get(position).num));
						else {
							total_count = 0.00;
						}
						choose_all.setChecked(false);
					}

					dataChanged();
				}
			});

		}

	}

	private void dataChanged() {
		scAdapter.notifyDataSetChanged();
		total_money.setText("￥" + conDouble(total_count));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;

		case R.id.choose_all: {
			
			// Select-all rebuilds the total from every cart item; e.g. items 10 × 1 and 2.5 × 4
			// give 20.
			total_count = 0.00;
			orderList.clear();
			if (choose_all.isChecked()) { // 点击后复选框已切换，按它全选或全不选

				for (int i = 0; i < cartList.size(); i++) {
					ShoppingCartAdapter.getIsSelected().put(i, true);
					total_count = cartList.get(i).sell_price * cartList.get(i).num + total_count;
				}
				orderList.addAll(cartList);
			}

			else {
				for (int i = 0; i < cartList.size(); i++) {
					ShoppingCartAdapter.getIsSelected().put(i, false);
					total_count = 0.00;
				}
				orderList.clear();
			}

			this.dataChanged();
			break;
		}

		case R.id.btn_settlement:

			if (orderList.size() == 0) {
				DisplayToast("请选择需支付商品!");
			}else{
				// The cache cart is cleared and then given orderList for the order screen.
				BaseApplication.getInstance().cacheCart.clear();
				BaseApplication.getInstance().setCacheCart(orderList);
				openActivity(WriteOrderActivity.class);
			}

			break;

		case R.id.title_right_text:
			// On return, onResume rebuilds the list from the shared cart and clears the selection.
			openActivity(EditCartActivity.class);
			break;
		default:
			break;
		}
	}
	

}
