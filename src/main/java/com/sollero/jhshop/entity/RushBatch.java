/*
 * Serializable flash-sale batch built by RushBatchBll, with its times in raw and descriptive form,
 * a status code and text, and its goods.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 抢购批次
 */
public class RushBatch implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int status;
	public String start_time;
	public String end_time;
	public String start_time_desc;
	public int operator_id;
	public String end_time_desc;
	public String status_desc;
	public List<BatchAblum> goods;
}
