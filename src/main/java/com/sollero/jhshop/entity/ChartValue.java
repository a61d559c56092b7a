/*
 * One serializable chart point: a time label with two amounts, my_amount and order_amount.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

/**
 * 图表类
 */
public class ChartValue implements Serializable {
	private static final long serialVersionUID = 1L;

	public String add_time_desc;
	public double my_amount;
	public double order_amount;
}
