/*
 * Builds the order confirmation screen from the cart held by BaseApplication, lets the user pick a
 * delivery mode, a payment mode and an address, then posts the order and opens PaymentActivity.
 * onCreate takes the cached cart, and initView sums the goods total and starts loadData, whose
 * response fills ciModel and preselects the first delivery and payment options. Picker screens
 * report back through onActivityResult, which updates ExpressID, ExpressFee, address_id and the
 * shown totals. Submitting requires a nonzero address_id, and every initExpress call clears it, so
 * an address must be picked after the last delivery choice.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.jhshop.BaseApplication;
import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.WriteOrderAdapter;
import com.sollero.jhshop.entity.CartGoodsInfo;
import com.sollero.jhshop.entity.CartInfo;
import com.sollero.jhshop.utils.HttpUtil;
import com.sollero.jhshop.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteOrderActivity extends BaseActivity implements View.OnClickListener {
	private ImageView  ibtn_back;
	private TextView tv_title,write_address;	
	private RelativeLayout rl_address,rl_write_address,rl_peisong_mode,rl_payment_mode;
	private TextView tv_consignee,tv_consignee_call,tv_consignee_adress;
	private TextView tv_peisong_mode,tv_freight;
	private TextView peisong_num,total_money;
	private TextView tv_payment_mode,tv_real_payment;
	private EditText et_buyer_message;	
	private Button btn_submit_orders;
	private ListView shopping_dindan_list;
	private LinearLayout ll_freight;
	/**
	 * Cart lines being ordered. onCreate replaces this list with the application's cached cart
	 * before initView reads it.
	 */
	List<CartGoodsInfo> cartList = new ArrayList<CartGoodsInfo>();
	WriteOrderAdapter woAdapter;
	/**
	 * Goods subtotal, summed once in initView. real_pay is this subtotal plus the current fee and
	 * is recomputed each time the fee changes.
	 */
	double total_count=0;
	double real_pay=0;
	double freight=0;
	
	private String default_address = "";
	private String default_user_name ="";
	private String default_user_tel ="";
	private String default_user_area ="";
	int peisong_total_count=0;
    int mall_total_count=0;
	/**
	 * Id of the chosen address or store. 0 means none is chosen, and that blocks submission.
	 */
	int address_id=0;
	
	/**
	 * Cart details from cart_info.ashx, holding the delivery and payment option lists. It is null
	 * until loadData succeeds, and it is passed to the picker screens and to PaymentActivity.
	 */
	private CartInfo ciModel;
	
	String accept_name,mobile,area,address;
	int pickup_id;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_order);
		
		// Must run before initView, which builds the adapter and the totals from cartList.
		cartList = BaseApplication.getInstance().getCacheCart();
		
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView)findViewById(R.id.ibtn_back);
		tv_title = (TextView)findViewById(R.id.title_name);
		write_address = (TextView)findViewById(R.id.write_address);
		rl_address = (RelativeLayout)findViewById(R.id.rl_address);
		
		tv_consignee = (TextView)findViewById(R.id.tv_consignee);
		tv_consignee_call = (TextView)findViewById(R.id.tv_consignee_call);
		tv_consignee_adress = (TextView)findViewById(R.id.tv_consignee_adress);
		
		rl_write_address = (RelativeLayout)findViewById(R.id.rl_write_address);
		rl_peisong_mode = (RelativeLayout)findViewById(R.id.rl_peisong_mode);
		rl_payment_mode = (RelativeLayout)findViewById(R.id.rl_payment_mode);
		
		btn_submit_orders = (Button)findViewById(R.id.btn_submit_orders);
		
		tv_peisong_mode = (TextView)findViewById(R.id.tv_peisong_mode);
		
		tv_freight = (TextView)findViewById(R.id.tv_freight);
		peisong_num = (TextView)findViewById(R.id.peisong_num);		
		
		total_money = (TextView)findViewById(R.id.total_money);
		tv_payment_mode = (TextView)findViewById(R.id.tv_payment_mode);
		
		tv_real_payment = (TextView)findViewById(R.id.tv_real_payment);		
		
		et_buyer_message = (EditText)findViewById(R.id.et_buyer_message);
		shopping_dindan_list = (ListView)findViewById(R.id.shopping_dindan_list);	
				
		ll_freight = (LinearLayout)findViewById(R.id.ll_freight);
	}

	@Override
	protected void initView() {
		tv_title.setText("填写订单");
		ibtn_back.setVisibility(View.VISIBLE);		
		ibtn_back.setOnClickListener(this);
		
		rl_address.setVisibility(View.GONE);
		tv_consignee.setText("");
		tv_consignee_call.setText("");
		tv_consignee_adress.setText("");
		
		tv_freight.setText("");
		
		et_buyer_message.setText("");
		
		rl_peisong_mode.setOnClickListener(this);
		rl_payment_mode.setOnClickListener(this);
		
		btn_submit_orders.setOnClickListener(this);
		
		woAdapter = new WriteOrderAdapter(this, cartList, imageLoader,options);
		shopping_dindan_list.setAdapter(woAdapter);
		
		// Shows the number of cart lines, not the sum of their quantities.
		peisong_num.setText(cartList.size()+""); //数量
		
		// Example: lines priced 12.5 x 2 and 3.0 x 1 give total_count 28.0. The field starts at 0
		// and this loop runs once per activity creation.
		for (int i = 0; i < cartList.size(); i++) {
			total_count = total_count + cartList.get(i).sell_price * cartList.get(i).num; //金额
		}
		// The string from Utils.doubleTrans1 is parsed back to a double before display, so it must
		// be numeric or parseDouble throws.
		total_money.setText("￥" + Double.parseDouble(Utils.doubleTrans1(total_count)));
		
		// freight is still 0 here, so the payable amount starts equal to the goods total until
		// loadData or a picker supplies a fee.
		real_pay = total_count + freight;
		tv_real_payment.setText("￥" + Double.parseDouble(Utils.doubleTrans1(real_pay)));
		
		// Called last, so the fee returned later is added to a total_count that is already
		// computed.
		loadData();
	}
	
	private void loadData() {
		startProgressDialog("加载中...");			
		String urlString = Constant.APIURL + "cart_info.ashx?user_id=0";
		
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			public void onSuccess(String responseBody) {
				try{					
					JSONObject jsonObject = new JSONObject(responseBody);
					int code = jsonObject.getInt("code");
					
					// A code above 0 is treated as failure. Otherwise the first delivery option
					// and the first payment option become the defaults.
					if(code > 0){
						DisplayToast("加载失败");
					}else{
						Gson gson = new Gson();
						ciModel = gson.fromJson(responseBody, CartInfo.class);
						// initExpress also clears address_id and rebinds the address row, so the
						// default delivery mode starts with no address chosen.
						initExpress(ciModel.ExpressList.get(0).type, ciModel.ExpressList.get(0).id, ciModel.ExpressList.get(0).title);
						// An empty ExpressList or PaymentList makes get(0) throw, which lands in
						// the catch below and shows the failure toast.
						ExpressFee = ciModel.ExpressList.get(0).express_fee;
						tv_freight.setText(ExpressFee.toString());
						// Recomputed from total_count rather than from the previous real_pay, so
						// repeated fee changes do not stack.
						real_pay = total_count + ExpressFee;
						tv_real_payment.setText("￥" + Double.parseDouble(Utils.doubleTrans1(real_pay)));
						
						initPayment(ciModel.PaymentList.get(0).type, ciModel.PaymentList.get(0).id, ciModel.PaymentList.get(0).title);
					}					
				} catch (Exception e) {
					Log.e("hck", e.toString());
					DisplayToast("加载失败");
				}
			};
			
			public void onFailure(Throwable error) {
				DisplayToast(error.toString());
			};
			
			public void onFinish() {
				// Closes the dialog opened at the start of loadData, whichever way the request
				// ends.
				stopProgressDialog();
			};
		});		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume, so the order posted uses the user id stored when the screen last
		// came to the front.
		user_id = sp.getInt("USERID", 0);
	}

	/**
	 * The currently selected delivery option id and fee. loadData and onActivityResult set them,
	 * and loadOrderAddData sends ExpressID.
	 */
	private int ExpressID = 0;
	private Double ExpressFee = 0.0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.rl_peisong_mode:			
			Intent intent = new Intent(this,PeisongModeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("ciModel", ciModel);
			intent.putExtras(bundle);
			startActivityForResult(intent, Constant.REQUEST_CODE_SELECT_ADDRESS);
			break;
		case R.id.rl_payment_mode:
			Intent payIntent = new Intent(this, PaymentModeActivity.class);
			payIntent.putExtra("ciModel", ciModel);
			startActivityForResult(payIntent, Constant.REQUEST_CODE_ZHIFU);
			break;
		case R.id.btn_submit_orders:
			// address_id is 0 until an address or store result arrives, and every initExpress call
			// resets it to 0.
			if (address_id == 0) {			
				DisplayToast("请选择门店地址或收货地址");
				return;
			}
			loadOrderAddData();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Branches only on resultCode, never on requestCode. RESULT_OK carries a delivery choice,
		// the two request-code values carry an address or a store, and REQUEST_CODE_ZHIFU carries
		// a payment choice.
		if (resultCode == RESULT_OK) {
			ExpressID = data.getIntExtra("ExpressID",0);
			ExpressFee = data.getDoubleExtra("ExpressFee",0);
			String ExpressTitle = data.getStringExtra("ExpressTitle");
			int ExpressType = data.getIntExtra("ExpressType",0);
			tv_peisong_mode.setText(ExpressTitle);	
			tv_freight.setText(ExpressFee.toString());			
			
			// Example: a total_count of 28.0 with a returned fee of 5.0 shows 33.0 as the amount
			// to pay.
			real_pay = total_count + ExpressFee;
			tv_real_payment.setText("￥" + Double.parseDouble(Utils.doubleTrans1(real_pay)));
			
			// Runs after the fee update and clears address_id, so choosing a delivery mode again,
			// even the same one, requires choosing an address again.
			initExpress(ExpressType, ExpressID, ExpressTitle);
			
		} else if (resultCode == Constant.REQUEST_CODE_SELECT_AGENT	) {	//地址			
			// Both address branches do the same work: store the id and details, fill the consignee
			// rows, and swap the prompt for the filled address row.
			if (data != null) {
				address_id = data.getIntExtra("id", 0);
				default_address = data.getStringExtra("address");
				default_user_name = data.getStringExtra("accept_name");
				default_user_tel = data.getStringExtra("mobile");
				default_user_area = data.getStringExtra("area");
				

				tv_consignee.setText(default_user_name);
				tv_consignee_call.setText(default_user_tel);
				tv_consignee_adress.setText(default_user_area + " " + default_address);
				
				write_address.setVisibility(View.GONE);
				rl_address.setVisibility(View.VISIBLE);
			}
		} else if (resultCode == Constant.REQUEST_CODE_SELECT_ADDRESS	) {	//地址			
			if (data != null) {
				address_id = data.getIntExtra("id", 0);
				default_address = data.getStringExtra("address");
				default_user_name = data.getStringExtra("accept_name");
				default_user_tel = data.getStringExtra("mobile");
				default_user_area = data.getStringExtra("area");
				

				tv_consignee.setText(default_user_name);
				tv_consignee_call.setText(default_user_tel);
				tv_consignee_adress.setText(default_user_area + " " + default_address);
				
				write_address.setVisibility(View.GONE);
				rl_address.setVisibility(View.VISIBLE);
			}
		} else if (resultCode == Constant.REQUEST_CODE_ZHIFU) {
			int PaymentID = data.getIntExtra("PaymentID",0);
			String PaymentTitle = data.getStringExtra("PaymentTitle");
			int PaymentType = data.getIntExtra("PaymentType",0);
			tv_payment_mode.setText(PaymentTitle);
			
			initPayment(PaymentType, ExpressID, PaymentTitle);
		
		}
	}
	
	/**
	 * Resets the address section for a delivery type. Type 0 shows the freight row and makes the
	 * address row open AdressActivity for a shipping address. Type 1 hides freight and opens
	 * AdressActivity for a store. Any other type leaves the previous click handler and freight
	 * visibility in place.
	 */
	protected void initExpress(final int _ExpressType,int _ExpressID,String _ExpressTitle){
	
		//1,门店自提；0,快递。换了方式，之前选的地址或门店不再适用
		ExpressID = _ExpressID;
		address_id = 0;
		tv_peisong_mode.setText(_ExpressTitle);	
		
		write_address.setVisibility(View.VISIBLE);
		rl_address.setVisibility(View.GONE);
				
		if(_ExpressType==0){
			ll_freight.setVisibility(View.VISIBLE);	
			write_address.setText(getString(R.string.tv_select_tips)+"收货地址");
			rl_write_address.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(WriteOrderActivity.this, AdressActivity.class).putExtra("fromActivity", Constant.REQUEST_CODE_SELECT_ADDRESS), Constant.REQUEST_CODE_SELECT_ADDRESS);
				}
			});
		}		
		else if(_ExpressType==1){
			ll_freight.setVisibility(View.GONE);
			write_address.setText(getString(R.string.tv_select_tips)+"门店");
			rl_write_address.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(WriteOrderActivity.this, AdressActivity.class).putExtra("fromActivity", Constant.REQUEST_CODE_SELECT_AGENT), Constant.REQUEST_CODE_SELECT_AGENT);
				}
			});
		}	
	}
	
	/**
	 * Only updates the shown payment title. The id and type arguments are not kept.
	 */
	protected void initPayment(int _PaymentType,int _PaymentID,String _PaymentTitle){
		tv_payment_mode.setText(_PaymentTitle);	
	}
	
	/**
	 * Posts the order as a JSON body to order_add.ashx. On a zero code it opens PaymentActivity
	 * with the returned order number, the amount and ciModel.
	 */
	private void loadOrderAddData() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "order_add.ashx";
		try {
			// 创建JSONObject对象
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			// address_id is sent as pickup_id when ExpressID is 2, as book_id when it is 1, and as
			// neither for any other id. For example, ExpressID 1 with address_id 7 sends book_id 7
			// and pickup_id 0.
			if (ExpressID == 2) {
				jsonObject.put("book_id", 0);
				jsonObject.put("pickup_id", address_id);
			} else if (ExpressID == 1) {
				jsonObject.put("book_id", address_id);
				jsonObject.put("pickup_id", 0);
			} else {
				jsonObject.put("book_id", 0);
				jsonObject.put("pickup_id", 0);
			}			
			jsonObject.put("payment_id", 0);// 支付方式
			jsonObject.put("express_id", ExpressID);// 配送方式
			jsonObject.put("is_invoice", 0);// 是否需要发票
			jsonObject.put("message", et_buyer_message.getText().toString());// 买家留言
			jsonObject.put("invoice_title", "");// 发票抬头
			
			// 创建JSONArray对象
			JSONArray psJSONArray = new JSONArray();
			// Each cart line becomes one goods entry with its article id, goods id and quantity.
			// An empty cart sends an empty array.
			if (cartList != null && cartList.size() > 0) {
				for (int i = 0; i < cartList.size(); i++) {
					JSONObject obj = new JSONObject();
					obj.put("article_id", cartList.get(i).article_id);
					obj.put("good_id", cartList.get(i).goods_id);// 商品id
					obj.put("quantity", cartList.get(i).num);// 商品数量
					psJSONArray.put(obj);
				}
			}
			jsonObject.put("goods", psJSONArray);
			
			// Encoding the body as UTF-8 keeps non-ASCII buyer messages intact. This constructor
			// is what can throw UnsupportedEncodingException.
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");		
			
			HttpUtil.post(this, urlString, stringEntity, "application/json", new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject response) {
					try {
						int code = response.getInt("code");
						String msg = response.getString("msg");
						// A code above 0 means the server refused the order. Its msg is shown and
						// the user stays on this screen.
						if (code > 0) {
							DisplayToast(msg);
						} else {
							String order_no = response.getString("order_no");
							double order_amount = response.getDouble("order_amount");
							
							Bundle bundle = new Bundle();
							bundle.putString("order_no", order_no);
							bundle.putDouble("order_amount", order_amount);
							bundle.putSerializable("ciModel", ciModel);
							openActivity(PaymentActivity.class, bundle);
						}
					} catch (JSONException e) {
						Log.e("hck", e.toString());
					} catch (Exception e) {
						Log.e("hck", e.toString());
					}
				}
				
				public void onFailure(Throwable error) {
					DisplayToast(error.toString());
				}
				
				public void onFinish() {
					stopProgressDialog();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
}
