/*
 * Builds a list of RushBatch objects from a JSON array of flash-sale batches, each with its own
 * nested list of BatchAblum goods. The outer loop reads the batch fields and then the batch's
 * goods array, and the inner loop maps each good. The finished goods list is attached before the
 * batch is added, so every returned batch has a non-null goods list.
 */
package com.sollero.jhshop.bean;

import com.sollero.jhshop.entity.BatchAblum;
import com.sollero.jhshop.entity.RushBatch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RushBatchBll {
	public static List<RushBatch> getGoodslist(JSONArray jsonArr)
			throws Exception {
		JSONObject jsonObj;
		List<RushBatch> orgList = new ArrayList<RushBatch>();
		for (int i = 0; i < jsonArr.length(); i++) {
			if (i > jsonArr.length() - 1) {
				break;
			}
			jsonObj = jsonArr.getJSONObject(i);

			RushBatch model = new RushBatch();
			model.id = jsonObj.getInt("id");
			model.status = jsonObj.getInt("status");
			model.start_time = jsonObj.getString("start_time");
			model.end_time = jsonObj.getString("end_time");
			model.start_time_desc = jsonObj.getString("start_time_desc");
			model.operator_id = jsonObj.getInt("operator_id");
			model.end_time_desc = jsonObj.getString("end_time_desc");
			model.status_desc = jsonObj.getString("status_desc");	   
					
			// A batch without a goods key makes getJSONArray throw and stops the whole parse. An
			// empty goods array gives an empty list.
			JSONArray ja = jsonObj.getJSONArray("goods");
			List<BatchAblum> goodList = new ArrayList<BatchAblum>();
			for(int j = 0; j < ja.length(); j++){
				JSONObject jb = ja.getJSONObject(j);
				BatchAblum ba = new BatchAblum();
				ba.id = jb.getInt("id");
				ba.batch_id = jb.getInt("batch_id");
				ba.article_id = jb.getInt("article_id");
				ba.point = jb.getInt("point");
				ba.quantity = jb.getInt("quantity");
				ba.title = jb.getString("title");
				ba.start_time = jb.getString("start_time");
				ba.status = jb.getInt("status");
				ba.end_time = jb.getString("end_time");
				ba.img_url = jb.getString("img_url");
				ba.rush_price = jb.getDouble("rush_price");
				ba.market_price = jb.getDouble("market_price");
				ba.bargain_price = jb.getDouble("bargain_price");
				goodList.add(ba);
			}
			model.goods = goodList;
			orgList.add(model);
		}
		return orgList;
	}
}
