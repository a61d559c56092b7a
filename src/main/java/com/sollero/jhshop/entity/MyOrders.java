/*
 * Serializable order record in which the status, payment and express codes each come with a text
 * description, along with pickup point details, recipient address and the list of goods.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 自己订单model
 */
public class MyOrders implements Serializable {
	/**
	 * Unlike the other serializable entities here, which use 1L, this class has its own fixed
	 * value. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 5438842037093191179L;

	public int id;
	public String order_no;
	public String trade_no;
	public int user_id;
	public int status;
	public String status_desc;
	public int payment_status;
	public String payment_desc;
	public int express_status;
	public String express_desc;
	public int pickup_id;
	public String pickup_name;
	public String pickup_address;
	public String pickup_area;
	public String pickup_tel;
	public double order_amount;
	public String accept_name;
	public String area;
	public String address;
	public String mobile;
	public String add_time_str;
	public int agent_id;
	public List<MyOrderGoods> goods;
}
