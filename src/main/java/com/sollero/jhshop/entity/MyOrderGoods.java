/*
 * One serializable order line: the goods and spec bought, quantity, points, goods_price and
 * real_price. MyOrders holds a list of these.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

public class MyOrderGoods implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int order_id;
	public int goods_id;
	public String goods_no;
	public int article_id;
	public String goods_title;
	public int point;
	public int quantity;
	public String spec_text;
	public String img_url;
	public double goods_price;
	public double real_price;
}
