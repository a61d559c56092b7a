/*
 * Shows one product's page. onCreate reads good_id from the launching intent, finds the views,
 * starts an image carousel thread and requests the product JSON, whose fields fill the title,
 * prices, album pager, SKU list and spec list. The carousel thread and the pager's touch listener
 * share isContinue and the atomic index what, and onDestroy clears isRunning to end the thread.
 * Tapping the spec row sends the SKU and spec lists to BuyInfoActivity, whose result sets
 * jsonGoods, ReturnJson and buy_num. The buy and add-to-cart buttons need that result before they
 * build a CartGoodsInfo: buying replaces the application's cache cart with that one item, while
 * adding appends it to the shopping cart list.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.jhshop.BaseApplication;
import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.ViewPagerAdapter;
import com.sollero.jhshop.bean.GoodsBll;
import com.sollero.jhshop.bean.LunbotuBll;
import com.sollero.jhshop.entity.CartGoodsInfo;
import com.sollero.jhshop.entity.LunBoInfo;
import com.sollero.jhshop.entity.SkuItme;
import com.sollero.jhshop.entity.Specs;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 最小高度
     */
    private int minHeight = 0;
    private ViewPager gViewPager;
    private Button add_to_cart;
    private ImageButton ibtn_back, ibtn_cart;
    private FrameLayout fl;
    /**
     * 是否继续
     */
    private volatile boolean isContinue = true;
    /**
     * 轮播线程是否继续运行，onDestroy 时清除
     */
    private volatile boolean isRunning = true;
    /**
     * 当前轮播图片的索引
     */
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * Replaced, not filled, by initAdWords; its size is the upper bound for the carousel index and
     * the number of indicator dots.
     */
    private List<LunBoInfo> AdWords = new ArrayList<LunBoInfo>();
    private Button btn_buy;
    /**
     * Replaced by the parsed "goods" array and sent as a Serializable to BuyInfoActivity together
     * with specs_list.
     */
    private List<SkuItme> skuList = new ArrayList<SkuItme>();
    private List<Specs> specs_list = new ArrayList<Specs>();
    private LinearLayout viewpager_yindao;
    private RelativeLayout rl_goods_spec, rl_goods_details;
    private TextView goods_market_price, goods_name, goods_sale_price,
            tv_goods_spec;
    private String img_url;
    /**
     * good_id comes from the intent and stays 0 when no extras were passed; it is used in the
     * request URL and the details link, while stock_quantity and article_id come from the
     * response.
     */
    private int good_id = 0, stock_quantity = 0, article_id = 0;
    /**
     * Set from the response and passed to WebviewActivity as the details page title.
     */
    String title = "";

    /**
     * Created on the UI thread, so handleMessage runs there; the carousel thread cannot touch the
     * ViewPager itself and passes the page index in msg.what instead.
     */
    @SuppressLint("HandlerLeak")
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            gViewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    @SuppressLint( { "WorldReadableFiles", "CommitPrefEdits" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeigh = dm.heightPixels;
        // 通过屏幕的高来确定设置ViewPager的最小高度
        minHeight = screenHeigh / 2;
        setContentView(R.layout.activity_goods_details);
        Bundle bundle = this.getIntent().getExtras();// 获得从上一个页面提交过来的内容
        // The id is read only when the intent carries extras; with none, good_id stays 0.
        if (bundle != null) {
            good_id = this.getIntent().getIntExtra("good_id", 0);
        }
        // Order matters: views must be found before initView uses them and before loadData's
        // callback writes to them.
        findViewById();
        initView();
        loadData();
    }

    @Override
    protected void findViewById() {
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_cart = (ImageButton) findViewById(R.id.ibtn_cart);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        add_to_cart = (Button) findViewById(R.id.add_to_cart);
        fl = (FrameLayout) findViewById(R.id.fl);
        gViewPager = (ViewPager) findViewById(R.id.gViewPager);
        viewpager_yindao = (LinearLayout) findViewById(R.id.viewpager_yindao);
        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_sale_price = (TextView) findViewById(R.id.goods_sale_price);
        goods_market_price = (TextView) findViewById(R.id.goods_market_price);
        tv_goods_spec = (TextView) findViewById(R.id.tv_goods_spec);
        rl_goods_spec = (RelativeLayout) findViewById(R.id.rl_goods_spec);
        rl_goods_details = (RelativeLayout) findViewById(R.id.rl_goods_details);
    }

    @Override
    protected void initView() {
        fl.setMinimumHeight(minHeight);
        gViewPager.setCurrentItem(0);
        gViewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Returning false leaves the gesture to the pager, so swiping still works; the listener
        // only pauses the carousel while a finger is down or moving.
        gViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isContinue = false;
                    break;
                case MotionEvent.ACTION_UP:
                    isContinue = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                default:
                    isContinue = true;
                    break;
                }
                return false;
            }
        });
        // 自动轮播图片，直到界面销毁
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    if (isContinue) {
                        viewHandler.sendEmptyMessage(what.get());
                        whatOption();
                    }
                }
            }
        }).start();
        ibtn_back.setOnClickListener(this);
        ibtn_cart.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        add_to_cart.setOnClickListener(this);
        rl_goods_details.setOnClickListener(this);
    }

    /**
     * One dot per album image, built in initAdWords; setImageBackground recolours them on each
     * page change.
     */
    private ImageView[] mIndicators;
    private Intent mIntent;

    /**
     * 移到下一张图片的索引，超过最后一张时回到第一张
     */
    private void whatOption() {
        // Example: with 3 images, index 2 becomes 3, which is greater than 2, so it resets to 0;
        // with no images the bound is -1, so the index always returns to 0.
        what.incrementAndGet();
        if (what.get() > AdWords.size() - 1) {
            what.set(0);
        }
        try {
            // An interrupt only cuts the pause short; the loop goes on as before.
            Thread.sleep(2000);// 每次停顿2s
        } catch (InterruptedException e) {
        }
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItemsIndex
     */
    private void setImageBackground(int selectItemsIndex) {
        // Only the dot at selectItemsIndex gets baidian and every other gets huidian; an index
        // outside the array leaves all of them huidian.
        for (int i = 0; i < mIndicators.length; i++) {
            if (i == selectItemsIndex) {
                mIndicators[i].setBackgroundResource(R.drawable.baidian);
            } else {
                mIndicators[i].setBackgroundResource(R.drawable.huidian);
            }
        }
    }

    private void loadData() {
        this.startProgressDialog("加载中...");
        // The progress dialog opened above is closed in onFinish, which runs after both success
        // and failure.
        String urlString = Constant.APIURL + "goods_show.ashx?id=" + good_id;
        HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                JSONObject jsonobj;
                try {
                    jsonobj = new JSONObject(content);
                    int code = jsonobj.getInt("code");
                    // Any code greater than 0 is treated as failure; 0 or a negative code is read
                    // as success.
                    if (code > 0) {
                        DisplayToast("加载失败");
                    } else {
                        // Each get call throws JSONException when its key is missing; the catch
                        // below only logs, so fields already set stay on screen and every later
                        // step is skipped.
                        title = jsonobj.getString("title");
                        goods_name.setText(title);
                        initAdWords(jsonobj.getJSONArray("albums"));
                        img_url = jsonobj.getString("img_url");
                        article_id = jsonobj.getInt("id");
                        JSONObject fields = jsonobj.getJSONObject("fields");

                        stock_quantity = fields.getInt("stock_quantity");
                        goods_market_price.setText("￥"
                                + fields.getString("market_price"));// 获得传过来的market_price
                        goods_sale_price.setText("￥"
                                + fields.getString("sell_price"));// 获得传过来的sell_price
                        // setFlags replaces the whole paint flag set, so anti-aliasing is switched
                        // back on in the next line after the strike-through is set.
                        goods_market_price.getPaint().setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG); // 中间画一条直线
                        goods_market_price.getPaint().setAntiAlias(true);
                        // SKUs are parsed before specs; an error in either is caught inside its
                        // own method and does not stop the other.
                        initGoods(jsonobj.getJSONArray("goods"));
                        initSpecList(jsonobj.getJSONArray("spec_list"));
                    }
                } catch (Exception e) {
                    Log.e("hck", e.toString());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Network failures show the exception text as a toast; the dialog still closes in
                // onFinish.
                DisplayToast(e.toString());
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }
        });
    }

    // 装载富媒体
    private void initAdWords(JSONArray arrayResults) {
        // If parsing throws, AdWords is left as this empty list, and no dots or adapter are
        // created.
        AdWords = new ArrayList<LunBoInfo>();
        try {
            AdWords = LunbotuBll
                    .getJSONlist(arrayResults);

            // Dots are 20 x 20 px; every dot after the first gets 5 px margins on left, top and
            // bottom, and the first starts as baidian to match the carousel's starting index 0.
            mIndicators = new ImageView[AdWords.size()];
            for (int i = 0; i < AdWords.size(); i++) {
                ImageView image = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        20, 20);
                if (i != 0)
                    params.setMargins(5, 5, 0, 5);
                image.setLayoutParams(params);
                mIndicators[i] = image;
                if (i == 0) {
                    mIndicators[i].setBackgroundResource(R.drawable.baidian);
                } else {
                    mIndicators[i].setBackgroundResource(R.drawable.huidian);
                }
                viewpager_yindao.addView(image);
            }
            // The adapter gets the pager itself along with the parsed list and the imageLoader and
            // options fields.
            gViewPager.setAdapter(new ViewPagerAdapter(this, AdWords,
                    gViewPager, imageLoader, options));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 翻页时更新指示点
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            setImageBackground(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private void initGoods(JSONArray arrayResults) {
        skuList = new ArrayList<SkuItme>();
        try {
            skuList = GoodsBll
                    .getJSONlist(arrayResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSpecList(JSONArray arrayResults) {
        specs_list = new ArrayList<Specs>();
        try {
            specs_list = GoodsBll
                    .getSpecslist(arrayResults);
            // Spec titles are joined with a full-width comma, e.g. titles A and B give "请选择A，B".
            String strSpecs = "";
            for (int i = 0; i < specs_list.size(); i++) {
                strSpecs += specs_list.get(i).title;
                if (i < specs_list.size() - 1)
                    strSpecs += "，";
            }
            tv_goods_spec.setText("请选择" + strSpecs);
            // The spec row becomes clickable only after the spec list parses; if parsing throws,
            // taps on it do nothing.
            rl_goods_spec.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
        case R.id.ibtn_back:
            this.finish();
            break;
        case R.id.ibtn_cart:
            this.openActivity(ShoppingCartActivity.class);
            this.finish();
            break;
        case R.id.rl_goods_spec:
            // The displayed price text is sent back with the currency sign removed, e.g. "￥99.00"
            // becomes "99.00".
            bundle.putString("sell_price", goods_sale_price.getText().toString().replace("￥", ""));
            bundle.putString("market_price", goods_market_price.getText().toString().replace("￥", ""));
            bundle.putString("img_url", img_url);
            bundle.putSerializable("skuList", (Serializable) skuList);
            bundle.putSerializable("specs_list", (Serializable) specs_list);
            bundle.putInt("stock_quantity", stock_quantity);
            bundle.putInt("article_id", article_id);
            mIntent = new Intent();
            mIntent.setClass(this, BuyInfoActivity.class);
            mIntent.putExtras(bundle);
            // Request code 0 is the case onActivityResult handles to read the chosen SKU.
            startActivityForResult(mIntent, 0);
            break;
        case R.id.rl_goods_details:
            Bundle dbundle = new Bundle();
            dbundle.putString("title", title);
            // The details page is given a relative link built from good_id.
            dbundle.putString("linkurl", "view.aspx?id=" + good_id);
            this.openActivity(WebviewActivity.class, dbundle);
            break;
        case R.id.btn_buy:
            // ReturnJson stays empty until BuyInfoActivity returns a selection; after that
            // add_cart fills the cache cart before the order screen opens.
            if (ReturnJson.equals(""))
                DisplayToast("请选择您要购买的商品！");
            else {
                add_cart();
                this.openActivity(WriteOrderActivity.class);
            }
            break;
        case R.id.add_to_cart:
            if (ReturnJson.equals("")) {
                DisplayToast("请选择您要购买的商品！");
            } else {
                add_shopping_cart();
                DisplayToast("加入购物车成功！");
            }
            break;
        }
    }

    /**
     * Builds a cart entry from the selected SKU JSON plus this page's image URL, title and
     * buy_num, then appends it to the application's shopping cart list; adding the same SKU twice
     * yields two separate entries.
     */
    protected void add_shopping_cart() {
        CartGoodsInfo tmpCartInfo = new CartGoodsInfo();
        try {
            tmpCartInfo.id = jsonGoods.getInt("id");
            tmpCartInfo.article_id = jsonGoods.getInt("article_id");
            tmpCartInfo.img_url = img_url;
            tmpCartInfo.goods_id = jsonGoods.getInt("goods_id");
            tmpCartInfo.goods_no = jsonGoods.getString("goods_no");
            tmpCartInfo.spec_ids = jsonGoods.getString("spec_ids");
            tmpCartInfo.spec_text = jsonGoods.getString("spec_text");
            tmpCartInfo.stock_quantity = jsonGoods.getInt("stock_quantity");
            tmpCartInfo.num = buy_num;
            tmpCartInfo.title = goods_name.getText().toString();
            tmpCartInfo.market_price = jsonGoods.getDouble("market_price");
            tmpCartInfo.sell_price = jsonGoods.getDouble("sell_price");
            List<CartGoodsInfo> tmpShoppingCart = BaseApplication
                    .getInstance().getShoppingCart();
            tmpShoppingCart.add(tmpCartInfo);
            BaseApplication.getInstance().setShoppingCart(tmpShoppingCart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same entry as add_shopping_cart but clears the application's cache cart and
     * stores a one-item list, so the order screen sees only this purchase.
     */
    protected void add_cart() {
        CartGoodsInfo tmpCartInfo = new CartGoodsInfo();
        try {
            tmpCartInfo.id = jsonGoods.getInt("id");
            tmpCartInfo.article_id = jsonGoods.getInt("article_id");
            tmpCartInfo.img_url = img_url;
            tmpCartInfo.goods_id = jsonGoods.getInt("goods_id");
            tmpCartInfo.goods_no = jsonGoods.getString("goods_no");
            tmpCartInfo.spec_ids = jsonGoods.getString("spec_ids");
            tmpCartInfo.spec_text = jsonGoods.getString("spec_text");
            tmpCartInfo.stock_quantity = jsonGoods.getInt("stock_quantity");
            tmpCartInfo.num = buy_num;
            tmpCartInfo.title = goods_name.getText().toString();
            tmpCartInfo.market_price = jsonGoods.getDouble("market_price");
            tmpCartInfo.sell_price = jsonGoods.getDouble("sell_price");
            List<CartGoodsInfo> tmpCart = new ArrayList<CartGoodsInfo>();
            tmpCart.add(tmpCartInfo);
            BaseApplication.getInstance().cacheCart.clear();
            BaseApplication.getInstance().setCacheCart(tmpCart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection state returned by BuyInfoActivity; an empty ReturnJson means no SKU has been
     * chosen yet, and buy_num defaults to 0.
     */
    JSONObject jsonGoods = null;
    String ReturnJson = "";
    int buy_num = 0;

    @Override
    protected void onDestroy() {
        // Ends the carousel loop; the thread exits once its current 2 s pause is over.
        isRunning = false;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 0:
            // A null intent means the buy screen returned nothing, so the previous selection is
            // kept.
            if (data != null) {
                ReturnJson = data.getStringExtra("jsonobj");
                buy_num = data.getIntExtra("num", 0);
                try {
                    jsonGoods = new JSONObject(ReturnJson);
                    // Replaces the "请选择" prompt with the chosen SKU's spec text.
                    tv_goods_spec.setText("已选择" + jsonGoods.getString("spec_text"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        default:
            break;
        }
    }

}
