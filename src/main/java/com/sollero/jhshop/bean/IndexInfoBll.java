/*
 * Three parsers fill IndexInfo models from JSON arrays with different field sets: full records
 * with prices, records without prices, and minimal id, title and image records. Each keeps array
 * order, returns an empty list for an empty array, and throws on the first missing key.
 */
package com.sollero.jhshop.bean;

import com.sollero.jhshop.entity.IndexInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexInfoBll {

    public static List<IndexInfo> getJSONlist(JSONArray array) throws Exception {
        List<IndexInfo> orgList = new ArrayList<IndexInfo>();
        for (int i = 0; i < array.length(); i++) {
            if (i > array.length() - 1) {
                break;
            } else {
                JSONObject jsonObj = array.getJSONObject(i);
                // Nine keys are required here, including both prices.
                IndexInfo model = new IndexInfo();
                model.id = jsonObj.getInt("id");
                model.title = jsonObj.getString("title");
                model.link_url = jsonObj.getString("link_url");
                model.img_url = jsonObj.getString("img_url");
                model.zhaiyao = jsonObj.getString("zhaiyao");
                model.click = jsonObj.getInt("click");
                model.add_time = jsonObj.getString("add_time");
                // The price keys are required by this parser only; the other two never read them.
                model.market_price = jsonObj.getDouble("market_price");
                model.sell_price = jsonObj.getDouble("sell_price");
                orgList.add(model);
            }
        }
        return orgList;
    }

    public static List<IndexInfo> getAdWordsList(JSONArray array) throws Exception {
        // Reads the same keys as getJSONlist except the prices. market_price and sell_price stay
        // at their field defaults, so elements may lack those keys.
        List<IndexInfo> orgList = new ArrayList<IndexInfo>();
        for (int i = 0; i < array.length(); i++) {
            if (i > array.length() - 1) {
                break;
            } else {
                JSONObject jsonObj = array.getJSONObject(i);
                IndexInfo model = new IndexInfo();
                model.id = jsonObj.getInt("id");
                model.title = jsonObj.getString("title");
                model.link_url = jsonObj.getString("link_url");
                model.img_url = jsonObj.getString("img_url");
                model.zhaiyao = jsonObj.getString("zhaiyao");
                model.click = jsonObj.getInt("click");
                model.add_time = jsonObj.getString("add_time");
                orgList.add(model);
            }
        }
        return orgList;
    }

    public static List<IndexInfo> getNavlist(JSONArray array) throws Exception {
        // Only id, title and img_url are read, so elements need no other keys.
        List<IndexInfo> orgList = new ArrayList<IndexInfo>();
        for (int i = 0; i < array.length(); i++) {
            if (i > array.length() - 1) {
                break;
            } else {
                JSONObject jsonObj = array.getJSONObject(i);
                IndexInfo model = new IndexInfo();
                model.id = jsonObj.getInt("id");
                model.title = jsonObj.getString("title");
                model.img_url = jsonObj.getString("img_url");
                orgList.add(model);
            }
        }
        return orgList;
    }
}
