/*
 * One delivery or payment option, as listed in CartInfo, with its fee, poundage amount and image.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

/**
 * 单选项model（配送方式、支付方式）
 */
public class SingleChoice implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public int type;
	public double express_fee;
	public double poundage_amount;
	public String img_url;
}
