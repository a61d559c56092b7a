/*
 * Reads an area lookup response. When code is 0, each AreaList entry is mapped to a SysAreaModel;
 * for any other code the result is an empty list, never null.
 */
package com.sollero.jhshop.bean;

import com.sollero.jhshop.entity.SysAreaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysAreaBll {
	public static List<SysAreaModel> getJSONlist(JSONObject obj)
			throws Exception {
		List<SysAreaModel> orgList = new ArrayList<SysAreaModel>();
		// A missing code key throws here instead of falling through to the empty result.
		int code = obj.getInt("code");
		if (code == 0) {
			JSONArray jsonArr = obj.getJSONArray("AreaList");
			JSONObject jsonObj;
			for (int i = 0; i < jsonArr.length(); i++) {
				if (i > jsonArr.length() - 1) {
					break;
				}
				jsonObj = jsonArr.getJSONObject(i);
				SysAreaModel areaModel = new SysAreaModel();
				areaModel.areaid = jsonObj.getInt("areaid");
				areaModel.areaname = jsonObj.getString("areaname");
				areaModel.parentid = jsonObj.getInt("parentid");
				areaModel.child = jsonObj.getInt("child");									
				orgList.add(areaModel);
			}

			return orgList;
		} else {
			return orgList;
		}
	}
}
