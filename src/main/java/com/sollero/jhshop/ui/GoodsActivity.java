/*
 * Lists goods in pages of 20 for a category and search keywords passed in by the caller. The list
 * can be re-sorted by three tabs, searched from the keyboard, refreshed by a pull and extended by
 * scrolling. loadData(0) resets the shown list and loadData(1) appends to it. Callers set
 * page_index and orderby before the call, and each parsed page moves page_index forward. onResume
 * reloads page 1, so the list is rebuilt every time the screen comes back into view.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sollero.jhshop.BaseApplication;
import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.GoodsListAdapter;
import com.sollero.jhshop.bean.GoodsBll;
import com.sollero.jhshop.entity.ProductInfo;
import com.sollero.jhshop.utils.HttpUtil;
import com.sollero.jhshop.view.AutoListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsActivity extends BaseActivity implements View.OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private TextView tv_comprehensive_ranking; // 综合排名
	private TextView tv_sales; // 人气
	private TextView tv_import; // 进口
	private AutoListView goods_List; // 商品列表
	private List<ProductInfo> goodList = new ArrayList<ProductInfo>();
	private GoodsListAdapter glAdapter; // 商品列表适配器
	private ImageButton ibtn_back; // 返回
	private ImageButton ibtn_cart; // 购物车
	private TextView gouwu_num; // 购物车数量
	/**
	 * page_index is the next page to request; PageCount is the total number of pages from the last
	 * response. onLoad compares the two.
	 */
	private int category_id = 0;
	private int page_index = 1;
	EditText et_search;
	private int PageCount = 0;
	private String keywords = "";
	/**
	 * Sort key sent as orderby: 0 for the ranking tab, 1 for the import tab, 2 for the sales tab.
	 */
	int orderby = 0;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		findViewById();
		initView();
	}

	protected void findViewById() {
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		ibtn_cart = (ImageButton) findViewById(R.id.ibtn_cart);
		tv_comprehensive_ranking = (TextView) findViewById(R.id.tv_comprehensive_ranking);
		tv_sales = (TextView) findViewById(R.id.tv_sales);
		tv_import = (TextView) findViewById(R.id.tv_import);
		gouwu_num = (TextView) findViewById(R.id.gouwu_num);
		et_search = (EditText) findViewById(R.id.et_search);
		goods_List = (AutoListView) findViewById(R.id.goodsList);
	}

	protected void initView() {
		Bundle bundle = getIntent().getExtras();
		// getInt falls back to 0 when no category_id is passed, and keywords fall back to an empty
		// string.
		category_id = bundle.getInt("category_id");
		keywords = bundle.getString("keywords", "");
		gouwu_num.setText(""+BaseApplication.getInstance().cartNum);
		ibtn_back.setOnClickListener(this);
		ibtn_cart.setOnClickListener(this);
		tv_comprehensive_ranking.setOnClickListener(this);
		tv_sales.setOnClickListener(this);
		tv_import.setOnClickListener(this);
		// The cart count view is handed to the adapter so the adapter can update the badge from
		// within the list.
		glAdapter = new GoodsListAdapter(GoodsActivity.this, goodList,
				imageLoader, options,gouwu_num);
		goods_List.setAdapter(glAdapter);
		goods_List.setOnRefreshListener(this);
		goods_List.setOnLoadListener(this);
		goods_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one, so position 1 maps to goodList index 0. The
				// row one past the last item, where position - 1 equals the size, is ignored.
				if (goodList.size() != position - 1) {
					ProductInfo product = goodList.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putInt("good_id", product.id);
					openActivity(GoodsDetailsActivity.class, bundle);
				}
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// && binds tighter than ||, so this reads as IME_ACTION_SEND, or a non-null event
				// that is an Enter key-down. A new search always starts again at page 1 with the
				// typed text.
				if (actionId== EditorInfo.IME_ACTION_SEND || event != null&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					page_index = 1;
					keywords = v.getText().toString();
					loadData(0);
					flag = true;
				}
				return flag;
			}

		});
	}
 

	@Override
	protected void onResume() {
		super.onResume();
		page_index = 1;
		loadData(0);
	}
	
	private void loadData(final int what) {
		startProgressDialog("加载中。。。");
		String encodedKeywords = String.valueOf(keywords);
		try {
			// If UTF-8 encoding fails, the raw keywords are put into the URL as they are.
			encodedKeywords = URLEncoder.encode(encodedKeywords, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String urlString = Constant.APIURL + "goods_app.ashx?orderby="+orderby+"&keywords="+encodedKeywords+"&category_id="+category_id+"&pageSize=20&pageIndex="+page_index;
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					int code = jsonobj.getInt("code");
					if (code > 0) {
						DisplayToast("加载失败");
					} else {
						JSONArray jsonArray = jsonobj.getJSONArray("GoodsList");
						PageCount = jsonobj.getInt("PageCount");
						List<ProductInfo> result = new ArrayList<ProductInfo>();
						try {
							// page_index only moves forward when the page parses. On a parse error
							// result stays empty, so a refresh clears the list and the same page
							// is asked for again next time.
							result = GoodsBll.getGoodslist(jsonArray);
							page_index++;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Mode 0 ends the pull-to-refresh and replaces the whole list; mode 1 ends
						// the load-more footer and appends. For example, after pages 1 and 2
						// goodList holds up to 40 items.
						switch (what) {
						case 0:
							goods_List.onRefreshComplete();
							/** 清空历史数据 **/
							goodList.clear();
							goodList.addAll(result);
							break;
						case 1:
							goods_List.onLoadComplete();
							goodList.addAll(result);
							break;
						}
						int result_site = result.size();
						// The AutoListView is given the number of items in this page only, not the
						// running total.
						goods_List.setResultSize(result_site);
						glAdapter.notifyDataSetChanged();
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
		switch (v.getId()) {

		case R.id.ibtn_back:
			finish();
			break;
		
		case R.id.tv_comprehensive_ranking:
			page_index = 1;
			orderby = 0;
			loadData(0);
			break;
		case R.id.tv_sales:
			page_index = 1;
			orderby = 2;
			loadData(0);
			break;
		case R.id.tv_import:
			page_index = 1;
			orderby = 1;
			loadData(0);
			break;
		case R.id.ibtn_cart:
			openActivity(ShoppingCartActivity.class);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onLoad() {
		// For example, with PageCount 3, after page 1 page_index is 2, pages 2 and 3 still load,
		// then page_index becomes 4 and further scrolls request nothing.
		if (page_index <= PageCount) {// 判断当前页码是否未超过总页码
			loadData(1);
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		page_index = 1;
		// A pull to refresh also resets the sort to ranking order (0), dropping any tab the user
		// picked.
		orderby = 0;
		loadData(0);
	}
}
