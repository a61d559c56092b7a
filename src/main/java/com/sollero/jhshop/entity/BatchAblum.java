/*
 * Plain data for one flash-sale good, filled by RushBatchBll from each entry of a batch's goods
 * array.
 */
package com.sollero.jhshop.entity;

/**
 * 抢购批次商品
 */
public class BatchAblum {
	public int id;
	public int batch_id;
	public int article_id;
	public int point;
	public int quantity;
	public String title;
	public String start_time;
	public int status;
	public String end_time;
	public String img_url; 
	public double rush_price;
	public double market_price;
	public double bargain_price;
}
