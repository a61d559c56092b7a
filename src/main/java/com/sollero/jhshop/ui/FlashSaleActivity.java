/*
 * Shows the flash-sale screen: one server request fetches the rush batches, the goods of the first
 * batch whose status is 0 go into the list, and the first five batches fill the five time slots at
 * the top. The request starts from onCreate, after the views are bound and the listeners are set.
 * Its callback replaces the list and ablum fields. Tapping a row opens the details of the good at
 * the same index in ablum.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.SnapUpAdapter;
import com.sollero.jhshop.bean.RushBatchBll;
import com.sollero.jhshop.entity.BatchAblum;
import com.sollero.jhshop.entity.RushBatch;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlashSaleActivity extends BaseActivity {

	private ImageView ibtn_back;
	private TextView tv_title;
	private ListView lvsnapup;
	private TextView time1_state;
	private TextView time2_state;
	private TextView time3_state;
	private TextView time4_state;
	private TextView time5_state;
	private TextView time1;
	private TextView time2;
	private TextView time3;
	private TextView time4;
	private TextView time5;
	private LinearLayout ll_time1;
	private LinearLayout ll_time2;
	private LinearLayout ll_time3;
	private LinearLayout ll_time4;
	private LinearLayout ll_time5;
	
	/**
	 * Both lists start empty and are replaced, not filled, when the response arrives, so the
	 * adapter always holds the ablum taken from the latest response.
	 */
	List<RushBatch> list = new ArrayList<RushBatch>();
	List<BatchAblum> ablum = new ArrayList<BatchAblum>();
	SnapUpAdapter suAdapter;

	/**
	 * The order matters: findViewById must bind the widgets before initView sets their text and
	 * listeners, and loadData's callback writes into those same widgets.
	 */
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_sale);
		findViewById();
		initView();
		loadData();
	}

	protected void findViewById() {
		lvsnapup = (ListView) findViewById(R.id.lvsnapup);
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title = (TextView) findViewById(R.id.title_name);
		time1_state =(TextView) findViewById(R.id.time1_state);
		time2_state =(TextView) findViewById(R.id.time2_state);
		time3_state =(TextView) findViewById(R.id.time3_state);
		time4_state =(TextView) findViewById(R.id.time4_state);
		time5_state =(TextView) findViewById(R.id.time5_state); 
		time1 = (TextView) findViewById(R.id.time1);
		time2 = (TextView) findViewById(R.id.time2);
		time3 = (TextView) findViewById(R.id.time3);
		time4 = (TextView) findViewById(R.id.time4);
		time5 = (TextView) findViewById(R.id.time5);
		ll_time1 = (LinearLayout) findViewById(R.id.ll_time1);
		ll_time2 = (LinearLayout) findViewById(R.id.ll_time2);
		ll_time3 = (LinearLayout) findViewById(R.id.ll_time3);
		ll_time4 = (LinearLayout) findViewById(R.id.ll_time4);
		ll_time5 = (LinearLayout) findViewById(R.id.ll_time5);
		
	}

	protected void initView() {
		tv_title.setText("限时抢购");
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The row position is used directly as the ablum index with no offset, so row 0 opens
		// ablum.get(0).article_id.
		lvsnapup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				Intent intent =new Intent(FlashSaleActivity.this,GoodsDetailsActivity.class);
				intent.putExtra("good_id", ablum.get(position).article_id);
				startActivity(intent);
			}
		});
		 
	}
 

	/**
	 * 加载数据
	 */
	private void loadData() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "rush_batch.ashx";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					int code = jsonobj.getInt("code");
					// A code of zero or below is the success case; any positive code shows the
					// failure toast.
					if (code <= 0) {
						JSONArray jsonArray = jsonobj.getJSONArray("RushBatch");
						list = RushBatchBll.getGoodslist(jsonArray);
						// The first batch with status 0 wins, and the loop stops there. If no
						// batch has status 0, ablum keeps its previous value, which on first load
						// is the empty list.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).status == 0) {
								ablum = list.get(i).goods;
								break;
							}
						}
						suAdapter = new SnapUpAdapter(FlashSaleActivity.this,ablum,imageLoader,options);
						lvsnapup.setAdapter(suAdapter);
						// Expects at least five batches. With fewer, get(n) throws, the catch
						// below logs it, and the slots after the last batch keep their layout
						// text.
						time1.setText(list.get(0).start_time_desc);
						time1_state.setText(list.get(0).status_desc);
						time2.setText(list.get(1).start_time_desc);
						time2_state.setText(list.get(1).status_desc);
						time3.setText(list.get(2).start_time_desc);
						time3_state.setText(list.get(2).status_desc);
						time4.setText(list.get(3).start_time_desc);
						time4_state.setText(list.get(3).status_desc);
						time5.setText(list.get(4).start_time_desc);
						time5_state.setText(list.get(4).status_desc);
					} else
						DisplayToast("加载失败");
				} catch (Exception e) {
					Log.e("hck", e.toString());
				}
			}

			@Override
			public void onFailure(Throwable e) {
				DisplayToast(e.toString());
			}

			// Runs after both onSuccess and onFailure, so the dialog started at the top of
			// loadData is closed either way.
			@Override
			public void onFinish() {
				stopProgressDialog();
			}
		});
	}

}
