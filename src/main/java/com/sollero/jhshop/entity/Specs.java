/*
 * Serializable spec node; sub_specs holds further Specs, so specs can nest into a tree.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;
import java.util.List;

public class Specs implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int spec_id;
	public int article_id;
	public int parent_id;
	public String title;
	public String img_url;
	public int state;
	public List<Specs> sub_specs;
}
