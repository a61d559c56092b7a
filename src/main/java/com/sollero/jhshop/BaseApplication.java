/*
 * Holds the app-wide shopping state in one process-wide instance and sets up the image loader at
 * startup. onCreate stores the instance and initializes ImageLoader with OPTIONS as its default,
 * and the adapters' image calls depend on that. Cart screens read the cart through
 * getShoppingCart, edit it, and hand it back to setShoppingCart, which also refreshes the badge
 * count cartNum.
 */
package com.sollero.jhshop;

import android.app.Application;

import com.sollero.jhshop.entity.CartGoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存购物车和待结算的商品，初始化图片加载
 */
public class BaseApplication extends Application {
	/**
	 * 图片显示选项：加载中、地址为空、加载失败都显示“暂无图片”，缓存到内存和磁盘
	 */
	public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.zanwutupian)
			.showImageForEmptyUri(R.drawable.zanwutupian)
			.showImageOnFail(R.drawable.zanwutupian)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Set only in onCreate, so getInstance returns null until the application has been created.
	 */
	private static BaseApplication instance;

	/**
	 * 购物车
	 */
	private List<CartGoodsInfo> shoppingCart = new ArrayList<CartGoodsInfo>();
	/**
	 * 待结算的商品（购物车中选中的，或立即购买的一件）
	 */
	public List<CartGoodsInfo> cacheCart = new ArrayList<CartGoodsInfo>();
	/**
	 * 购物车中的商品条数（购物车角标）
	 */
	public int cartNum = 0;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(OPTIONS).build());
	}

	public List<CartGoodsInfo> getShoppingCart() {
		return shoppingCart;
	}

	/**
	 * 保存购物车（调用者传回的就是 getShoppingCart 返回的列表），并更新角标数
	 */
	public void setShoppingCart(List<CartGoodsInfo> cart) {
		shoppingCart = cart;
		// cartNum counts rows, not pieces: two rows with num 3 and 1 give 2.
		cartNum = cart.size();
	}

	public List<CartGoodsInfo> getCacheCart() {
		return cacheCart;
	}

	/**
	 * 把商品加入待结算列表（复制，调用者之后会清空自己的列表）；要替换时先 cacheCart.clear()
	 */
	public void setCacheCart(List<CartGoodsInfo> cart) {
		cacheCart.addAll(cart);
	}
}
