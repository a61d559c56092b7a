/*
 * Serializable picture entry for a product, holding thumbnail and original image paths.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

public class ProductAlbums implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int article_id;
	public String thumb_path;
	public String original_path;
}
