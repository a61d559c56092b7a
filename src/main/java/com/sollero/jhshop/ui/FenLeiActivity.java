/*
 * Browses goods categories. One request to category.ashx returns both the top-level list and all
 * subcategories. Top-level entries fill the ListView, and the subcategories whose parent_id
 * matches the selected entry fill the GridView. Tapping a subcategory opens GoodsActivity with its
 * id; a search from the text box opens GoodsActivity with the keywords and category 0. Grid cells
 * are sized from a quarter of the screen width.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.TypeGridAdapter;
import com.sollero.jhshop.adapter.TypeListAdapter;
import com.sollero.jhshop.bean.CategoryBll;
import com.sollero.jhshop.entity.Category;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类选择界面
 */
public class FenLeiActivity extends BaseActivity {
	
	/**
	 * 一级分类列表
	 */
	private ListView type_listview;
	/**
	 * Tracks the selected row so it can be drawn highlighted.
	 */
	private TypeListAdapter categoryAdapter;
	/**
	 * 二级分类列表
	 */
	private GridView type_gridview;
	private TypeGridAdapter typeAdapter;
	/**
	 * 一级、二级及当前显示的二级分类数据
	 */
	private List<Category> CategoryList = new ArrayList<Category>();
	/**
	 * typeList holds every subcategory from the server. CurList is the filtered subset shown in
	 * the grid, cleared and refilled on each selection.
	 */
	private List<Category> typeList = new ArrayList<Category>();
	private List<Category> CurList = new ArrayList<Category>();
	private TextView tv_type_name;
	/**
	 * Passed to TypeGridAdapter for cell sizing; for example, a screen 1080 px wide gives 270.
	 */
	private int minHeigh = 0;
	
	/**
	 * 搜索框
	 */
	private EditText et_search;
	
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_types);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
        int screenWidth = dm.widthPixels;
        minHeigh = screenWidth / 4;
		
		findViewById();
		initView();		
	}
	
	@Override
	protected void findViewById() {
		type_gridview = (GridView)findViewById(R.id.type_gridview);
		type_listview = (ListView)findViewById(R.id.type_listview);
		tv_type_name = (TextView)findViewById(R.id.tv_type_name);
		et_search = (EditText)findViewById(R.id.et_search);
	}

	@Override
	protected void initView() {
		// The request is asynchronous, so the lists stay empty until its callback runs.
		loadCategoryListData(); //载入一级列表数
		
		type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_type_name.setText(CategoryList.get(position).title);
				categoryAdapter.setSelectedPosition(position);
				// Invalidating makes the list redraw so the new selected position is highlighted.
				categoryAdapter.notifyDataSetInvalidated();
				Category caidanSort = CategoryList.get(position);
				// Scrolls to the first entry whose title equals the tapped one. For titles [A, B,
				// A], tapping index 2 gives toPos 0; with unique titles toPos is simply the
				// position.
				int toPos = 0;//从第几个开始到哪全部定位到顶部
				for (int i = 0; i < CategoryList.size(); i++) {
					if (caidanSort.title.equals(CategoryList.get(i).title))
					{
						toPos = i;
						break;
					}
				}
				type_listview.setSelection(toPos);
				// Refilters the grid to the subcategories of the tapped category.
				initSubCategory(CategoryList.get(position).id);
			}
		});
		
		type_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle myBundel = new Bundle();
				// The int id is boxed to an Integer, the same type putInt stores in a Bundle.
				myBundel.putSerializable("category_id", CurList.get(position).id);
				myBundel.putString("keywords", "");
				openActivity(GoodsActivity.class, myBundel);
			}
		});
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		  
		        // event is null for plain IME actions, so it is checked before the Enter key code
		        // is read; only the key going down searches, not its release too.
		        if (actionId == EditorInfo.IME_ACTION_SEND 
		        		|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
		        				&& event.getAction() == KeyEvent.ACTION_DOWN)) {
		        	Bundle myBundel = new Bundle();
					// Category 0 together with the typed keywords starts a search instead of a
					// category listing.
					myBundel.putInt("category_id", 0);
					myBundel.putString("keywords", v.getText().toString());
					openActivity(GoodsActivity.class, myBundel);
		            // Returning true consumes the action, so the editor does not also handle it.
		            return true;  
		        }  
		        return false;  
		    }

		});
	}
	
	/**
	 * 载入一级的分类数据
	 */
	private void loadCategoryListData() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "category.ashx";
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonobj = new JSONObject(content);
					int code = jsonobj.getInt("code");
					// A positive code means the server reported an error, and the lists are left
					// as they were.
					if (code > 0) {
						DisplayToast("加载失败");
					}
					else {
						JSONArray jsonArray = jsonobj.getJSONArray("CategoryList");
						CategoryList = CategoryBll.getJSONlist(jsonArray);
						categoryAdapter = new TypeListAdapter(FenLeiActivity.this, CategoryList);
						type_listview.setAdapter(categoryAdapter);
						
						JSONArray jsonSubArray = jsonobj.getJSONArray("SubCategoryList");
						// The whole subcategory list is kept, and initSubCategory filters it per
						// parent.
						typeList = CategoryBll.getJSONlist(jsonSubArray);
						// The first top-level category is shown by default. An empty CategoryList
						// throws here, which is caught and reported as a failed load.
						initSubCategory(CategoryList.get(0).id);
					}
				} catch (Exception e) {
					Log.e("hck", e.toString());
					DisplayToast("加载失败");
				}
			}
			@Override
			public void onFailure(Throwable e) {
				DisplayToast(e.toString());
			}
			@Override
			public void onFinish() {
				stopProgressDialog();
			}
		});
	}
	
	/**
	 * 取适当的二级列表
	 * @param cruId
	 */
	private void initSubCategory(int cruId) {
		// Reuses the one CurList instance; a parent with no children leaves the grid empty.
		CurList.clear();
		for(int i = 0; i < typeList.size(); i++) {
			if(typeList.get(i).parent_id == cruId)
				CurList.add(typeList.get(i));
		}
		// A new adapter is built on every selection rather than refreshing the old one.
		typeAdapter = new TypeGridAdapter(FenLeiActivity.this, CurList, minHeigh, imageLoader, options);
		type_gridview.setAdapter(typeAdapter);
	}

	/**
	 * 商品信息
	 * @param courseId
	 */
	private void loadProductData(int courseId) {
		// Loads courses_show.ashx for the given id and shows its SubCategoryList in the grid, with
		// no parent filtering.
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "courses_show.ashx?id=" + courseId;
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonobj = new JSONObject(content);
					int code = jsonobj.getInt("code");
					if (code > 0) {
						DisplayToast("加载失败");
					}
					else {
						JSONArray jsonSubArray = jsonobj.getJSONArray("SubCategoryList");
						// Replaces typeList, so any later initSubCategory call filters this new
						// list.
						typeList = CategoryBll.getJSONlist(jsonSubArray);
						typeAdapter = new TypeGridAdapter(FenLeiActivity.this, typeList, minHeigh, imageLoader, options);
						type_gridview.setAdapter(typeAdapter);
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
			}
		});
	}
	
}
