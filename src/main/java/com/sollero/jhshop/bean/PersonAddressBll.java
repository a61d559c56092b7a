/*
 * Turns JSON arrays from address and user queries into lists of PersonAddressModel and UserModel,
 * with one model per array element, in array order. Both methods are static and keep no state.
 * Every listed key is read as required, so one element that lacks a key makes the whole call throw
 * instead of returning a partial list.
 */
package com.sollero.jhshop.bean;

import com.sollero.jhshop.entity.PersonAddressModel;
import com.sollero.jhshop.entity.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonAddressBll {
	/**
	 * Copies the eight address fields of each element. An empty array gives an empty list.
	 */
	public static List<PersonAddressModel> getJSONlist(JSONArray jsonArr)
			throws Exception {
		JSONObject jsonObj;
		List<PersonAddressModel> orgList = new ArrayList<PersonAddressModel>();
		for (int i = 0; i < jsonArr.length(); i++) {
			if (i > jsonArr.length() - 1) {
				break;
			}
			jsonObj = jsonArr.getJSONObject(i);
			
			PersonAddressModel model = new PersonAddressModel();
			model.row_number = jsonObj.getInt("row_number");
			model.id = jsonObj.getInt("id");
			model.user_id = jsonObj.getInt("user_id");
			model.accept_name = jsonObj.getString("accept_name");
			model.mobile = jsonObj.getString("mobile");
			model.area = jsonObj.getString("area");
			model.address = jsonObj.getString("address");
			model.is_default = jsonObj.getInt("is_default");
			orgList.add(model);
		}
		return orgList;
	}
		
	/**
	 * Fills only the listing fields of UserModel, so nick_name, group_id, user_token and the other
	 * unread fields keep their defaults of null or 0. Agent latitude and longitude are read as
	 * strings, not numbers.
	 */
	public static List<UserModel> getJSONlistUsers(JSONArray jsonArr)
			throws Exception {
		JSONObject jsonObj;
		List<UserModel> orgList = new ArrayList<UserModel>();
		for (int i = 0; i < jsonArr.length(); i++) {
			if (i > jsonArr.length() - 1) {
				break;
			}
			jsonObj = jsonArr.getJSONObject(i);
			
			UserModel model = new UserModel();
			model.row_number = jsonObj.getInt("row_number");
			model.id = jsonObj.getInt("id");
			model.user_name = jsonObj.getString("user_name");
			model.mobile = jsonObj.getString("mobile");
			model.area = jsonObj.getString("area");
			model.address = jsonObj.getString("address");
			model.agent_address = jsonObj.getString("agent_address");	
			model.agent_tel = jsonObj.getString("agent_tel");	
			model.agent_link_man = jsonObj.getString("agent_link_man");	
			model.agent_name = jsonObj.getString("agent_name");
			model.agent_lat = jsonObj.getString("agent_lat");
			model.agent_lng = jsonObj.getString("agent_lng");
			model.purchase_amount = jsonObj.getDouble("purchase_amount");					
			model.add_time_desc = jsonObj.getString("add_time_desc");
			orgList.add(model);
		}
		return orgList;
	}
	
}
