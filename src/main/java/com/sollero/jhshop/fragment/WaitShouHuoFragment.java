/*
 * Shows a paged list of agent orders and opens the detail screen for a tapped order. The orders
 * come from agent_order_list.ashx with action=2, 20 per page. onCreateView wires up the list and
 * starts the first load. Pull-to-refresh and load-more both go through LoadData, which shares
 * page_index and PageCount with onLoad and onRefresh. LoadData(0) replaces the list and
 * LoadData(1) appends to it. The adapter holds the same orderList, so it shows each change once
 * notifyDataSetChanged is called.
 */
package com.sollero.jhshop.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.FragmentAdapter;
import com.sollero.jhshop.bean.MyOrdersBll;
import com.sollero.jhshop.entity.MyOrders;
import com.sollero.jhshop.ui.AgentOrderShowActivity;
import com.sollero.jhshop.ui.BaseFragment;
import com.sollero.jhshop.utils.HttpUtil;
import com.sollero.jhshop.view.AutoListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaitShouHuoFragment extends BaseFragment implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	private View wofView;

	AutoListView wait_order_list;

	FragmentAdapter fAdapter;

	List<MyOrders> orderList = new ArrayList<MyOrders>();

	/**
	 * The next page to request. It starts at 1 and only moves forward after a page has parsed.
	 */
	int page_index = 1;

	/**
	 * The page total from the last successful response. While it is 0, onLoad requests nothing.
	 */
	int PageCount = 0;

	@SuppressLint("WorldReadableFiles")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		wofView = inflater.inflate(R.layout.wait_order_fragment, container, false);

		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");

		wait_order_list = (AutoListView) wofView.findViewById(R.id.wait_order_list);

		fAdapter = new FragmentAdapter(getActivity(), orderList, imageLoader, options);

		wait_order_list.setAdapter(fAdapter);
		wait_order_list.setOnRefreshListener(this);
		wait_order_list.setOnLoadListener(this);
		wait_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Position 0 is skipped and the rest are shifted down by one. With 3
						// orders, positions 1 to 3 give indices 0 to 2, and position 4, just past
						// the last order, is ignored.
						if (arg2 > 0 && (arg2 - 1) != orderList.size()) {
							MyOrders model = orderList.get(arg2 - 1);
							Intent intent = new Intent(getActivity(), AgentOrderShowActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("MyOrders", model);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
		LoadData(0);
		return wofView;
	}

	/**
	 * 获取列表
	 */
	public void LoadData(final int what) {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "agent_order_list.ashx?user_id="
				+ user_id + "&user_token=" + user_token + "&page_index=" + page_index
				+ "&page_size=20" + "&action=2";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject jsonobj = new JSONObject(arg0);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					if (code > 0) {
						DisplayToast(msg);
					} else {
						JSONArray jsonArray = jsonobj.getJSONArray("Orders");
						List<MyOrders> result = new ArrayList<MyOrders>();
						PageCount = jsonobj.getInt("PageCount");
						try {
							result = MyOrdersBll.getJSONlist(jsonArray);
							// Because this runs only after parsing, a failed parse leaves the same
							// page to be asked for next time. Example: after pages 1 and 2 have
							// loaded, page_index is 3.
							page_index++;
						} catch (Exception e) {
							e.printStackTrace();
							// Returning here leaves orderList untouched, and onFinish still closes
							// the list indicators.
							return;
						}
						switch (what) {
						case 0:
							wait_order_list.onRefreshComplete();
							orderList.clear();
							orderList.addAll(result);
							break;
						case 1:
							wait_order_list.onLoadComplete();
							orderList.addAll(result);
							break;
						}
						int result_site = result.size();
						wait_order_list.setResultSize(result_site);
						fAdapter.notifyDataSetChanged();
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
				// A refused or failed request closes the refresh header or the loading footer too.
				if(what==0){
					wait_order_list.onRefreshComplete();
				}else{
					wait_order_list.onLoadComplete();
				}
			}
		});
	}

	@Override
	public void onLoad() {
		// With PageCount 3, pages 1 to 3 load and page_index becomes 4, after which load-more does
		// nothing.
		if (page_index <= PageCount) {
			LoadData(1);
		}

	}

	@Override
	public void onRefresh() {
		// This is reset before loading so that a refresh fetches page 1 again, which LoadData(0)
		// then puts in place of the old list.
		page_index = 1;
		LoadData(0);
	}
}
