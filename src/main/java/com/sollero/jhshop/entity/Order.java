/*
 * Serializable order line with price, quantity and total; img_url is an int here, not a path
 * string.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

/**
 * 订单bean类
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int img_url;
	public String zhaiyao;
	public double price;
	public double market_price;
	public String order_date;
	public String introduce;
	public int num;
	public String link_url;
	/**
	 * Stays 0 when the no-argument constructor is used; the full constructor overwrites it.
	 */
	public double order_total_money= 0;
	

	/**
	 * Sets every field except id and link_url, which stay 0 and null.
	 */
	public Order(int img_url, String zhaiyao,double price,double market_price,
				 String order_date,String introduce,int num,double order_total_money) {
		this.img_url = img_url;
		this.zhaiyao = zhaiyao;
		this.price = price;
		this.market_price = market_price;
		this.order_date = order_date;
		this.introduce = introduce;
		this.num =  num;
		this.order_total_money = order_total_money;
	}

	public Order() {

	}
	
}
