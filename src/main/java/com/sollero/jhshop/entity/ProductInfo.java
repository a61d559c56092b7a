/*
 * Serializable product record covering listing data, stock, prices, four express fees, a sale time
 * window, a batch id and its picture albums.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 产品info类
 */
public class ProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int row_number;
	public int id;
	public int parent_id;
	public int category_id;
	public int num;
	public String title;
	public String sub_title;
	public String img_url;
	public String goods_no;
	public String goods_brand;
	public int stock_quantity;
	public int point; //返点
	public String link_url;
	public String zhaiyao;
	public String add_time;
	public int click;
	public int sort_id;
	public int current_quantity;
	public int status;
	public double market_price;
	public double sell_price;
	public double express_jzh_wl;
	public double express_jzh_kd;
	public double express_qt_wl;
	public double express_qt_kd;
	/**
	 * The start and end times are kept as strings, so any parsing or comparison is left to the
	 * caller.
	 */
	public String start_time;
	public String end_time;
	public int batch_id;
	/**
	 * Null until a caller assigns it; nothing in this class creates the list.
	 */
	public List<ProductAlbums> albums;
}
