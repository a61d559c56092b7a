/*
 * Fetches the areas under parent id 1 from the server and lists their names with a side letter bar
 * for jumping through the list. Tapping an area saves its id and name in the "userInfo"
 * preferences, then returns to HomeActivity. onCreate sets up the window manager and preferences
 * first, because findViewById adds an overlay through the window manager and the click handler
 * writes through the editor. initData only starts an asynchronous request, so initView's handlers
 * run before any data may exist. The sysArea, cityName and list positions all share one order, so
 * a tapped position indexes sysArea directly.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.CityListAdapter;
import com.sollero.jhshop.bean.SysAreaBll;
import com.sollero.jhshop.entity.SysAreaModel;
import com.sollero.jhshop.utils.HttpUtil;
import com.sollero.jhshop.view.SideBar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 城市选择界面
 */
public class CityListActivity extends BaseActivity {
	/**
	 * Touching a letter here moves the list to that letter's first row, through the adapter's
	 * section lookup in initView.
	 */
	private SideBar indexBar;
	/**
	 * Also used in onDestroy to remove the overlay that findViewById adds.
	 */
	private WindowManager mWindowManager;
	/**
	 * Overlay view inflated without a parent, added as its own window and handed to the side bar.
	 */
	private TextView mDialogText;
	/**
	 * 地区列表
	 */
	private static List<SysAreaModel> sysArea = new ArrayList<SysAreaModel>();
	private ImageButton ibtn_back;
	private TextView tv_title;
	/**
	 * Opened once in onCreate; the single editor is reused by every list click.
	 */
	public SharedPreferences sp = null;
	public SharedPreferences.Editor editor = null;
	
	ListView lvContact;	
	CityListAdapter lAdp;
	/**
	 * Index i holds sysArea.get(i).areaname, so a row position in the list is also a position in
	 * sysArea.
	 */
	String[] cityName;
	
	@SuppressLint("WorldReadableFiles")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_citylist);
		// Must be set before findViewById, which calls addView on it.
		mWindowManager = (WindowManager) 
		getSystemService(Context.WINDOW_SERVICE);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		findViewById();
		// initData must come after findViewById, since its callback fills lvContact.
		initData();
		initView();
	}
	/**
	 * 初始化页面数据
	 */
	private void initData() {
		startProgressDialog("正在更新数据……");
		// Always asks for the children of area 1; the response is parsed by SysAreaBll into
		// sysArea.
		String urlStringArea = Constant.APIURL + "query_area.ashx?parent_id=1";
		HttpUtil.get(urlStringArea, new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				try {
					//把json数据变成json对象
					JSONObject JsonArea = new JSONObject(content);
					//解析服务器返回的CODE
					final int code=JsonArea.getInt("code");
					//解析服务器返回的MSG
					String msgBox=JsonArea.getString("msg");
					// Any positive code is a server-side error: its msg is shown and the list
					// stays empty. Zero or a negative code is treated as success.
					if (code>0) {
						DisplayToast(msgBox);
					} else {
						try {
							JSONObject jsonobj = new JSONObject(content);						
							sysArea = SysAreaBll.getJSONlist(jsonobj);
							// Copies the names in sysArea order, e.g. areas [id 5 "A", id 9 "B"]
							// give ["A", "B"], and row 1 maps back to id 9.
							cityName = new String [sysArea.size()];
					        for (int i = 0; i < sysArea.size(); i++) {
					        	cityName [i] = sysArea.get(i).areaname;
					        }					
							lAdp = new CityListAdapter(CityListActivity.this, cityName);
							lvContact.setAdapter(lAdp);
							//绑定点击事件
							lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {	
									// The old keys are removed before being written again in the
									// same editor, and everything is saved by the single commit
									// below.
									editor.remove("CURRENTAREAID");
									editor.remove("CURRENTAREANAME");
							        //地区ID
									editor.putInt("CURRENTAREAID", sysArea.get(position).areaid);
							        //地区名
									editor.putString("CURRENTAREANAME", sysArea.get(position).areaname);
									//提交数据
									editor.commit();
									// After saving, opens HomeActivity and finishes, so this
									// screen is not left on the back stack.
									Intent intent = new Intent();
									intent.setClass(CityListActivity.this, HomeActivity.class);//当前Activity，跳转的Activity
									CityListActivity.this.startActivity(intent);
									CityListActivity.this.finish();
							    }
							});
							String[] Up = lAdp.first;
							System.out.println("00000000" + Up);
							stopProgressDialog();
						}catch (Exception e) {
							e.printStackTrace();
							stopProgressDialog();
						}
					}	
				}catch (Exception e) {
					Log.e("SOLLEROLog:", e.toString());
					stopProgressDialog();
				}
			}
			// Network or HTTP failure: shows a toast and leaves the list empty.
			public void onFailure(Throwable error) {
				DisplayToast("区域请求失败");
				stopProgressDialog();
			}
			@Override
			public void onFinish() {
				// onFinish runs after either success or failure, so the progress dialog is
				// dismissed on every path.
				stopProgressDialog();
			}
		});
	}
	@Override
	protected void findViewById() {
		lvContact = (ListView) findViewById(R.id.lvContact);
		indexBar =(SideBar) findViewById(R.id.sideBar);
		mDialogText = (TextView)LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// The overlay ignores touches and focus, so gestures still reach the list and side bar
		// beneath it. PixelFormat.TRANSLUCENT lets it be drawn see-through.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		tv_title = (TextView) findViewById(R.id.title_name);
	}
	@Override
	protected void initView() {
		indexBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener(){
			public void onTouchingLetterChanged(String letter) {
				// lAdp is set only after the area request succeeds; until then no letter has a
				// section. A -1 means no section for that letter, and the list is left where it is.
				int position = lAdp == null ? -1 : lAdp.getPositionForSection(letter.charAt(0));
				if(position != -1){
					lvContact.setSelection(position);
				}
			}		
		});
		tv_title.setText("城市选择");
		ibtn_back.setVisibility(View.VISIBLE);
		// Goes back to HomeActivity the same way a selection does, but without writing any area to
		// the preferences.
		ibtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CityListActivity.this, HomeActivity.class);//当前Activity，跳转的Activity
				CityListActivity.this.startActivity(intent);
				CityListActivity.this.finish();
			}
		});	
	}

	@Override
	protected void onDestroy() {
		// The overlay added to the window in findViewById goes with the screen.
		mWindowManager.removeView(mDialogText);
		super.onDestroy();
	}
}
