/*
 * Same paged order list as the other tabs, but it requests agent_order_list.ashx with action=1 and
 * opens AgentOrderShowActivity for a tapped order. The first page is requested from onCreateView.
 * The list's refresh and load-more callbacks re-enter LoadData, and its response handler fills the
 * shared orderList and redraws through fAdapter. page_index and PageCount decide which page comes
 * next and whether another page exists.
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

public class WaitPeiSongFragment extends BaseFragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private View wofView;
	AutoListView wait_order_list;
	FragmentAdapter fAdapter;
	
	/**
	 * The adapter reads this exact list, so updates are made with clear and addAll rather than by
	 * replacing the field.
	 */
	List<MyOrders> orderList = new ArrayList<MyOrders>();
	int page_index = 1;
	/**
	 * Filled from each successful response; its starting value of 0 blocks load-more until the
	 * first page has arrived.
	 */
	int PageCount = 0;
	
	@SuppressLint("WorldReadableFiles")
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
    		Bundle savedInstanceState) {  
        wofView = inflater.inflate(R.layout.wait_order_fragment, container, false);  
        // The user id and token come from stored preferences, defaulting to 0 and an empty string
        // when they are absent.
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
				// The first row and the row after the last order are not orders; for any other
				// row, row n maps to orderList index n-1.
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
		// Each request carries the current page_index, so calling this again before a response
		// arrives asks for the same page.
		String urlString = Constant.APIURL + "agent_order_list.ashx?user_id=" + user_id + "&user_token=" + user_token + "&page_index=" + page_index + "&page_size=20" + "&action=1";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(String content) {
		    	try {
					JSONObject jsonobj = new JSONObject(content);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					if(code>0)
					{
						DisplayToast(msg);
					}else{
						JSONArray jsonArray= jsonobj.getJSONArray("Orders");  				//订单列表
						List<MyOrders> result = new ArrayList<MyOrders>();
						// PageCount is stored before the orders are parsed, so it is updated even
						// if parsing then fails.
						PageCount = jsonobj.getInt("PageCount");
						try {
							result = MyOrdersBll.getJSONlist(jsonArray);
							page_index++;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
				        switch (what) {
						case 0:

							wait_order_list.onRefreshComplete();
							

							// A refresh discards every loaded page before adding page 1, so no
							// order appears twice.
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
						// Only the size of this page is passed on, not the length of the whole
						// list; for example, a last page of 7 orders passes 7.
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
		// A request is sent only while the next page number is within PageCount; when it is not,
		// the call does nothing.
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
