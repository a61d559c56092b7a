/*
 * Shows a paged list of orders fetched from agent_order_list.ashx with action=0, and opens
 * AgentOrderShowActivity for a tapped order. onCreateView builds the list, makes this fragment its
 * refresh and load-more listener, and starts the first request. onRefresh and onLoad then call
 * LoadData, whose asynchronous callbacks replace or extend orderList and notify the adapter.
 * orderList, page_index and PageCount are shared by all these methods, and page_index must be
 * reset before a refresh so that page 1 is fetched again.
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

public class WaitOrderFragment extends BaseFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private View wofView;
	AutoListView wait_order_list;
	FragmentAdapter fAdapter;
	
	/**
	 * Backing list given to the adapter; it is changed in place and never reassigned, so the
	 * adapter always sees the same object.
	 */
	List<MyOrders> orderList = new ArrayList<MyOrders>();
	/**
	 * Next page to request, starting at 1; onRefresh resets it and each parsed response advances
	 * it.
	 */
	int page_index = 1;
	/**
	 * Last page number reported by the server; it is 0 until the first response, so onLoad sends
	 * nothing before then (1 <= 0 is false).
	 */
	int PageCount = 0;
	
	@SuppressLint("WorldReadableFiles")
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
    		Bundle savedInstanceState) {  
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List rows are one ahead of orderList: row 0 and the row one past the last order
				// hold no order and are ignored, so tapping row 3 opens orderList.get(2).
				if(arg2>0 && arg2-1!=orderList.size())
				{
					MyOrders model = orderList.get(arg2-1);
					Intent intent = new Intent(getActivity(), AgentOrderShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("MyOrders", model);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
        	
        });
        
        LoadData(0);
        return wofView ;  
    }
    
	public void LoadData(final int what){
		startProgressDialog("加载中...");
		// The page size is fixed at 20, and action=0 selects this tab's orders; the values are
		// joined into the query string as they are.
		String urlString = Constant.APIURL + "agent_order_list.ashx?user_id=" + user_id + "&user_token=" + user_token + "&page_index=" + page_index + "&page_size=20" + "&action=0";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(String content) {
		    	try {
					JSONObject jsonobj = new JSONObject(content);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					// A positive code means the server refused the request: its msg is shown and
					// the list is left unchanged.
					if(code>0)
					{
						DisplayToast(msg);
					}else{
						JSONArray jsonArray= jsonobj.getJSONArray("Orders");  				//订单列表
						List<MyOrders> result = new ArrayList<MyOrders>();
						PageCount = jsonobj.getInt("PageCount");
						try {
							result = MyOrdersBll.getJSONlist(jsonArray);
							page_index++;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
				        // what selects how the page is merged: 0 replaces the list (refresh) and 1
				        // appends to it (load more); any other value leaves the list unchanged but
				        // still reports the size and redraws.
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
						wait_order_list.setResultSize(result_site);
						fAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// A malformed body, or a missing code, msg, Orders or PageCount key, ends up
					// here and is only logged.
					Log.e("hck", e.toString());
				}
		    }
	
		    @Override
		    public void onFailure(Throwable e) {
		    	DisplayToast(e.toString());
		    }
		    @Override
		    public void onFinish() {
    	    	//hide progress bar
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
		// With PageCount 3, pages 1, 2 and 3 are fetched and page_index ends at 4, so later
		// scrolls send no request until onRefresh resets it.
		if(page_index<=PageCount)
    	{
			LoadData(1);
    	}
	}
	
	@Override
	public void onRefresh() {
		page_index = 1;
    	LoadData(0);
	}
}
