/*
 * Serializable category record with public fields and no behaviour; each field is 0 or null until
 * the caller sets it.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

/**
 * 分类类
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int parent_id;
	public String title;
	public int channel_id;
	public int class_layer;
	public String class_list;
	public String content;
	public String img_url;
	public String link_url;
	public String call_index;
	public int sort_id;
}
