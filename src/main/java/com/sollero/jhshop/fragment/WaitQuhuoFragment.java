/*
 * Shows orders from agent_order_list.ashx with action=3 in a pull-to-refresh, load-more list, and
 * opens AgentOrderShowActivity for a tapped order. onCreateView reads the user id and token,
 * attaches FragmentAdapter to orderList and makes this fragment the list's refresh and load
 * listener, then loads page 1. LoadData sends the request, and its success handler either replaces
 * orderList or appends to it before telling the adapter to redraw. page_index tracks the next page
 * and PageCount the last one, so onLoad stops asking once every page has been fetched.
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

public class WaitQuhuoFragment extends BaseFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private View wofView;
	AutoListView wait_order_list;
	FragmentAdapter fAdapter;
	
	/**
	 * One list object for the whole fragment's life; the adapter holds it, so it is never
	 * reassigned.
	 */
	List<MyOrders> orderList = new ArrayList<MyOrders>();
	/**
	 * Starts at 1 and grows by one per parsed page; onRefresh sets it back to 1.
	 */
	int page_index = 1;
	/**
	 * Zero until a response sets it, which keeps onLoad from requesting before page 1 is in.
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
				// Row positions are offset by one from orderList; row 0 and the row at
				// orderList.size()+1 are not orders and are skipped.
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
		// Same endpoint as the other agent tabs; only action=3 differs, with a fixed page size of
		// 20.
		String urlString = Constant.APIURL + "agent_order_list.ashx?user_id=" + user_id + "&user_token=" + user_token + "&page_index=" + page_index + "&page_size=20" + "&action=3";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(String content) {
		    	try {
					JSONObject jsonobj = new JSONObject(content);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					// When code is above 0, only msg is shown; Orders and PageCount are not read.
					if(code>0)
					{
						DisplayToast(msg);
					}else{
						JSONArray jsonArray= jsonobj.getJSONArray("Orders");  				//订单列表
						List<MyOrders> result = new ArrayList<MyOrders>();
						PageCount = jsonobj.getInt("PageCount");
						try {
							result = MyOrdersBll.getJSONlist(jsonArray);
							// This is incremented only after the array parsed. On a parse failure
							// the shown list stays and the same page is requested again.
							page_index++;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
				        // With what 0 the list is cleared and refilled with this page; with what 1
				        // the page is appended; other values change no rows.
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
						// The count passed on is this page's alone; a full page passes 20.
						int result_site = result.size();
						wait_order_list.setResultSize(result_site);
						fAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Errors from JSON parsing outside the inner try, such as a missing key, are
					// only written to the log.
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
		// For example, with PageCount 2 after two loads, page_index is 3 and 3 <= 2 is false, so
		// no request is made.
		if(page_index<=PageCount)
    	{
			LoadData(1);
    	}
	}
	
	@Override
	public void onRefresh() {
		// The reset must come before LoadData builds the URL, or a refresh would fetch the next
		// page instead of page 1.
		page_index = 1;
    	LoadData(0);
	}
}
