/*
 * Three static parsers turn JSON arrays into SKU, specification and product models, each keeping
 * array order. Every field is read with a required getter, so a missing key or an unreadable
 * number throws out of the method and no list is returned. getSpecslist also walks one nested
 * level of child specs under each top-level spec.
 */
package com.sollero.jhshop.bean;

import com.sollero.jhshop.entity.ProductInfo;
import com.sollero.jhshop.entity.SkuItme;
import com.sollero.jhshop.entity.Specs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsBll {
    public static List<SkuItme> getJSONlist(JSONArray array) throws Exception {
        List<SkuItme> orgList = new ArrayList<SkuItme>();
        for (int i = 0; i < array.length(); i++) {
            if (i > array.length() - 1) {
                break;
            } else {
                JSONObject jsonObj = array.getJSONObject(i);
                SkuItme model = new SkuItme();
                // Each SKU reads its identifiers, stock, spec ids and spec text, and the
                // group_prices field as raw text.
                model.article_id = jsonObj.getInt("article_id");
                model.id = jsonObj.getInt("id");
                model.group_prices = jsonObj.getString("group_prices");
                model.stock_quantity = jsonObj.getInt("stock_quantity");
                model.goods_no = jsonObj.getString("goods_no");
                model.spec_ids = jsonObj.getString("spec_ids");
                model.spec_text = jsonObj.getString("spec_text");
                // Both prices are read as doubles.
                model.market_price = jsonObj.getDouble("market_price");
                model.sell_price = jsonObj.getDouble("sell_price");
                // state is not read from the JSON; every parsed SKU starts at 1.
                model.state = 1;
                orgList.add(model);
            }
        }
        return orgList;
    }

    public static List<Specs> getSpecslist(JSONArray array) throws Exception {
        List<Specs> orgList = new ArrayList<Specs>();
        for (int i = 0; i < array.length(); i++) {
            if (i > array.length() - 1) {
                break;
            } else {
                JSONObject jsonObj = array.getJSONObject(i);

                Specs model = new Specs();
                model.spec_id = jsonObj.getInt("spec_id");
                model.article_id = jsonObj.getInt("article_id");
                model.parent_id = jsonObj.getInt("parent_id");
                model.title = jsonObj.getString("title");
                model.img_url = jsonObj.getString("img_url");
                // The specs key is required on every top-level spec, even when it holds an empty
                // array, which gives an empty child list.
                JSONArray sub = jsonObj.getJSONArray("specs");
                List<Specs> sub_specs = new ArrayList<Specs>();
                // Only this one level is read; any nested specs inside a child are ignored, and
                // the child's sub_specs stays unset.
                for (int j = 0; j < sub.length(); j++) {
                    JSONObject jsonSub = sub.getJSONObject(j);
                    Specs child = new Specs();
                    child.spec_id = jsonSub.getInt("spec_id");
                    child.article_id = jsonSub.getInt("article_id");
                    child.parent_id = jsonSub.getInt("parent_id");
                    child.title = jsonSub.getString("title");
                    child.img_url = jsonSub.getString("img_url");
                    // Children get the same starting state of 1 as their parent.
                    child.state = 1;
                    sub_specs.add(child);
                }
                // The child list is attached only after all children parse; a failing child aborts
                // the whole call.
                model.sub_specs = sub_specs;
                model.state = 1;
                orgList.add(model);
            }
        }
        return orgList;
    }

    public static List<ProductInfo> getGoodslist(JSONArray array) throws Exception {
        List<ProductInfo> orgList = new ArrayList<ProductInfo>();
        for (int i = 0; i < array.length(); i++) {
            if (i > array.length() - 1) {
                break;
            } else {
                JSONObject jsonObj = array.getJSONObject(i);

                ProductInfo model = new ProductInfo();
                // Product summaries read eleven fields, including the prices as doubles and the
                // brand as text; no state is set.
                model.id = jsonObj.getInt("id");
                model.category_id = jsonObj.getInt("category_id");
                model.title = jsonObj.getString("title");
                model.link_url = jsonObj.getString("link_url");
                model.img_url = jsonObj.getString("img_url");
                model.click = jsonObj.getInt("click");
                model.sell_price = jsonObj.getDouble("sell_price");
                model.market_price = jsonObj.getDouble("market_price");
                model.stock_quantity = jsonObj.getInt("stock_quantity");
                model.goods_no = jsonObj.getString("goods_no");
                model.goods_brand = jsonObj.getString("goods_brand");

                orgList.add(model);
            }
        }
        return orgList;
    }
}
