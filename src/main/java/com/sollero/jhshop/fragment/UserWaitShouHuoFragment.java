/*
 * Lists the user's orders from user_order_list.ashx with action=2 in a list that refreshes and
 * loads more, and opens a tapped order in MyOrderShowActivity. onCreateView reads the stored user
 * id and token, then wires the adapter and listeners and loads page 1. LoadData fetches a page of
 * 20 orders at page_index: what 0 replaces orderList and what 1 appends to it. onLoad asks for the
 * next page only while page_index <= PageCount, and onRefresh starts again at page 1.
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
import com.sollero.jhshop.ui.BaseFragment;
import com.sollero.jhshop.ui.MyOrderShowActivity;
import com.sollero.jhshop.utils.HttpUtil;
import com.sollero.jhshop.view.AutoListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserWaitShouHuoFragment extends BaseFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
	
	private View wofView;
	
	AutoListView wait_order_list;
	
	FragmentAdapter fAdapter;
	List<MyOrders> orderList = new ArrayList<MyOrders>();
	
	/**
	 * Next page to request, counted from 1; it moves on only after a page parses.
	 */
	int page_index = 1;
	
	/**
	 * Stays 0 until a response arrives, so onLoad asks for nothing before then, since 1 <= 0
	 * fails.
	 */
	int PageCount = 0;
	
	@SuppressLint("WorldReadableFiles")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		wofView = inflater.inflate(R.layout.wait_order_fragment, container, false);
		// Read before LoadData(0) below because the request URL is built from these values.
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		wait_order_list = (AutoListView)wofView.findViewById(R.id.wait_order_list);
		fAdapter = new FragmentAdapter(getActivity(), orderList, imageLoader, options);
		wait_order_list.setAdapter(fAdapter);
		wait_order_list.setOnRefreshListener(this);
		wait_order_list.setOnLoadListener(this);
		wait_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows are offset by one from orderList, so position 0 and the position just past
				// the last order are skipped. Example: with 20 orders, position 1 opens
				// orderList[0] and position 21 does nothing.
				if(arg2 > 0 && (arg2 - 1) != orderList.size()){
					MyOrders model = orderList.get(arg2 - 1);
					Intent intent = new Intent(UserWaitShouHuoFragment.this.getActivity(), MyOrderShowActivity.class);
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
	
	public void LoadData(final int what) {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "user_order_list.ashx?user_id=" + user_id + "&user_token=" + user_token
				+ "&page_index=" + page_index + "&page_size=20" + "&action=2";

		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
						 JSONObject jsonobj = new JSONObject(response);
						 int code = jsonobj.getInt("code");
						 String msg = jsonobj.getString("msg");
						 // A positive code only shows msg, and leaves orderList and page_index
						 // unchanged.
						 if(code > 0){
							 DisplayToast(msg);
						 }else{
							 //执行成功
							 JSONArray jsonArray = jsonobj.getJSONArray("Orders");
							 List<MyOrders> result = new ArrayList<MyOrders>();
							 PageCount = jsonobj.getInt("PageCount");
							 try{
								result = MyOrdersBll.getJSONlist(jsonArray);
								// Advanced only after a successful parse, so a page that fails to
								// parse is asked for again next time.
								page_index++;
								}
								catch(Exception e){
									e.printStackTrace();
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
								default:
									break;
								}
								int result_site = result.size();
								// Passes only this page's count, not the total held in orderList.
								wait_order_list.setResultSize(result_site);
								fAdapter.notifyDataSetChanged();
						 }
				} catch (Exception e) {
					// A missing key or bad JSON is only logged here; every key is read before
					// orderList is touched.
					Log.e("hck",e.toString());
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
		// Example: with PageCount 3, loading page 3 leaves page_index at 4, so no further request
		// is made.
		if(page_index <= PageCount){
			LoadData(1);
		}
	}

	@Override
	public void onRefresh() {
		// Reset first so that the URL asks for page 1 and the reply replaces the list.
		page_index = 1;
		LoadData(0);
	}

}
