/*
 * Shows the signed-in user's orders as four fragment pages in a ViewPager, under a row of tab
 * labels with a cursor image that slides beneath the selected tab. onCreate binds the views, and
 * then initView fills listFragment, attaches the adapter and sizes the cursor. onResume sends the
 * user to LoginActivity when the stored id is not positive. A tab click moves the pager, and the
 * pager's onPageSelected callback then animates the cursor and records curPage, so the cursor math
 * depends on offSet, which is computed once at start-up. LoadUserCenterData requests the order
 * list with the stored id and token and closes the screen when the server reports an error.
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
import com.sollero.jhshop.fragment.UserWaitOrderFragment;
import com.sollero.jhshop.fragment.UserWaitPeiSongFragment;
import com.sollero.jhshop.fragment.UserWaitShouHuoFragment;
import com.sollero.jhshop.fragment.WaitPingJiaFragment;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrdersActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	ImageView cursor;
	int screenW;
	List<Fragment> listFragment = new ArrayList<Fragment>();
	
	private ImageView ibtn_back;
	private TextView tv_title_name;
	
	private TextView tv_wait_fukuan,tv_wait_peisong,tv_wait_shouhuo,tv_wait_pingjia,tv_wancheng;
	ViewPager pViewPager;
	
	/**
	 * Width in pixels of one tab slot: the screen width divided by the page count. The cursor
	 * moves in multiples of it.
	 */
	private int offSet = 0;
	/**
	 * Index of the page the cursor last moved to, used as the start point of the next cursor
	 * animation.
	 */
	private int curPage = 0;
	
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		findViewById();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a logout made on another screen takes effect when the user
		// comes back here. An absent id defaults to 0, which counts as not logged in.
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		if(user_id <= 0){
			openActivity(LoginActivity.class);
			// Finishing after opening login keeps this screen off the back stack, so pressing back
			// from the login screen does not return to an order list with no user.
			finish();
		}
	}

	protected void findViewById() {
		ibtn_back = (ImageView)this.findViewById(R.id.ibtn_back);
		tv_title_name = (TextView)this.findViewById(R.id.title_name);
		
		tv_wait_fukuan = (TextView)this.findViewById(R.id.tv_wait_fukuan);
		tv_wait_peisong = (TextView)this.findViewById(R.id.tv_wait_peisong);
		tv_wait_shouhuo = (TextView)this.findViewById(R.id.tv_wait_shouhuo);
		tv_wait_pingjia = (TextView)this.findViewById(R.id.tv_wait_pingjia);
		tv_wancheng = (TextView)this.findViewById(R.id.tv_wancheng);
		
		cursor = (ImageView)this.findViewById(R.id.cursor);
		pViewPager = (ViewPager)this.findViewById(R.id.pViewPager);
	}

	protected void initView() {
		tv_title_name.setText("我的订单");
		
		listFragment.add(new UserWaitOrderFragment());
		listFragment.add(new UserWaitPeiSongFragment());
		listFragment.add(new UserWaitShouHuoFragment());
		listFragment.add(new WaitPingJiaFragment());
		
		pViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		pViewPager.setOnPageChangeListener(this);
		// A limit equal to the page count keeps all four fragments alive, so switching tabs does
		// not destroy and recreate pages.
		pViewPager.setOffscreenPageLimit(listFragment.size());
		pViewPager.setCurrentItem(0);
		
		ibtn_back.setOnClickListener(this);
		ibtn_back.setVisibility(View.VISIBLE);
		
		tv_wait_peisong.setOnClickListener(this);
		tv_wait_shouhuo.setOnClickListener(this);
		tv_wait_pingjia.setOnClickListener(this);
		tv_wait_fukuan.setOnClickListener(this);
		
		// Must run after the list is filled, because calculateOffset divides by its size, which
		// would be zero before.
		calculateOffset();
	}

	private void calculateOffset() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int disPlayWidth = dm.widthPixels;
		// Integer division: a 1080 px wide display with four pages gives 270, and a 1082 px one
		// also gives 270, because the remainder is dropped.
		offSet = disPlayWidth / listFragment.size();
		cursor.setMinimumWidth(offSet);
	}

	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in initView. FragmentPagerAdapter asks for a position
			// only when its FragmentManager holds no fragment for it yet.
			return listFragment.get(position);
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
	public void onPageSelected(int position) {
		Animation animation = null;
		// Translates from the old tab's x to the new one's: with offSet 270, going from page 1 to
		// page 3 runs from 270 to 810 px over 200 ms.
		animation = new TranslateAnimation(curPage*offSet, offSet * position, 0, 0);
		// A view animation does not move the view itself, so fill-after is what keeps the cursor
		// drawn under the new tab once the animation ends.
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursor.startAnimation(animation);
		pViewPager.setCurrentItem(position);
		curPage = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
			pViewPager.setCurrentItem(3);
			break;
		case R.id.ibtn_back:
			finish();
			break;	
		default:
			break;
		}

	}
	
	public void LoadUserCenterData() {
		startProgressDialog("加载中...");
		// The id and token travel in the query string of a GET request.
		String urlString = Constant.APIURL + "user_order_list.ashx?" + "user_id=" + user_id + "&user_token=" + user_token;
		HttpUtil.get(urlString,new AsyncHttpResponseHandler() {
		@Override
		         public void onSuccess(String response) {
		        try {
					JSONObject jsonobj = new JSONObject(response);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					// A positive code is treated as an error: its message is shown and the screen
					// closes. For other codes this handler does nothing more.
					if(code > 0){
						DisplayToast(msg);
						finish();
					}
				} catch (Exception e) {
					// Malformed JSON or missing code or msg keys end up here and are only logged.
					Log.e("hck", e.toString());
				}
		     }
		      @Override
		         public void onFailure(Throwable e) {
		        DisplayToast(e.toString());
		    }
		      @Override
		         public void onFinish() {
		    	  // Runs after either outcome, so the dialog started above is dismissed.
		    	  stopProgressDialog();
		      }
		});
	}
	
}
