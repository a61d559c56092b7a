/*
 * Turns a JSON array of category objects into Category models, one per element, in array order,
 * reading nine fields by key. A missing key or a value that cannot be read as a number makes the
 * call throw, and no partial list is returned. An empty array gives an empty list.
 */
package com.sollero.jhshop.bean;

import com.sollero.jhshop.entity.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryBll {
    public static List<Category> getJSONlist(JSONArray array) throws Exception {
        List<Category> orgList = new ArrayList<Category>();
        for (int i = 0; i < array.length(); i++) {
            if (i > array.length() - 1) {
                break;
            } else {
                JSONObject jsonObj = array.getJSONObject(i);

                Category model = new Category();
                // Numeric fields are read with getInt and text fields with getString; all nine
                // keys are required on each element.
                model.channel_id = jsonObj.getInt("channel_id");
                model.id = jsonObj.getInt("id");
                model.parent_id = jsonObj.getInt("parent_id");
                model.sort_id = jsonObj.getInt("sort_id");
                model.title = jsonObj.getString("title");
                model.img_url = jsonObj.getString("img_url");
                model.class_layer = jsonObj.getInt("class_layer");
                model.link_url = jsonObj.getString("link_url");
                model.content = jsonObj.getString("content");

                orgList.add(model);
            }

        }
        return orgList;
    }
}
