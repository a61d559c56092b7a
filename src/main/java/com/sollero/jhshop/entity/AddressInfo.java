/*
 * Serializable holder for a name and an address; the no-argument constructor leaves both null.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

/**
 * 地址bean类
 */
public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String address;

	public AddressInfo(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public AddressInfo() {
	}

}
