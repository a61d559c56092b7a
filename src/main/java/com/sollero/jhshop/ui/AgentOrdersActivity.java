/*
 * Shows a store's orders as five swipeable fragment pages, with a row of five tab labels and a
 * cursor image that slides under the selected tab. onCreate binds the views and builds the
 * fragment list, and the adapter serves pages straight from that list, so the list order decides
 * which tab index opens which page. onResume reads the user id and token from preferences and goes
 * to the login screen when the id is zero or below. Tab clicks and swipes both move the pager, and
 * onPageSelected animates the cursor from curPage to the new page. LoadUserCenterData sends
 * curPage as the action of an order-list request.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.fragment.WaitOrderFragment;
import com.sollero.jhshop.fragment.WaitPeiSongFragment;
import com.sollero.jhshop.fragment.WaitQuhuoFragment;
import com.sollero.jhshop.fragment.WaitShouHuoFragment;
import com.sollero.jhshop.fragment.WanchengFragment;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgentOrdersActivity extends BaseFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ImageView ibtn_back;
	private TextView tv_title_name;
	ViewPager pViewPager;
	private TextView tv_wait_fukuan;// 待付款
	private TextView tv_wait_peisong;// 待配送
	private TextView tv_wait_shouhuo;// 待收货
	private TextView tv_wait_pingjia;// 待评价
	private TextView tv_wancheng;// 已完成

	/**
	 * The cursor is moved only by a translate animation, so its drawn x position is offSet times
	 * the last selected page.
	 */
	ImageView cursor;
	/**
	 * These are the pages in tab order; indices 0 to 4 here are the indices used by onClick and
	 * the curPage value sent by LoadUserCenterData.
	 */
	List<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * This is the width of one tab in pixels, set by calculateOffset; it stays 0 until then, so
	 * the cursor animation covers no distance before initView finishes.
	 */
	private int offSet = 0;// 动画图片偏移量
	private int curPage = 0;// 当前页卡编号

	@Override
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_orders);

		findViewById();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing id reads as 0, which the check below treats as not logged in.
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		if (user_id <= 0) {
			openActivity(LoginActivity.class);
			// The screen finishes after starting login, so going back from login does not return
			// here without a user.
			finish();
		}
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title_name = (TextView) findViewById(R.id.title_name);
		tv_wait_fukuan = (TextView) findViewById(R.id.tv_wait_fukuan);
		tv_wait_peisong = (TextView) findViewById(R.id.tv_wait_peisong);
		tv_wait_shouhuo = (TextView) findViewById(R.id.tv_wait_shouhuo);
		tv_wait_pingjia = (TextView) findViewById(R.id.tv_wait_pingjia);
		tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
		cursor = (ImageView) findViewById(R.id.cursor);
		pViewPager = (ViewPager) findViewById(R.id.pViewPager);

	}

	@Override
	protected void initView() {
		tv_title_name.setText("店铺订单");
		listFragment.add(new WaitOrderFragment());
		listFragment.add(new WaitPeiSongFragment());
		listFragment.add(new WaitShouHuoFragment());
		listFragment.add(new WaitQuhuoFragment());
		listFragment.add(new WanchengFragment());

		pViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		pViewPager.setOnPageChangeListener(this);
		// The limit equals the page count, so every page is kept alive once created instead of
		// being destroyed off screen.
		pViewPager.setOffscreenPageLimit(listFragment.size());
		pViewPager.setCurrentItem(0);
		ibtn_back.setOnClickListener(this);
		ibtn_back.setVisibility(View.VISIBLE);
		tv_wait_peisong.setOnClickListener(this);
		tv_wait_shouhuo.setOnClickListener(this);
		tv_wait_pingjia.setOnClickListener(this);
		tv_wait_fukuan.setOnClickListener(this);
		tv_wancheng.setOnClickListener(this);

		// This must run after the list is filled because calculateOffset divides by its size.
		calculateOffset();
	}

	private void calculateOffset() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int disPlayWidth = dm.widthPixels;
		// For example, a 1080-pixel-wide display over 5 pages gives 216 pixels per tab; integer
		// division drops any remainder.
		offSet = disPlayWidth / listFragment.size();
		cursor.setMinimumWidth(offSet);
	}

	public class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * This returns the prebuilt instance, and FragmentPagerAdapter asks for it only when the
		 * fragment manager does not already hold that page.
		 */
		@Override
		public Fragment getItem(int arg0) {
			return listFragment.get(arg0);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int page) {
		// The cursor moves from the old tab's x to the new one's; going from page 1 to page 3 with
		// offSet 216 moves it from 216 to 648, and fill-after keeps it at the end point.
		Animation animation = new TranslateAnimation(curPage * offSet, offSet
				* page, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursor.startAnimation(animation);
		pViewPager.setCurrentItem(page);
		// curPage is updated only after the animation is built because the old value is the start
		// point.
		curPage = page;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each index follows the order in which initView added the fragments.
		case R.id.tv_wait_fukuan:
			curPage = 0;
			pViewPager.setCurrentItem(0);
			break;
		case R.id.tv_wait_peisong:
			curPage = 1;
			pViewPager.setCurrentItem(1);
			break;
		case R.id.tv_wait_shouhuo:
			curPage = 2;
			pViewPager.setCurrentItem(2);
			break;
		case R.id.tv_wait_pingjia:
			curPage = 3;
			pViewPager.setCurrentItem(3);
			break;
		case R.id.tv_wancheng:
			curPage = 4;
			pViewPager.setCurrentItem(4);
			break;
		case R.id.ibtn_back:
			finish();
			break;
		}
	}

	public void LoadUserCenterData() {
		startProgressDialog("加载中...");
		// curPage goes in as the action, so the request asks for the list of the tab currently
		// shown.
		String urlString = Constant.APIURL + "agent_order_list.ashx?user_id="
				+ user_id + "&user_token=" + user_token + "&action=" + curPage;
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				try {
					JSONObject jsonobj = new JSONObject(content);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					// A positive code is treated as an error: its message is shown and the screen
					// closes, while zero or below does nothing here.
					if (code > 0) {
						DisplayToast(msg);
						finish();
					}
				} catch (Exception e) {
					// Parse errors are only logged, and onFinish still closes the dialog.
					Log.e("hck", e.toString());
				}
			}

			public void onFailure(Throwable e) {
				DisplayToast(e.toString());
			}

			@Override
			public void onFinish() {
				// onFinish runs after either outcome, so the dialog opened at the start of the
				// request is closed here.
				stopProgressDialog();
			}
		});
	}
}
