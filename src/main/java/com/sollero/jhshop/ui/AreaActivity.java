/*
 * Lets the user pick an area by walking down a tree of regions that is loaded from the server one
 * level at a time. onCreate reads the starting parent code and level from the extras, sets the
 * title, and loads that parent's children into the list. Tapping an entry appends its name to
 * return_string: if the entry has children, the list reloads with it as the parent; otherwise the
 * joined names are returned as the result and the screen closes.
 */
package com.sollero.jhshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.SysAreaAdapter;
import com.sollero.jhshop.bean.SysAreaBll;
import com.sollero.jhshop.entity.SysAreaModel;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ibtn_back;
	private TextView tv_title;
	ListView lvArea;
	private SysAreaAdapter adapter;
	private List<SysAreaModel> listArea = new ArrayList<SysAreaModel>();
	/**
	 * This is the parent id of the list currently shown, replaced by the tapped entry's id on each
	 * descent.
	 */
	private int area_code = 0;
	private int area_type = 0;
	/**
	 * It collects the chosen names, each with a leading space, so tapping A and then B gives " A
	 * B".
	 */
	private String return_string = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_list);
		findViewById();
		initView();
		
		Bundle bundle = getIntent().getExtras();
		 // Without extras, no data is requested and the list stays empty.
		 if (bundle != null) {
		 area_code = bundle.getInt("area_code");
		 area_type = bundle.getInt("area_type");
		 initView(area_type);
		 loadData();
		 }
	}
	
	private void loadData() {
		startProgressDialog(getResources().getString(R.string.loading_text));
		String urlString = Constant.APIURL + "sys_area.ashx?parent_id=" + area_code;
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				// A body of two characters or fewer, or "[]", leaves the list as it was and only
				// stops the dialog.
				if (content.length() > 2 && !"[]".equals(content)) {
					try {
						final JSONObject obj = new JSONObject(content);
						// If parsing fails, listArea keeps what it held before, which after a
						// descent is the cleared list, so an empty list is shown.
						listArea = SysAreaBll.getJSONlist(obj);
					} catch (JSONException e1) {
						e1.printStackTrace();
						DisplayToast("请求失败");
					} catch (Exception e) {
						e.printStackTrace();
						DisplayToast("请求失败");
					}
					// A new adapter and click listener are set on every load; the listener reads
					// the listArea field, so it sees the latest list.
					adapter = new SysAreaAdapter(AreaActivity.this,listArea);
					lvArea.setAdapter(adapter);
					lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							return_string += " " +listArea.get(position).areaname;
	
							int child = listArea.get(position).child;
							// Any positive child value sends the user one level deeper.
							if (child > 0) {
								area_code = listArea.get(position).areaid;
								listArea.clear();
								loadData();
							} else {
								Intent mIntent = new Intent();
								mIntent.putExtra("return_string", return_string);
								// Result code 0 is the value of RESULT_CANCELED; the picked text
								// travels only in the return_string extra.
								setResult(0, mIntent);
								finish();
							}
						}
					});
					adapter.notifyDataSetChanged();
				}
				// The dialog is stopped here and in onFailure because onFinish is empty.
				stopProgressDialog();
			}

			public void onFailure(Throwable error) {
				DisplayToast("请求失败");
				stopProgressDialog();
			}

			public void onFinish() {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		}
	}

	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title = (TextView) findViewById(R.id.title_name);
		lvArea = (ListView) findViewById(R.id.lvArea);
	}

	/**
	 * Types other than 1 to 3 keep the default title set by the no-argument initView.
	 */
	protected void initView(int area_type) {
		switch (area_type) {
		case 1:
			tv_title.setText("省份选择");
			break;
		case 2:
			tv_title.setText("城市选择");
			break;
		case 3:
			tv_title.setText("区域选择");
			break;
		default:
			break;
		}
	}
	
	protected void initView() {
		tv_title.setText("城市选择");
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(this);
	}
}
