/*
 * Lists the user's own orders from user_order_list.ashx with action=3, 20 at a time, and opens
 * MyOrderShowActivity for a tapped row. The view is inflated and the list wired in onCreateView,
 * which also loads page 1. Pulling down calls onRefresh, which resets to page 1 and replaces the
 * list. Scrolling to the end calls onLoad, which appends the next page. Both paths run through
 * LoadData's asynchronous handler, which updates orderList, page_index and PageCount.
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

public class WaitPingJiaFragment extends BaseFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private View wofView;
	AutoListView wait_order_list;
	FragmentAdapter fAdapter;
	
	/**
	 * Shared between the adapter and the response handler; all edits happen in the handler
	 * callbacks.
	 */
	List<MyOrders> orderList = new ArrayList<MyOrders>();
	int page_index = 1;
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
				// Skips row 0 and the row at orderList.size()+1, since neither has an order behind
				// it; row 1 opens the first order.
				if(arg2>0 && arg2-1!=orderList.size())
				{
					MyOrders model = orderList.get(arg2-1);
					// Unlike the agent tabs, this one opens MyOrderShowActivity, passing the order
					// as a Serializable extra under the key "MyOrders".
					Intent intent = new Intent(getActivity(), MyOrderShowActivity.class);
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
		// This is the only one of these tabs that uses user_order_list.ashx; action=3 selects the
		// orders shown here.
		String urlString = Constant.APIURL + "user_order_list.ashx?user_id=" + user_id + "&user_token=" + user_token + "&page_index=" + page_index + "&page_size=20" + "&action=3";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(String content) {
		    	try {
					JSONObject jsonobj = new JSONObject(content);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					// Any code above 0 is treated as a refusal and its msg is toasted; 0 or a
					// negative code is read as success.
					if(code>0)
					{
						DisplayToast(msg);
					}else{
						JSONArray jsonArray= jsonobj.getJSONArray("Orders");  				//订单列表
						List<MyOrders> result = new ArrayList<MyOrders>();
						PageCount = jsonobj.getInt("PageCount");
						try {
							result = MyOrdersBll.getJSONlist(jsonArray);
							// page_index moves on only after MyOrdersBll has parsed the array; for
							// example, a successful load of page 2 leaves it at 3.
							page_index++;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
				        switch (what) {
						case 0:

							wait_order_list.onRefreshComplete();
							

							// Clearing before adding means a refresh always shows just the newest
							// first page.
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
					Log.e("hck", e.toString());
				}
		    }
	
		    @Override
		    public void onFailure(Throwable e) {
		    	// Transport failures only show the throwable's text; the list and page_index stay
		    	// as they were.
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
		if(page_index<=PageCount)
    	{
			LoadData(1);
    	}
	}
	
	@Override
	public void onRefresh() {
		// Resetting to 1 must come before LoadData, because the URL is built from page_index at
		// call time.
		page_index = 1;
    	LoadData(0);
	}
}
