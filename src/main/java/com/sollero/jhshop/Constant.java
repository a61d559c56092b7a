package com.sollero.jhshop;

/**
 * 全局常量：接口地址和页面之间的请求码
 */
public class Constant {
	/**
	 * 接口地址
	 */
	public static final String APIURL = "http://api.store.example/openapi/";
	/**
	 * 网站根地址（图片、二维码）
	 */
	public static final String APIIMGURL = "http://api.store.example/";

	/*
	 * 请求码也用作结果码，所以都取正数，且不用 -1（RESULT_OK）、0（RESULT_CANCELED、返回键）和 1
	 */
	/**
	 * 下单时选择收货地址
	 */
	public static final int REQUEST_CODE_SELECT_ADDRESS = 100;
	/**
	 * 个人中心管理收货地址
	 */
	public static final int PERSONAL_CODE_SELECT_ADDRESS = 101;
	/**
	 * 下单时选择自提门店
	 */
	public static final int REQUEST_CODE_SELECT_AGENT = 102;
	/**
	 * 选择支付方式
	 */
	public static final int REQUEST_CODE_ZHIFU = 103;
}
