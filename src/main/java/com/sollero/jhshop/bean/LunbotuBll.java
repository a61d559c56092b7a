/*
 * Turns a JSON array of image records into LunBoInfo models in array order, reading six fields by
 * key. A missing key throws and discards the whole result, and an empty array gives an empty list.
 */
package com.sollero.jhshop.bean;

import com.sollero.jhshop.entity.LunBoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LunbotuBll {
    public static List<LunBoInfo> getJSONlist(JSONArray array) throws Exception {
        List<LunBoInfo> orgList = new ArrayList<LunBoInfo>();
        for (int i = 0; i < array.length(); i++) {
            if (i > array.length() - 1) {
                break;
            } else {
                JSONObject jsonObj = array.getJSONObject(i);

                LunBoInfo model = new LunBoInfo();
                model.id = jsonObj.getInt("id");
                model.article_id = jsonObj.getInt("article_id");
                model.thumb_path = jsonObj.getString("thumb_path");
                // ViewPagerAdapter loads this field for each carousel page; thumb_path is parsed
                // as well but is not used by that adapter.
                model.original_path = jsonObj.getString("original_path");
                model.remark = jsonObj.getString("remark");
                model.add_time = jsonObj.getString("add_time");

                orgList.add(model);
            }
        }
        return orgList;
    }
}
