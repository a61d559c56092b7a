/*
 * Serializable image record with original and thumbnail paths, a remark, and venue, article and
 * trainer ids.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

/**
 * 轮播info类
 */
public class LunBoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int venue_id;
	public int article_id;
	public int trainer_id;
	public String original_path;
	public String thumb_path;
	public String remark;
	public String add_time;
}
