/*
 * Serializable stock unit of a product: spec ids and text, stock, prices and state, with
 * group_prices kept as a raw string.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

public class SkuItme implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int article_id;
	public String goods_no;
	public String spec_ids;
	public String spec_text;
	public int stock_quantity;
	public double market_price;
	public double sell_price;
	public int state;
	public String group_prices;
}
