/*
 * Shows a screen with a back button, a title and a list whose rows come from an in-memory list of
 * AddressInfo entries, filled with one fixed entry and bound through StoresAdapter. onCreate
 * inflates the layout, then findViewById resolves the views and initView fills them. That order
 * matters because initView uses the fields that findViewById sets.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.StoresAdapter;
import com.sollero.jhshop.entity.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class StoresActivity extends BaseActivity {
	private ListView lvstores;
	private ImageView ibtn_back;
	private TextView tv_title;
	
	/**
	 * Backing data for the adapter. It is filled before the adapter is created, so the list shows
	 * the entry on first layout.
	 */
	List<AddressInfo> list = new ArrayList<AddressInfo>();
	
	StoresAdapter sAdapter;
	
	@Override
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stores);
		findViewById();
		initView();		
	}
	@Override
	protected void findViewById() {
		lvstores = (ListView)findViewById(R.id.lvstores);
		ibtn_back = (ImageView)findViewById(R.id.ibtn_back);
		tv_title = (TextView)findViewById(R.id.title_name);	
	}
	@Override
	protected void initView() {
		tv_title.setText("填写订单");
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		
		list.add(new AddressInfo("王小明", "示例市示例区示例路1号"));
		
		sAdapter = new StoresAdapter(this, list);
		lvstores.setAdapter(sAdapter);
	}
}
