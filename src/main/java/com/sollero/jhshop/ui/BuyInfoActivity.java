/*
 * Shows a product's purchase sheet and lets the user pick one value in each spec group plus a
 * quantity, then hands the choice back to the caller. onCreate reads SKUs, spec groups, prices,
 * stock, image URL and article id from the intent extras, then findViewById binds the views and
 * initView fills them and fires a first goods-info request. MainListAdapter draws one row per spec
 * group, and each click on a selectable value writes that value's spec id into the shared type
 * array and calls loadOrderData. loadOrderData sends the comma-wrapped ids to the server, and its
 * response replaces stock, prices and the chosen-spec text and turns the confirm button on or off.
 * Confirm returns the last response and the quantity as the activity result.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.SkuAdapter;
import com.sollero.jhshop.entity.SkuItme;
import com.sollero.jhshop.entity.Specs;
import com.sollero.jhshop.utils.DataUtil;
import com.sollero.jhshop.utils.HttpUtil;
import com.sollero.jhshop.view.AddAndSubView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the cancel and confirm buttons. The listener is removed from
 * confirm and set again as server responses change availability.
 */
public class BuyInfoActivity extends BaseActivity  implements View.OnClickListener{
	TextView tv_choose;
	ListView lvOrder;
	MainListAdapter mlAdapter; 
	GridView gvColor, gvSize;
	SkuAdapter skuColorAdapter, skuSizeAdapter;
 	ImageButton ibtn_cancel;
 	Button btn_confirm;
 	LinearLayout llAddAndSub;
 	TextView tvSkuStock,goods_sale_price,goods_market_price;
 	ImageView goods_img;
 	LinearLayout ll;
	AddAndSubView viewAddAndSub ;
 
