/*
 * Displays one order passed in through the intent: pickup or consignee details, the goods list and
 * computed totals. It can also cancel the order or hand it to the payment screen. onCreate reads
 * the stored credentials and the MyOrders extra, then binds views and draws them from that object.
 * initView runs again after a successful cancel to redraw from the changed order. Payment fetches
 * cart info, converts it with Gson and opens PaymentActivity with the order number and amount.
 * Both requests show a progress dialog that onFinish dismisses.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.WriteOrderAdapter;
import com.sollero.jhshop.entity.CartGoodsInfo;
import com.sollero.jhshop.entity.CartInfo;
import com.sollero.jhshop.entity.MyOrders;
import com.sollero.jhshop.utils.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgentOrderShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rebuilt from the order's goods on every initView call.
     */
    private List<CartGoodsInfo> cartList = new ArrayList<>();
    private ListView shopping_dindan_list;
    private Button btn_payment;
    private Button btn_shouhuo;
    private Button btn_cancel;
    private WriteOrderAdapter woAdapter;
    private TextView tv_order_status;
    private TextView tv_order_no;
    private TextView tv_consignee;
    private TextView tv_consignee_call;
    private TextView tv_consignee_adress;
    private TextView tv_peisong_mode;
    private TextView peisong_num;
    private TextView total_money;
    private TextView tv_buyer_message;
    private ImageView ibtn_back;
    private TextView tv_title;

    /**
     * Set once from the intent and changed in place by OrderCancel; initView reads it directly, so
     * the activity needs the MyOrders extra.
     */
    private MyOrders orderModel;
    private CartInfo ciModel;//转换成“CartInfo”重用“PaymentActivity”

    /**
     * Called when the activity is first created.
     */
    @SuppressLint({"WorldReadableFiles", "CommitPrefEdits"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_show);

        user_id = sp.getInt("USERID", 0);
        user_token = sp.getString("USRERTOKEN", "");
        // A missing extra leaves this null, and initView would then fail on its first field
        // access.
        orderModel = (MyOrders) getIntent().getSerializableExtra("MyOrders");

        findViewById();
        initView();
    }

    private void loadData() {
        startProgressDialog("加载中...");
        // Requests cart info with user id 0 rather than the stored id.
        String urlString = Constant.APIURL + "cart_info.ashx?user_id=0";
        HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonobj;
                    jsonobj = new JSONObject(content);
                    int code = jsonobj.getInt("code");
                    // A positive code is a failure; otherwise Gson maps the whole response body
                    // onto CartInfo by field name.
                    if (code > 0) {
                        DisplayToast("加载失败");
                    } else {
                        Gson gson = new Gson();
                        ciModel = gson.fromJson(content, CartInfo.class);

                        Bundle bundle = new Bundle();
                        // PaymentActivity receives the order's own number and amount, not values
                        // taken from the cart response.
                        bundle.putString("order_no", orderModel.order_no);
                        bundle.putDouble("order_amount", orderModel.order_amount);
                        bundle.putSerializable("ciModel", ciModel);
                        openActivity(PaymentActivity.class, bundle);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, so the user sees no message.
                    Log.e("hck", e.toString());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The dialog is closed by onFinish, which follows this.
                DisplayToast(e.toString());
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.btn_payment:
                loadData();
                break;
            case R.id.btn_cancel:
                OrderCancel();
                break;
            default:
                // Clicks from any other view are ignored.
                return;
        }
    }

    @Override
    protected void findViewById() {
        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        tv_title = (TextView) findViewById(R.id.title_name);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        tv_consignee_call = (TextView) findViewById(R.id.tv_consignee_call);
        tv_consignee_adress = (TextView) findViewById(R.id.tv_consignee_adress);
        tv_peisong_mode = (TextView) findViewById(R.id.tv_peisong_mode);
        peisong_num = (TextView) findViewById(R.id.peisong_num);
        total_money = (TextView) findViewById(R.id.total_money);
        tv_buyer_message = (TextView) findViewById(R.id.tv_buyer_message);
        shopping_dindan_list = (ListView) findViewById(R.id.shopping_dindan_list);
        btn_payment = (Button) findViewById(R.id.btn_payment);
        btn_shouhuo = (Button) findViewById(R.id.btn_shouhuo);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initView() {
        tv_title.setText("订单详情");
        ibtn_back.setVisibility(View.VISIBLE);
        ibtn_back.setOnClickListener(this);
        // All three action buttons start hidden, and nothing in initView shows them again.
        btn_payment.setVisibility(View.GONE);
        btn_shouhuo.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
        // A positive pickup id means store pickup, so the pickup contact and address fill the
        // consignee fields. Otherwise the express description and consignee data are shown.
        if (orderModel.pickup_id > 0) {
            tv_peisong_mode.setText("门店自提");
            tv_consignee.setText(orderModel.pickup_name);
            tv_consignee_call.setText(orderModel.pickup_tel);
            tv_consignee_adress.setText(orderModel.pickup_area + " " + orderModel.pickup_address);
        } else {
            tv_peisong_mode.setText(orderModel.express_desc);
            tv_consignee.setText(orderModel.accept_name);
            tv_consignee_call.setText(orderModel.mobile);
            tv_consignee_adress.setText(orderModel.area + " " + orderModel.address);
        }
        // Clearing matters because initView runs again after a cancel; without it, the goods would
        // be listed twice.
        cartList.clear();
        int total_quantity = 0;
        double total_price = 0;

        // Each order line is copied into a CartGoodsInfo so WriteOrderAdapter can render it:
        // goods_price becomes market_price and real_price becomes sell_price.
        for (int i = 0; i < orderModel.goods.size(); i++) {
            CartGoodsInfo cgi = new CartGoodsInfo();
            cgi.article_id = orderModel.goods.get(i).article_id;
            cgi.goods_id = orderModel.goods.get(i).goods_id;
            cgi.goods_no = orderModel.goods.get(i).goods_no;
            cgi.img_url = orderModel.goods.get(i).img_url;
            cgi.market_price = orderModel.goods.get(i).goods_price;
            cgi.sell_price = orderModel.goods.get(i).real_price;
            cgi.spec_text = orderModel.goods.get(i).spec_text;
            cgi.title = orderModel.goods.get(i).goods_title;
            cgi.num = orderModel.goods.get(i).quantity;
            cartList.add(cgi);
            total_quantity = total_quantity + cgi.num;
            // Totals use the real price; for example, lines of 2 × 9.5 and 1 × 3.0 give quantity 3
            // and price 22.0.
            total_price = total_price + cgi.sell_price * cgi.num;
        }

        woAdapter = new WriteOrderAdapter(this, cartList, imageLoader, options);
        shopping_dindan_list.setAdapter(woAdapter);
        peisong_num.setText("" + total_quantity);
        // The double is concatenated as is, so 22.0 shows as "￥22.0".
        total_money.setText("￥" + total_price);

        tv_buyer_message.setText("");
        tv_order_status.setText(orderModel.status_desc);
        tv_order_no.setText(orderModel.order_no);
    }

    public void OrderCancel() {
        startProgressDialog("加载中...");
        // Cancels by order id, with the stored credentials in the query string.
        String urlString = Constant.APIURL + "user_order_cancel.ashx?order_id=" + orderModel.id + "&user_id=" + user_id + "&user_token=" + user_token;
        HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonobj;
                    jsonobj = new JSONObject(content);
                    int code = jsonobj.getInt("code");
                    String msg = jsonobj.getString("msg");
                    // The server's message is shown whatever the code, before the code is checked.
                    DisplayToast(msg);
                    if (code <= 0) {
                        // The order held in memory is marked cancelled before the redraw.
                        orderModel.status = 4;
                        orderModel.status_desc = "已取消";
                        // Redrawing rebuilds the goods list and totals from the same order and
                        // shows the new status text.
                        initView();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The progress dialog is dismissed by onFinish, not here.
                DisplayToast(e.toString());
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }
        });
    }
}
