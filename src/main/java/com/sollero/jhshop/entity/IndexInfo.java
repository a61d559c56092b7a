/*
 * Serializable product summary holding prices, stock, click count and text fields.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

public class IndexInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String introduce;
	public double sell_price;
	public String zhaiyao;
	public double market_price;
	public int id;
	public String title;
	public String img_url;	
	public String link_url;
	public int stock_quantity;
	public int click;
	public String add_time;
	
	/**
	 * Sets only the introduce text and the two prices, and the parameter named price goes into
	 * sell_price. id, title and every other field keep their defaults.
	 */
	public IndexInfo(String introduce, double price,double market_price) {
		this.introduce = introduce;
		this.sell_price = price;
		this.market_price = market_price;

	}

	public IndexInfo() {

	}
}