	double sell_price, market_price;
	List<SkuItme> mList = new ArrayList<SkuItme>();
	List<Specs> mColorList = new ArrayList<Specs>();
	List<Specs> mSizeList = new ArrayList<Specs>();
	String color = "", size = "";
	/**
	 * stock holds the stock from the extras at first, then the SKU total from initView, then each
	 * response's stock_quantity. The quantity stepper is capped at whatever value it holds when
	 * the user changes the number.
	 */
	int stock = 0, color_id = 0, size_id = 0; 
	 int minHeight, minWidth;
	LayoutInflater mInflater;
	private List<Specs> specs_list = new ArrayList<Specs>(); 
 	/**
 	 * sell and market are the base price strings shown whenever no full spec combination applies.
 	 * They start from the extras and are replaced by each successful response.
 	 */
 	String sell = "", market = "",img_url;
	/**
	 * Holds one slot per spec-group row, indexed like specs_list. A slot is null until its row is
	 * clicked, holds a spec id after a selection and holds "" after a deselect.
	 */
	String[] type = null;
	int spec_id;
	String title;
	/**
	 * Holds the last parsed server response, and stays null until a response parses. Confirm
	 * returns a result only when this is set.
	 */
	JSONObject jsonobj;
	int article_id;
	@Override
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_now);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// These are unchecked casts from the Serializable extras. The caller must put Lists of
			// SkuItme and Specs under these keys.
			mList = (List<SkuItme>) bundle.getSerializable("skuList");
			specs_list = (List<Specs>) bundle.getSerializable("specs_list");
			sell = bundle.getString("sell_price");
			market = bundle.getString("market_price");
			stock = bundle.getInt("stock_quantity");
			img_url=bundle.getString("img_url");
			article_id = bundle.getInt("article_id");
		}
		// The views must be bound before initView, because initView writes to every one of them.
		findViewById();
		initView();
		
	}


	@Override
	protected void findViewById() {
 		llAddAndSub = (LinearLayout) findViewById(R.id.llAddAndSub);
 		ibtn_cancel =  (ImageButton) findViewById(R.id.ibtn_cancel);
 		tvSkuStock = (TextView) findViewById(R.id.goods_inventory);
 		goods_img = (ImageView) findViewById(R.id.goods_img);
 		goods_sale_price = (TextView) findViewById(R.id.goods_sale_price);
 		goods_market_price = (TextView) findViewById(R.id.goods_market_price);
 		tv_choose = (TextView) findViewById(R.id.tv_choose);
 		ll = (LinearLayout) findViewById(R.id.linearLayout);
		lvOrder = (ListView) findViewById(R.id.lvOrder);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
 	}
 
	@Override
	protected void initView() { 
		// Sends null ids, so the request carries an empty ids value for the whole article. When
		// the response arrives, it overwrites the stock and prices that the rest of this method
		// sets from the extras.
		loadOrderData(null);
		tvSkuStock.setText(stock + ""); 
		DisplayMetrics dm = new DisplayMetrics();    
	    getWindowManager().getDefaultDisplay().getMetrics(dm);   
	    int screenWidth = dm.widthPixels;      
	    int screenHeigh = dm.heightPixels;      
	    minHeight = screenHeigh / 3; 
	    minWidth = screenWidth / 6; 
	    // Builds the spec rows only when there are groups. type gets one null slot per group, and
	    // the adapter receives that same array, so clicks in a row fill the slots.
	    if(specs_list.size()>0){
	    	type = new String[specs_list.size()];
	    	mlAdapter = new MainListAdapter(BuyInfoActivity.this,specs_list,type);
	        lvOrder.setAdapter(mlAdapter);
	    }
		// Recomputes stock as the total across all SKUs. The label is only updated when the total
		// is positive, but the field keeps the value either way.
		if (mList.size() > 0) {
			stock = DataUtil.getAllStock(mList);
			if (stock > 0) {
				tvSkuStock.setText(stock + "");
			}
		}
		goods_sale_price.setText("￥"+sell);
		goods_market_price.setText("￥"+market );
		// setFlags replaces every paint flag, so the next line turns antialiasing back on after
		// the strikethrough is set.
		goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		goods_market_price.getPaint().setAntiAlias(true);
		imageLoader.displayImage(img_url, goods_img, options);
	     // The stepper starts at 1. Its background drawables and edit-box size are set before it
	     // is attached.
	     viewAddAndSub = new AddAndSubView(this, 0, 0);  
	     viewAddAndSub.setButtonBgResource(R.drawable.jianqu, R.drawable.tianjia);
		 viewAddAndSub.setEditTextLayoutWidth(80);
		 viewAddAndSub.setEditTextLayoutHeight(80);
		 viewAddAndSub.setNum(1);
		 viewAddAndSub.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			
			@Override
			public void onNumChange(View view, int num) {
				// Clamps the quantity to the current stock. For example, with stock 3, stepping to
				// 4 shows a toast and sets the number back to 3.
				if(num>stock){
					DisplayToast("数量超出库存");
					viewAddAndSub.setNum(stock);
				}
			}
		});
 	    // Clears whatever the container holds so that only this stepper is shown.
 	    llAddAndSub.removeAllViewsInLayout();
		llAddAndSub.addView(viewAddAndSub);
		ibtn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		// Confirm starts green and clickable. A later response can grey it out and remove its
		// listener.
		btn_confirm.setBackgroundColor(getResources().getColor(R.color.default_tv_green));
	} 
	
	private void addColorTo() {
		skuColorAdapter = new SkuAdapter(mColorList, this);
		gvColor.setAdapter(skuColorAdapter);
		skuColorAdapter.setItemClickListener(new SkuAdapter.onItemClickListener() {

			@Override
			public void onItemClick(Specs bean, int position) {
				color = bean.title;
				color_id = bean.spec_id;
				switch (bean.state) {
				case -1:
					break;
				case 0:
					mSizeList = DataUtil.clearAdapterStates(mSizeList);
					skuSizeAdapter.notifyDataSetChanged();
					mColorList = DataUtil.clearAdapterStates(mColorList);
					skuColorAdapter.notifyDataSetChanged();
					color = "";
					color_id = 0;
					if (!TextUtils.isEmpty(size)) {
						stock = DataUtil.getSizeAllStock(mList, size_id);
						if (stock > 0) {
							tvSkuStock.setText(stock + "");
						}
						List<Integer> stateList = DataUtil.getColorListBySize(
								mList, size_id);
						if (stateList != null && stateList.size() > 0) {
							mColorList = DataUtil.setSizeOrColorListStates(
									mColorList, stateList, color_id);
							skuColorAdapter.notifyDataSetChanged();
						}
						mSizeList = DataUtil.setAdapterStates(mSizeList, size);
						skuSizeAdapter.notifyDataSetChanged();

					} else {
						stock = DataUtil.getAllStock(mList);
						if (stock > 0) {
							tvSkuStock.setText(stock + "");
						}
						goods_sale_price.setText("￥"+sell);
						goods_market_price.setText("￥"+market );
						goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						goods_market_price.getPaint().setAntiAlias(true);

					}
					break;
				case 1:
					skuColorAdapter.notifyDataSetChanged();
					List<Integer> stateList = DataUtil.getSizeListByColor(mList,
							color_id);
					if (!TextUtils.isEmpty(size)) {
						stock = DataUtil.getStockByColorAndSize(mList, color_id,
								size_id);
						if (stock > 0) {
							tvSkuStock.setText(stock + "");
						}
						sell_price = DataUtil.getSellByColorAndSize(mList,
								color_id, size_id);
						goods_sale_price.setText("￥"+sell_price);
						market_price = DataUtil.getMarketByColorAndSize(mList,
								color_id, size_id);
						goods_market_price.setText("￥"+market_price);
						goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						goods_market_price.getPaint().setAntiAlias(true);

						if (stateList != null && stateList.size() > 0) {
							mSizeList = DataUtil.setSizeOrColorListStates(
									mSizeList, stateList, size_id);
							skuSizeAdapter.notifyDataSetChanged();
						}
					} else {
						stock = DataUtil.getColorAllStock(mList, color_id);
						if (stock > 0) {
							tvSkuStock.setText(stock + "");
						}
						goods_sale_price.setText("￥"+sell);
						goods_market_price.setText("￥"+market );
						goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						goods_market_price.getPaint().setAntiAlias(true);
						if (stateList != null && stateList.size() > 0) {
							mSizeList = DataUtil.setSizeOrColorListStates(
									mSizeList, stateList, 0);
							skuSizeAdapter.notifyDataSetChanged();
						}

					}
					break;
				default:
					break;
				}
			}
		});
	}

	private void addSizeTo() {
		skuSizeAdapter = new SkuAdapter(mSizeList, this);
		gvSize.setAdapter(skuSizeAdapter);
		skuSizeAdapter.setItemClickListener(new SkuAdapter.onItemClickListener() {

			@Override
			public void onItemClick(Specs bean, int position) {
				size = bean.title;
				size_id = bean.spec_id;
				switch (bean.state) {
				case -1:
					break;
				case 0:
					mSizeList = DataUtil.clearAdapterStates(mSizeList);
					skuSizeAdapter.notifyDataSetChanged();
					mColorList = DataUtil.clearAdapterStates(mColorList);
					skuColorAdapter.notifyDataSetChanged();
					size = "";
					size_id = 0;
					if (!TextUtils.isEmpty(color)) {    
						stock = DataUtil.getColorAllStock(mList, color_id);
						if (stock > 0) {
							tvSkuStock.setText(stock + "");
						}
						List<Integer> stateList = DataUtil.getSizeListByColor(
								mList, color_id);
						if (stateList != null && stateList.size() > 0) {
							mSizeList = DataUtil.setSizeOrColorListStates(
									mSizeList, stateList, size_id);
							skuSizeAdapter.notifyDataSetChanged();
						}
						mColorList = DataUtil.setAdapterStates(mColorList, color);
						skuColorAdapter.notifyDataSetChanged();
					} else {
						stock = DataUtil.getAllStock(mList);
						if (stock > 0) {
							tvSkuStock.setText(stock + "");
						}
					    goods_sale_price.setText("￥"+sell);
						goods_market_price.setText("￥"+market );					
						goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						goods_market_price.getPaint().setAntiAlias(true);
					}
					break;
				case 1:
					skuSizeAdapter.notifyDataSetChanged();
					List<Integer> stateList = DataUtil.getColorListBySize(mList,
							size_id);
					if (!TextUtils.isEmpty(color)) { 
						stock = DataUtil.getStockByColorAndSize(mList, color_id,
								size_id);
						if (stock > 0) {
							tvSkuStock.setText(stock + "");
						}
						sell_price = DataUtil.getSellByColorAndSize(mList,
								color_id, size_id);
						goods_sale_price.setText("￥"+sell_price);
						market_price = DataUtil.getMarketByColorAndSize(mList,
								color_id, size_id);
						goods_market_price.setText("￥"+market_price);
						goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						goods_market_price.getPaint().setAntiAlias(true);
						if (stateList != null && stateList.size() > 0) {
							mColorList = DataUtil.setSizeOrColorListStates(
									mColorList, stateList, color_id);
							skuColorAdapter.notifyDataSetChanged();
						}
					} else {
						stock = DataUtil.getSizeAllStock(mList, size_id);
						if (stock > 0) {
							tvSkuStock.setText(stock + "");
						} 				 
					    goods_sale_price.setText("￥"+sell);
						goods_market_price.setText("￥"+market );						
						goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						goods_market_price.getPaint().setAntiAlias(true);
						if (stateList != null && stateList.size() > 0) {
							mColorList = DataUtil.setSizeOrColorListStates(
									mColorList, stateList, 0);
							skuColorAdapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	 
	  private void getData() {

			startProgressDialog("加载中...");
			String url = Constant.APIURL + "courses_buy.ashx";
			try {

				JSONObject order_item = new JSONObject();
				order_item.put("user_id", user_id);

				StringEntity entity = new StringEntity(order_item.toString(),
						"utf-8");

				HttpUtil.post(this, url, entity, "application/json",
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject jsonObject) {
								try {
									int code = jsonObject.getInt("code");
									String msg = jsonObject.getString("msg");
									if (code > 0) {
										DisplayToast(msg);
									} else {
										int order_id = jsonObject
												.getInt("order_id");
										String order_no = jsonObject
												.getString("order_no");
										double order_amount = jsonObject
												.getDouble("order_amount");
										Bundle bundle = new Bundle();
										bundle.putInt("order_id", order_id);
										bundle.putDouble("order_amount",
												order_amount);
										bundle.putString("order_no", order_no);
										openActivity(PaymentActivity.class,
												bundle);

									}
								} catch (JSONException e) {
									Log.e("hck", e.toString());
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

			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

		} 
	  
	  /**
	   * Builds a GET request for the current article and spec ids and applies the JSON result to
	   * the sheet. It is called once from initView and again after each selectable click in a spec
	   * row.
	   */
	  private void loadOrderData(String[] selectedIds) {
			  // Ids are wrapped in commas, so ["3","7"] becomes ",3,7,". Null sends an empty ids
			  // value. A never-clicked row's slot is null and a deselected one is ""; both are sent
			  // as an empty entry.
			  String idList = ",";
		      if ( selectedIds != null ) { 
		          for (int i = 0; i < selectedIds.length; i++) {
		        	  idList += (selectedIds[i] == null ? "" : selectedIds[i]) + ",";
		          }
		      } else {
		    	  idList = "";
		      }
		      // Prints the built id list to standard output.
		      System.out.println("bb" + idList);
			// article_id comes from the extras, but MainListAdapter.getView also overwrites it
			// with the group's article_id each time a row is drawn.
			String url = "http://api.store.example/openapi/goods_info.ashx?article_id=" + article_id + "&ids=" + idList;
			HttpUtil.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					try {
						// The parsed response is stored before the code is checked, so it is kept
						// even when the combination is unavailable.
						jsonobj = new JSONObject(content);
					    int code = jsonobj.getInt("code");
					    // A positive code disables confirm by removing its listener and greying
					    // it. Stock and prices keep their previous values.
					    if(code>0){
					    	btn_confirm.setOnClickListener(null);
							btn_confirm .setBackgroundColor(getResources().getColor(R.color.default_lv_grey));
					    }else{
					    	// A zero or negative code means the current spec combination was
					    	// found. Stock, prices and the chosen-spec text all come from this
					    	// response.
					    	stock = jsonobj.getInt("stock_quantity");
					    	sell = jsonobj.getString("sell_price");
					    	market = jsonobj.getString("market_price");
					    	type = new String[specs_list.size()];
					    	tvSkuStock.setText(stock+"");
					    	goods_sale_price.setText("￥"+sell);
				    		goods_market_price.setText("￥"+market);
				    		goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				    		goods_market_price.getPaint().setAntiAlias(true);	
				    		tv_choose.setVisibility(View.VISIBLE);
				    		// Shows the server's description of the chosen specs. A missing
				    		// spec_text key throws before the stock check below runs.
				    		tv_choose.setText("已选："+jsonobj.getString("spec_text")); 
				    		 // Positive stock enables confirm and caps the stepper at that stock.
				    		 // Zero or negative stock disables confirm and shows a toast.
				    		 if (stock>0){
				    			  btn_confirm.setOnClickListener(BuyInfoActivity.this);
				    			  btn_confirm.setBackgroundColor(getResources().getColor(R.color.default_tv_green));
				    			  viewAddAndSub.setStock(stock);
				    		  }else{
				    			  btn_confirm.setOnClickListener(null);
				    			  btn_confirm .setBackgroundColor(getResources().getColor(R.color.default_lv_grey));
				    			  DisplayToast("库存不足");
				    		  } 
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
				public void onFinish() {// 完成后回调 
					 stopProgressDialog();
				}

			});

		}


	@Override
	public void onClick(View v) { 
	      
		   switch (v.getId()) {
	     
		   case R.id.ibtn_cancel:
			   finish();			  
			   break;
		   case R.id.btn_confirm:
			   Intent mIntent = new Intent();
			   if (jsonobj!=null){
		    	    // The caller gets the whole response as a string plus the stepper's number,
		    	    // under result code 0.
		    	    mIntent.putExtra("jsonobj", jsonobj.toString());
		    	    mIntent.putExtra("num", viewAddAndSub.getNum());
		    	    setResult(0, mIntent);
				    finish();
		    	}
			   break; 
		   }
	
	}
	
	/**
	 * Lists one row per spec group, each with the group title and a grid of its sub_specs. Clicks
	 * in a grid write to the activity's slot array and its fields.
	 */
	public class MainListAdapter extends BaseAdapter {

		List<Specs> mList;
		Context context;
		SkuAdapter skuAdapter;
		private List<Specs> specsList;
		LayoutInflater inflater;
		/**
		 * This is the array passed in at construction, indexed by row position. Writes to it go
		 * straight into the activity's type array.
		 */
		String[] selectedSpecIds = null;

		public MainListAdapter(Context c, List<Specs> list,String[] selectedSpecIds) {
			this.context = c;
			this.specsList = list;
			inflater = LayoutInflater.from(context);
			this.selectedSpecIds = selectedSpecIds;
		}

		@Override
		public int getCount() {
			return specsList.size();
		}

		@Override
			public Object getItem(int position) {
				return specsList.get(position);
			}

		@Override
			public long getItemId(int position) {
				return position;
			}

		@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.buy_list_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.text);
				holder.gv = (GridView) convertView.findViewById(R.id.gv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Sets the activity's article_id from the group being drawn, so a later request uses
			// the value from the last row drawn.
			article_id = specsList.get(position).article_id;
			holder.tv.setText(specsList.get(position).title);
			// The row index is captured as final for the click listener, because the listener's
			// own position parameter is the index of the value inside the grid.
			final int pos = position;
			mList = specsList.get(pos).sub_specs; 
			
			skuAdapter = new SkuAdapter(mList, context);
			holder.gv.setAdapter(skuAdapter);
			skuAdapter.setItemClickListener(new SkuAdapter.onItemClickListener() {

				@Override
				public void onItemClick(Specs bean, int position) {
					// A disabled (-1) value changes nothing: the row keeps its choice and nothing
					// is reloaded.
					if (bean.state == -1) return;
					// The slot is written before the state switch, and case 0 blanks it again. Any
					// state other than -1, 0 or 1 keeps the id and still triggers a reload.
					selectedSpecIds[pos] = bean.spec_id+"";
					title = bean.title;
					spec_id = bean.spec_id;
					switch (bean.state) {
					// A state-0 click undoes the row's choice: it clears state in the row's values
					// and in the groups, restores the base prices and stock text, and empties the
					// slot. For example, slots ["3","7"] with 7 clicked again become ["3",""],
					// which sends ",3,,".
					case 0: 
						mList = DataUtil.clearAdapterStates(specsList.get(pos).sub_specs);
						specs_list=DataUtil.clearAdapterStates(specs_list);
						skuAdapter.notifyDataSetChanged();
						mlAdapter.notifyDataSetChanged();
						selectedSpecIds[pos] = "";
						tv_choose.setText("");
						goods_sale_price.setText("￥"+sell);
						goods_market_price.setText("￥"+market );					
						goods_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						goods_market_price.getPaint().setAntiAlias(true);
						tvSkuStock.setText(stock+"");
						title = "";
						spec_id = 0;
						break;
					case 1:
						// A state-1 click keeps the new id in the slot and updates the row's value
						// states through DataUtil.updateAdapterStates using the clicked index.
						// Both adapters are then refreshed so that both levels redraw.
						mList = DataUtil.updateAdapterStates(specsList.get(pos).sub_specs, 0, position);
						skuAdapter.notifyDataSetChanged();
						mlAdapter.notifyDataSetChanged();
						break;
					}
					// Runs after every click on a selectable value, so stock and price always
					// reflect the current set of slots.
					loadOrderData(selectedSpecIds);
				}

			});

			return convertView;
		}

		/**
		 * Caches the title and grid views of an inflated row so that recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {

			TextView tv;
			GridView gv;

		}

	}

}
