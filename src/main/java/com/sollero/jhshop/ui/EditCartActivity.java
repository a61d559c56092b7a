/*
 * Shows the application-wide shopping cart in the edit adapter with the bottom action bar hidden;
 * both the back button and the "完成" text just close the screen.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.BaseApplication;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.EditCartAdapter;
import com.sollero.jhshop.entity.CartGoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车编辑界面
 */
public class EditCartActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 返回按钮
	 */
	private ImageView ibtn_back;
	/**
	 * 标题
	 */
	private TextView tv_title;
	/**
	 * 右侧文本
	 */
	private TextView tv_edit;
	/**
	 * 购物车商品列表
	 */
	ListView cart_list;
	
	/**
	 * Built with imageLoader and options inherited from BaseActivity.
	 */
	EditCartAdapter scAdapter;
	List<CartGoodsInfo> cartList =new ArrayList<CartGoodsInfo>();
	/**
	 * 定义底部操作区
	 */
	LinearLayout ll_bottom_opt;
	
	int index = -1;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_edit = (TextView) findViewById(R.id.title_right_text);
		cart_list = (ListView) findViewById(R.id.cart_list);
		ll_bottom_opt = (LinearLayout) findViewById(R.id.ll_bottom_opt);
	}
	@Override
	protected void initView() {
		// The bottom order bar of the shared cart layout is hidden in edit mode.
		ll_bottom_opt.setVisibility(View.GONE);
		tv_title.setText("购物车");
		ibtn_back.setOnClickListener(this);
		tv_edit.setText("完成");
		tv_edit.setOnClickListener(this);
		cart_list.scrollTo(0, 0);
		
		initCart();
	}
	/**
	 * 初始化购物车信息
	 */
	private void initCart() {
		// The adapter is given the list returned by BaseApplication, so edits made through it act
		// on that list.
		cartList = BaseApplication.getInstance().getShoppingCart();			
		// A null cart sets no adapter, and the list shows nothing.
		if (cartList != null) {	
			scAdapter = new EditCartAdapter(
					EditCartActivity.this, cartList, imageLoader, options);
			cart_list.setAdapter(scAdapter);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		// The right-hand text closes the editor just as back does.
		case R.id.title_right_text:
			finish();
			break;
		default:
			break;
		}
	}
	
}
