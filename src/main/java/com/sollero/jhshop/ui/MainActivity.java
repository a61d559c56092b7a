/*
 * Home screen of the shop. After binding its views, it starts a background thread that cycles an
 * advertising ViewPager and requests index.ashx once. The response fills the carousel with its
 * indicator dots, two product grids, three top items, a flash-sale countdown and four category
 * buttons. One click handler routes taps to goods lists, item details, login or user-center
 * requests, and the login check relies on user_id, which onResume refreshes. The rotation thread
 * and the UI thread share AdWords, what, isContinue and isRunning. onClick reads navList and
 * topList by index, so their listeners are attached only after those lists are filled.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.MainGridAdapter;
import com.sollero.jhshop.bean.IndexInfoBll;
import com.sollero.jhshop.countdownview.CountdownView;
import com.sollero.jhshop.countdownview.CountdownView.OnCountdownEndListener;
import com.sollero.jhshop.entity.IndexInfo;
import com.sollero.jhshop.entity.UserModel;
import com.sollero.jhshop.utils.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnClickListener,
		OnCountdownEndListener {
	/**
	 * The four category buttons get their titles and listeners in initNav, as does my_order;
	 * my_agent, my_sign and store_query are wired in initView.
	 */
	private Button store_query, import_red_wine, my_agent, my_order, my_sign,
			muying_goods, cosmetic_skin_care, snack_food;// 按钮
	LinearLayout ll_address, ll_sanp_up;
	private LinearLayout viewpager_yindao, ll_top, ll_top_1, ll_top_2, ll_top_3;
	FrameLayout fl;
	private GridView rmcp_gridview; // 热销产品
	private GridView qltj_gridview; // 强力推荐
	private EditText et_search; // 搜索框

	private ImageView iv_top_1_img, iv_top_2_img, iv_top_3_img, iv_qg_img;
	private TextView tv_top_1_title, tv_top_2_title, tv_top_3_title,
			tv_qg_title, tv_qg_desc;
	private ImageView[] mIndicators; // 显示小圆点
	private ViewPager mViewPager;
	private UserModel userModel;
	CountdownView mCvCountdownView;
	/**
	 * Written on the UI thread by the pager's touch listener and read by the rotation thread,
	 * hence volatile; false pauses rotation while a finger is down or moving.
	 */
	private volatile boolean isContinue = true;// 开关
	/**
	 * Loop condition of the rotation thread; onDestroy clears it, and the thread leaves the loop
	 * at its next check after the current sleep.
	 */
	private volatile boolean isRunning = true;// onDestroy 清除后轮播线程结束
	/**
	 * Index of the next page the rotation thread posts; only that thread advances it, through
	 * whatOption.
	 */
	private AtomicInteger what = new AtomicInteger(0);// 当前轮播页码

	private MainGridAdapter rAdapter;
	private MainGridAdapter qAdapter;
	/**
	 * Replaced as a whole by initAdWords and empty until the index response arrives; whatOption
	 * reads its size on the rotation thread for wrap-around.
	 */
	private List<IndexInfo> AdWords = new ArrayList<IndexInfo>();
	private List<IndexInfo> rList = new ArrayList<IndexInfo>();
	private List<IndexInfo> qList = new ArrayList<IndexInfo>();
	private List<IndexInfo> topList = new ArrayList<IndexInfo>();
	private List<IndexInfo> navList = new ArrayList<IndexInfo>();
	/**
	 * Goods id of the flash-sale item, set from QGGoodId in the index response and sent as good_id
	 * by the two flash-sale cases in onClick.
	 */
	private int QGGoodId = 0;

	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		// 接收子线程发来的页码并切换页面
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the page index, not a message type; see the sendEmptyMessage call
			// in the rotation thread.
			mViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		ll_address = (LinearLayout) this.findViewById(R.id.ll_address);
		et_search = (EditText) this.findViewById(R.id.et_search);
		muying_goods = (Button) this.findViewById(R.id.muying_goods);
		cosmetic_skin_care = (Button) this.findViewById(R.id.cosmetic_skin_care);
		snack_food = (Button) this.findViewById(R.id.snack_food);
		import_red_wine = (Button) this.findViewById(R.id.import_red_wine);
       
		my_agent = (Button) this.findViewById(R.id.my_agent);
		my_sign = (Button) this.findViewById(R.id.my_sign);
		my_order = (Button) this.findViewById(R.id.my_order);
		store_query = (Button) this.findViewById(R.id.store_query);
		mViewPager = (ViewPager) this.findViewById(R.id.mViewPager);
		rmcp_gridview = (GridView) findViewById(R.id.rmcp_gridview);
		qltj_gridview = (GridView) findViewById(R.id.qltj_gridview);
		viewpager_yindao = (LinearLayout) findViewById(R.id.viewpager_yindao);
		fl = (FrameLayout) findViewById(R.id.fl);
		ll_sanp_up = (LinearLayout) findViewById(R.id.ll_sanp_up);
		mCvCountdownView = (CountdownView) findViewById(R.id.cv_countdownViewTest1);
		mCvCountdownView.setOnCountdownEndListener(this);
		tv_top_1_title = (TextView) findViewById(R.id.tv_top_1_title);
		tv_top_2_title = (TextView) findViewById(R.id.tv_top_2_title);
		tv_top_3_title = (TextView) findViewById(R.id.tv_top_3_title);

		iv_top_1_img = (ImageView) findViewById(R.id.iv_top_1_img);
		iv_top_2_img = (ImageView) findViewById(R.id.iv_top_2_img);
		iv_top_3_img = (ImageView) findViewById(R.id.iv_top_3_img);

		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		ll_top_1 = (LinearLayout) findViewById(R.id.ll_top_1);
		ll_top_2 = (LinearLayout) findViewById(R.id.ll_top_2);
		ll_top_3 = (LinearLayout) findViewById(R.id.ll_top_3);
		tv_qg_title = (TextView) findViewById(R.id.tv_qg_title);
		tv_qg_desc = (TextView) findViewById(R.id.tv_qg_desc);
		iv_qg_img = (ImageView) findViewById(R.id.iv_qg_img);
	}

	@Override
	protected void initView() {

		rmcp_gridview.setFocusable(false);
		qltj_gridview.setFocusable(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One third of the screen height in pixels, e.g. 1920 px gives a minimum height of 640 for
		// the carousel frame.
		int screenHeigh = dm.heightPixels / 3; // 屏幕高度的三分之一
		fl.setMinimumHeight(screenHeigh);

		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_CANCEL and any other action fall to default and resume rotation, so a
				// gesture taken over by a parent does not leave rotation paused.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the event unconsumed, so the pager still scrolls on
				// swipes; this listener only pauses and resumes rotation.
				return false;
			}
		});

		// Rotation thread: posts the current page index to viewHandler, then advances the index
		// and sleeps 2 s in whatOption, until onDestroy clears isRunning. Page changes go through
		// the handler because ViewPager may only be touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRunning) {
					if (isContinue) {
						// The page is posted before the index advances, so page 0 is requested as
						// soon as the thread starts, even before any adapter is set.
						viewHandler.sendEmptyMessage(what.get());
						whatOption();
					}
				}
			}
		}).start(); // 开启一个线程
		// The request starts after the thread, so the thread already runs while AdWords is still
		// empty.
		loadData();
		// 点击事件；四个分类按钮在 initNav 收到分类后才响应
		my_agent.setOnClickListener(this);
		my_sign.setOnClickListener(this);
		store_query.setOnClickListener(this);
		ll_address.setOnClickListener(this);

		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Searches on the IME send action or on the Enter key going down (not again as it
				// goes up). The event is null for pure IME actions, so it is checked before use.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					// category_id 0 is sent together with the typed keywords, the same key the
					// category buttons fill with a real category id.
					Bundle myBundel = new Bundle();
					myBundel.putInt("category_id", 0);
					myBundel.putString("keywords", v.getText().toString());
					openActivity(GoodsActivity.class, myBundel);
					flag = true;
				}
				// True consumes the action, so the editor skips its default handling once a search
				// has been opened.
				return flag;
			}
		});

	}

	/**
	 * Advances the index with wrap-around, then blocks the rotation thread for 2 s. Example with 3
	 * ads: what 2 becomes 3, which is past the last index 2, so subtracting 3 gives 0.
	 */
	private void whatOption() {
		what.incrementAndGet();
		int size = AdWords.size();
		if (what.get() > AdWords.size() - 1) { // 超出最后一页时回到开头
			what.getAndAdd(-size);
		}
		try {
			Thread.sleep(2000); // 每2秒切换一次
		} catch (InterruptedException e) {
		}

	}

	/**
	 * 
	 * 设置选中的tip的背景
	 * 
	 * @param selectItemsIndex
	 */

	private void setImageBackground(int selectItemsIndex) {
		// Runs only from onPageSelected, which fires once initAdWords has set the adapter and
		// therefore after mIndicators exists; only the dot at the selected index gets baidian.
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i].setBackgroundResource(R.drawable.baidian);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.huidian);
			}
		}
	}

	/**
	 * 
	 * ViewPager适配器
	 * 
	 */


	public class MyAdapter extends PagerAdapter {
		/**
		 * The same list object as AdWords when built in initAdWords; getCount and the click
		 * handlers read it by position.
		 */
		private List<IndexInfo> list;

		ImageLoader mImageLoader;
		DisplayImageOptions mOptions;

		public MyAdapter(Context context, List<IndexInfo> list,
				ImageLoader imageLoader, DisplayImageOptions options) {
			this.list = list;
			this.mImageLoader = imageLoader;
			this.mOptions = options;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated fresh from R.layout.viewpager; destroyItem removes it again
			// when the pager drops it.
			View v = getLayoutInflater().inflate(R.layout.viewpager, null);
			ImageView iv = (ImageView) v.findViewById(R.id.viewpager_img);

			mImageLoader.displayImage(list.get(position).img_url, iv, mOptions);

			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// For id 12 the link is view.aspx?id=12; the same id also goes under game_id,
					// and position is captured per page, so each page opens its own item.
					Bundle bundle = new Bundle();
					bundle.putString("title", list.get(position).title);
					bundle.putString("linkurl", "view.aspx?id="+list.get(position).id);
					bundle.putInt("game_id", list.get(position).id);
					openActivity(WebviewActivity.class,bundle);
				}
			});
			// The container passed in is mViewPager itself, the only pager this adapter is set on,
			// so the page is added to the same view destroyItem removes it from.
			mViewPager.addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view as its key, so identity comparison is enough.
			return view == object;
		}
	}

	/**
	 * 
	 * 
	 * 
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 * 
	 * 
	 */

	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * Fires for swipes and for setCurrentItem calls from viewHandler alike, keeping the dots
		 * in step with either source.
		 */
		@Override
		public void onPageSelected(int position) {
			setImageBackground(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
	}

	/**
	 * 初始化数据
	 */
	private void loadData() {
		// The dialog opened here is closed in onFinish, which the async handler calls after
		// onSuccess or onFailure.
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "index.ashx";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					// A positive code means failure; zero or a negative code goes on to parsing.
					int code = jsonobj.getInt("code");
					if (code > 0) {
						DisplayToast("加载失败");
					} else {
						// getJSONArray throws when a key is missing, and the catch below skips
						// every later step. For example, a missing IsRed leaves the hot grid
						// filled but the red grid, top items, flash sale and category buttons
						// untouched.
						JSONArray arrayResults = jsonobj
								.getJSONArray("AdWords");
						initAdWords(arrayResults); // 初始化滚动条
						arrayResults = jsonobj.getJSONArray("IsHot");
						initHot(arrayResults);// 初始化热销产品
						arrayResults = jsonobj.getJSONArray("IsRed");
						initRed(arrayResults);// 强力推荐
						arrayResults = jsonobj.getJSONArray("IsTop");
						initTop(arrayResults);// 置顶
						
						// An empty string hides the whole flash-sale block. Otherwise the
						// deprecated Date(String) constructor parses it, and an unparseable value
						// throws IllegalArgumentException into the catch, which also skips
						// NavList.
						String StartTime = jsonobj.getString("QGStartTime");//抢购时间		
						if("".equals(StartTime))
						{
							ll_sanp_up.setVisibility(View.GONE);
						}
						else
						{
							Calendar c = Calendar.getInstance();
					        c.setTime(new Date(StartTime));
					        
							// onEnd reads this tag back and logs it when the countdown ends.
							mCvCountdownView.setTag("test1");
							long cur = System.currentTimeMillis();
							long start_time =c.getTimeInMillis();
							// Remaining time in milliseconds: a start 90 s after now gives 90000.
							mCvCountdownView.start(start_time - cur); // 毫秒
							String QGTitle= jsonobj.getString("QGTitle");
							String QGImgUrl= jsonobj.getString("QGImgUrl");
							QGGoodId= jsonobj.getInt("QGGoodId");
							tv_qg_title.setText(QGTitle);
							tv_qg_desc.setVisibility(View.GONE);
							imageLoader.displayImage(QGImgUrl, iv_qg_img,
									options);
						}
						
						// Loaded last, so any earlier exception leaves the category buttons,
						// my_order and the flash-sale block without click listeners.
						arrayResults = jsonobj.getJSONArray("NavList");
						initNav(arrayResults);// 加载导航栏
					}
				} catch (Exception e) {
					// Parse errors are only logged under tag hck; the user sees no message, and
					// the dialog still closes in onFinish.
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

	private void initNav(JSONArray arrayResults) {
		// If getNavlist throws, this empty list stays and the catch is reached before any listener
		// is attached, so the category buttons do nothing.
		navList = new ArrayList<IndexInfo>();
		try {
			navList = IndexInfoBll.getNavlist(arrayResults);
			// Listeners are attached only once the list has arrived, before the titles are set, so
			// they stay attached even if the list is short. Fewer than 4 entries throws at the
			// first missing index; the titles set before it remain.
			ll_sanp_up.setOnClickListener(this);
			muying_goods.setOnClickListener(this);
			cosmetic_skin_care.setOnClickListener(this);
			snack_food.setOnClickListener(this);
			import_red_wine.setOnClickListener(this);
			my_order.setOnClickListener(this);
			muying_goods.setText(navList.get(0).title);
			cosmetic_skin_care.setText(navList.get(1).title);
			snack_food.setText(navList.get(2).title);
			import_red_wine.setText(navList.get(3).title);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs at least three entries (size > 2). With fewer, the whole top block is hidden and its
	 * listeners are never attached, so onClick reads topList indices 0 to 2 only when all three
	 * exist.
	 */
	private void initTop(JSONArray arrayResults) {
		topList = new ArrayList<IndexInfo>();
		try {
			topList = IndexInfoBll
					.getJSONlist(arrayResults);
			if (topList.size() > 2) {
				tv_top_1_title.setText(topList.get(0).title);
				tv_top_2_title.setText(topList.get(1).title);
				tv_top_3_title.setText(topList.get(2).title);
				imageLoader.displayImage(topList.get(0).img_url, iv_top_1_img,
						options);
				imageLoader.displayImage(topList.get(1).img_url, iv_top_2_img,
						options);
				imageLoader.displayImage(topList.get(2).img_url, iv_top_3_img,
						options);
				ll_top_1.setOnClickListener(this);
				ll_top_2.setOnClickListener(this);
				ll_top_3.setOnClickListener(this);
			} else {
				ll_top.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广告轮播
	 */
	
  
	 private void initAdWords(JSONArray arrayResults){
		  // Builds one 20×20 px dot per ad in viewpager_yindao. The first dot has no margin and
		  // starts highlighted to match page 0; each later dot gets 5 px on the left, top and
		  // bottom. The adapter is set only after the dot array is complete.
		  AdWords = new ArrayList<IndexInfo>(); 
		   try {
			   AdWords = IndexInfoBll.getAdWordsList(arrayResults);

				mIndicators = new ImageView[AdWords.size()];

				for (int i = 0; i < AdWords.size(); i++) {
					ImageView image = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							20, 20);
					if (i != 0)
						params.setMargins(5, 5, 0, 5);
					image.setLayoutParams(params);

					mIndicators[i] = image;

					if (i == 0) {
						mIndicators[i].setBackgroundResource(R.drawable.baidian);
					} else {
						mIndicators[i].setBackgroundResource(R.drawable.huidian);
					}

					viewpager_yindao.addView(image);
				}
				mViewPager.setAdapter(new MyAdapter(this, AdWords, imageLoader,
						options));

		   } catch (Exception e) {
				e.printStackTrace();
			}
	 }
	
	 /**
	    * 热门产品
	    */
	   private void initHot(JSONArray arrayResults){
		   // The click listener reads rList, the field this method assigns, and passes only the
		   // clicked item's id as good_id.
		   rList = new ArrayList<IndexInfo>(); 
		   try {
			   rList = IndexInfoBll.getJSONlist(arrayResults);
			   rAdapter = new MainGridAdapter(MainActivity.this, "热门产品",
						rList,
						imageLoader, options);
				rmcp_gridview.setAdapter(rAdapter);
				rmcp_gridview
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(MainActivity.this,
										GoodsDetailsActivity.class);
								intent.putExtra("good_id",
										rList.get(position).id);
								startActivity(intent);
							}
						});
		   } catch (Exception e) {
				e.printStackTrace();
			}  
	   }
	   
	   /**
	    * 强力推荐
	    */
	   private void initRed(JSONArray arrayResults){
		   qList = new ArrayList<IndexInfo>(); 
		   try {
			   // Unlike the hot grid, the click passes the whole IndexInfo under model as well as
			   // its id under good_id.
			   qList = IndexInfoBll.getJSONlist(arrayResults);
			   qAdapter = new MainGridAdapter(MainActivity.this, "强力推荐",
						qList,
						imageLoader, options);
		       qltj_gridview.setAdapter(qAdapter);
		       qltj_gridview
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(MainActivity.this,
										GoodsDetailsActivity.class);
								IndexInfo model = qList.get(position);
								intent.putExtra("model", model);
								intent.putExtra("good_id",model.id);
								startActivity(intent);
							}
						});
		   } catch (Exception e) {
				e.printStackTrace();
			}  
	   }
	
	
	// 单击事件
	@Override
	public void onClick(View v) {
		// Category buttons map to navList indices 0 to 3 in the order initNav sets their titles;
		// the top items map to topList indices 0 to 2.
		switch (v.getId()) {
		case R.id.muying_goods: {
			Bundle myBundel = new Bundle();
			// The int id is boxed and stored under the same category_id key the search path fills
			// with putInt.
			myBundel.putSerializable("category_id", navList.get(0).id);
			openActivity(GoodsActivity.class, myBundel);
		}
			break;

		case R.id.cosmetic_skin_care: {
			Bundle myBundel1 = new Bundle();
			myBundel1.putSerializable("category_id", navList.get(1).id);
			openActivity(GoodsActivity.class, myBundel1);
		}
			break;
		case R.id.snack_food: {
			Bundle myBundel2 = new Bundle();
			myBundel2.putSerializable("category_id", navList.get(2).id);
			openActivity(GoodsActivity.class, myBundel2);
		}
			break;
		case R.id.import_red_wine: {
			Bundle myBundel3 = new Bundle();
			myBundel3.putSerializable("category_id", navList.get(3).id);
			openActivity(GoodsActivity.class, myBundel3);
		}
			break;

		case R.id.ll_address:
			openActivity(CityListActivity.class);
			break;
		case R.id.my_agent:
			// user_id greater than 0 counts as logged in; onResume reloads it, defaulting to 0
			// when none is stored.
			if(user_id>0)
			{
			     LoadUserCenterData();
			}
			else
			{
			    openActivity(LoginActivity.class);
			}	
			break;
		case R.id.my_sign:
			if(user_id>0)
			{
				LoadUserSignIn();
			}
			else
			{
			   openActivity(LoginActivity.class);
			}
			break;
		case R.id.my_order:
			if(user_id>0)
			{
				openActivity(MyOrdersActivity.class);
			}
			else
			{
			   openActivity(LoginActivity.class);
			}	
			break;
		case R.id.store_query:
			openActivity(AgentListActivity.class);
			break;
		case R.id.ll_top_1: {
			Intent intent1 = new Intent(MainActivity.this,
					GoodsDetailsActivity.class);
			intent1.putExtra("good_id", topList.get(0).id);
			startActivity(intent1);
		}
			break;
		case R.id.ll_top_2: {
			Intent intent1 = new Intent(MainActivity.this,
					GoodsDetailsActivity.class);
			intent1.putExtra("good_id", topList.get(1).id);
			startActivity(intent1);
		}
			break;
		case R.id.ll_top_3: {
			Intent intent1 = new Intent(MainActivity.this,
					GoodsDetailsActivity.class);
			intent1.putExtra("good_id", topList.get(2).id);
			startActivity(intent1);
		}
			break;
		case R.id.ll_sanp_up: {
			openActivity(FlashSaleActivity.class);
		}
		    break;
		// Nothing hands this listener to the flash-sale image or its container, so a tap on them
		// reaches ll_sanp_up. QGGoodId stays 0 until a response sets it.
		case R.id.iv_qg_img: {
			Intent intentqg2 = new Intent(MainActivity.this,
					GoodsDetailsActivity.class);
			intentqg2.putExtra("good_id", QGGoodId);
			startActivity(intentqg2);
		}
		break;
		case R.id.ll_qg: {
			Intent intentqg1 = new Intent(MainActivity.this,
					GoodsDetailsActivity.class);
			intentqg1.putExtra("good_id", QGGoodId);
			startActivity(intentqg1);
		}
        break;
		}
	}
	
	//代理中心接口
		public void LoadUserCenterData() {
			startProgressDialog("加载中...");
			String urlString = Constant.APIURL + "user_info.ashx?user_id="+user_id+"&user_token="+user_token;
			HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject jsonobj = new JSONObject(response);
						int code = jsonobj.getInt("code");
						// msg is read before code is checked, so a response without msg throws;
						// that is only logged, and nothing is shown or opened.
						String msg = jsonobj.getString("msg");
						if (code > 0) {
							DisplayToast(msg);
						} else {
							userModel = new Gson().fromJson(response,
									UserModel.class);
							Bundle myBundel= new Bundle();
							myBundel.putSerializable("model", userModel);
							openActivity(AgentCenterActivity.class, myBundel);
						}
					} catch (Exception e) {
						Log.e("hck", e.toString());
					}
				}

				@Override
				public void onFailure(Throwable e) {
					DisplayToast("onFailure" + e.toString());
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
				}

			});
		}
		
		//用户签到接口
		public void LoadUserSignIn() {
			startProgressDialog("加载中...");
			String urlString = Constant.APIURL + "user_signin.ashx?user_id="+user_id+"&user_token="+user_token;
			HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject jsonobj = new JSONObject(response);
						int code = jsonobj.getInt("code");
						String msg = jsonobj.getString("msg");
						if (code > 0) {
							DisplayToast(msg);
						} else {
							DisplayToast(msg);
						}
					} catch (Exception e) {
						Log.e("hck", e.toString());
					}
				}

				@Override
				public void onFailure(Throwable e) {
					DisplayToast("onFailure" + e.toString());
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
				}

			});
		}

		@Override
		protected void onResume() {
			super.onResume();
			// onResume also runs when returning from LoginActivity, so a login made there takes
			// effect on the next tap without recreating this screen; the defaults 0 and an empty
			// token mean no user.
			user_id = sp.getInt("USERID", 0);
			user_token = sp.getString("USRERTOKEN", "");
			
		}

		@Override
		protected void onDestroy() {
			// Stops the rotation loop; the thread ends at its next loop check, after any sleep in
			// progress.
			isRunning = false;
			super.onDestroy();
		}

		@Override
		public void onEnd(CountdownView cv) {
			final Object tag = cv.getTag();
	        if (tag != null) {
	            Log.i("wg", "tag = " + tag.toString());
	        }
		}
}
