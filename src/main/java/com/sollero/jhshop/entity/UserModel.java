/*
 * Serializable user record with profile, agent and purchase fields;
 * PersonAddressBll.getJSONlistUsers fills only some of them.
 */
package com.sollero.jhshop.entity;

import java.io.Serializable;

public class UserModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String nick_name;
	public String user_name;
	public int row_number;
	public int id;
	public int group_id;
	public int parent_id;
	public String parent_name;
	public String mobile;
	public String area;
	public String address;
	public String agent_address;
	public String agent_tel;
	public String agent_link_man;
	public String agent_name;
	/**
	 * Agent longitude and latitude are kept as strings, and PersonAddressBll copies them without
	 * parsing.
	 */
	public String agent_lng;
	public String agent_lat;
	public int agent_province_id;
	public int agent_city_id;
	public int agent_district_id;
	public double purchase_amount;
	public String sex;
	public String avatar;
	public String add_time_desc;
	public String user_token;
	public int is_agent;
}
