/*
 * Serializable data for one cart line: product, chosen spec, stock, quantity, prices and selection
 * flag.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

/**
 * 购物车商品info类
 */
public class CartGoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int article_id;
	public int goods_id;
	public String goods_no;
	public String spec_ids;
	public String spec_text;
	public int stock_quantity;
	public int num;
	public String title;
	public double sell_price;
	public double market_price;
	public String img_url;
	public int is_select;

	/**
	 * Short form that sets only id, quantity, title and price. Every other field keeps its
	 * default, so goods_no, spec_text and img_url stay null and is_select stays 0.
	 */
	public CartGoodsInfo(int id,int num,String title,double sell_price) {
		this.id = id;
		this.num = num;
		this.title = title;
		this.sell_price = sell_price;
		
	}

	/**
	 * Sets all thirteen fields, taking its parameters in the same order as the fields are
	 * declared.
	 */
	public CartGoodsInfo(int id,int article_id,int goods_id,String goods_no,String spec_ids,String spec_text,
						 int stock_quantity,int num,String title,double sell_price,double market_price,String img_url,int is_select) {
		this.id = id;
		this.article_id = article_id;
		this.goods_id = goods_id;
		this.goods_no = goods_no;	
		this.spec_ids = spec_ids;	
		this.spec_text = spec_text;			
		this.stock_quantity = stock_quantity;			
		this.num = num;
		this.title = title;
		this.sell_price = sell_price;
		this.market_price = market_price;
		this.img_url = img_url;
		this.is_select = is_select;
	}

	public CartGoodsInfo() {

	}
}
