/*
 * Serializable cart summary holding the delivery and payment options to offer, the recipient
 * address, and a result code with its message.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车info类
 */
public class CartInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<SingleChoice> ExpressList;   //配送方式
	public List<SingleChoice> PaymentList;   //支付方式
	public String accept_name;
	public String mobile;
	public String area;
	public String address;
	public int user_address_id;
	public int code;
	public String msg;
}
