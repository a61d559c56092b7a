/*
 * Parses a JSON array of orders into MyOrders models, in array order, each carrying its own list
 * of ordered goods. Every top-level field and every goods field is required. The first missing key
 * or unreadable number throws, and the method returns nothing. An empty outer array gives an empty
 * list.
 */
package com.sollero.jhshop.bean;

import com.sollero.jhshop.entity.MyOrderGoods;
import com.sollero.jhshop.entity.MyOrders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersBll {
    public static List<MyOrders> getJSONlist(JSONArray array) throws Exception {
        List<MyOrders> orgList = new ArrayList<MyOrders>();
        for (int i = 0; i < array.length(); i++) {
            if (i > array.length() - 1) {
                break;
            } else {
                JSONObject jsonObj = array.getJSONObject(i);

                MyOrders model = new MyOrders();
                model.id = jsonObj.getInt("id");
                model.order_no = jsonObj.getString("order_no");
                model.trade_no = jsonObj.getString("trade_no");
                model.user_id = jsonObj.getInt("user_id");
                // The order amount is a double; each numeric status is an int, with its
                // description string read separately.
                model.order_amount = jsonObj.getDouble("order_amount");
                model.status = jsonObj.getInt("status");
                model.status_desc = jsonObj.getString("status_desc");
                model.add_time_str = jsonObj.getString("add_time_str");
                model.accept_name = jsonObj.getString("accept_name");
                model.mobile = jsonObj.getString("mobile");
                model.area = jsonObj.getString("area");
                model.address = jsonObj.getString("address");
                model.payment_status = jsonObj.getInt("payment_status");
                model.express_status = jsonObj.getInt("express_status");
                model.payment_desc = jsonObj.getString("payment_desc");
                model.express_desc = jsonObj.getString("express_desc");
                model.agent_id = jsonObj.getInt("agent_id");
                // The pickup fields are all required, even on orders where they may be unused.
                model.pickup_id = jsonObj.getInt("pickup_id");
                model.pickup_name = jsonObj.getString("pickup_name");
                model.pickup_tel = jsonObj.getString("pickup_tel");
                model.pickup_area = jsonObj.getString("pickup_area");
                model.pickup_address = jsonObj.getString("pickup_address");
                // The order_goods key must exist on every order. An empty array there gives an
                // empty goods list, not null.
                JSONArray sub = jsonObj.getJSONArray("order_goods");
                List<MyOrderGoods> goods = new ArrayList<MyOrderGoods>();
                // The inner loop uses its own index j, so the outer position i is untouched while
                // the goods are parsed.
                for (int j = 0; j < sub.length(); j++) {
                    JSONObject jsonSub = sub.getJSONObject(j);
                    MyOrderGoods og = new MyOrderGoods();
                    og.id = jsonSub.getInt("id");
                    og.article_id = jsonSub.getInt("article_id");
                    og.order_id = jsonSub.getInt("order_id");
                    og.goods_id = jsonSub.getInt("goods_id");
                    og.goods_no = jsonSub.getString("goods_no");
                    og.goods_title = jsonSub.getString("goods_title");
                    og.img_url = jsonSub.getString("img_url");
                    og.spec_text = jsonSub.getString("spec_text");
                    // goods_price and real_price are read independently. Nothing is computed from
                    // them here, and order_amount is not checked against them.
                    og.goods_price = jsonSub.getDouble("goods_price");
                    og.real_price = jsonSub.getDouble("real_price");
                    og.quantity = jsonSub.getInt("quantity");
                    og.point = jsonSub.getInt("point");

                    goods.add(og);
                }
                // Attached only after all of this order's goods parse, so a model is never added
                // with a half-built goods list.
                model.goods = goods;
                orgList.add(model);
            }
        }
        return orgList;
    }
}
