/*
 * Serializable area entry filled by SysAreaBll, holding its parent area's id and an int child
 * field.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

/**
 * 地区model
 */
public class SysAreaModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int areaid;
	public String areaname;
	public int parentid;
    public int child;
}
