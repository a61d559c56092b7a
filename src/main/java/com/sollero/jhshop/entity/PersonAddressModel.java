/*
 * Serializable saved address filled by PersonAddressBll.getJSONlist; is_default is an int flag,
 * not a boolean.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

/**
 * 常用地址model
 */
public class PersonAddressModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int row_number;
	public int id;
	public int user_id;
	public String accept_name;
	public String mobile;
	public String area;
	public String address;
	public int is_default;
}
