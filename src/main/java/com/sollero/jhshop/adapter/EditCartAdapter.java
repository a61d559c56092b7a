/*
 * Renders the editable cart, where each row has a quantity stepper and a delete button that change
 * the cart directly. Both handlers change cartList, the list the caller passed in, and then hand
 * it back to BaseApplication.setShoppingCart. That call replaces the app's cart reference and
 * recounts the badge. A delete also redraws the list, but a quantity change does not call
 * notifyDataSetChanged.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.jhshop.BaseApplication;
import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.CartGoodsInfo;
import com.sollero.jhshop.view.AddAndSubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: EditCartAdapter
 * @Description: 编辑购物车adapter。编辑界面没有保存步骤，修改数量和删除都直接写回BaseApplication的购物车
 */
public class EditCartAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<CartGoodsInfo> cartList;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;

    public EditCartAdapter(Context context, List<CartGoodsInfo> cartList, ImageLoader mImageLoader, DisplayImageOptions mOptions) {
        this.context = context;
        this.cartList = cartList;
        this.mImageLoader = mImageLoader;
        this.mOptions = mOptions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cartList.size();
    }

    @Override
    public Object getItem(int position) {
        return cartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cart_edit_item, null);
            holder = new ViewHolder();
            holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.spec_text = (TextView) convertView.findViewById(R.id.spec_text);
            holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            // The stepper is built in code and added to llAddAndSub only when a row is first
            // inflated, so a recycled row keeps exactly one stepper.
            holder.addAndSub = new AddAndSubView(context, 0, 0);
            holder.addAndSub.setButtonBgResource(R.drawable.jianqu, R.drawable.tianjia);
            ((LinearLayout) convertView.findViewById(R.id.llAddAndSub)).addView(holder.addAndSub);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // goods is final, so each listener created below holds the item of this binding rather
        // than a position.
        final CartGoodsInfo goods = cartList.get(position);
        mImageLoader.displayImage(goods.img_url, holder.iv_goods, mOptions);
        holder.goods_name.setText(goods.title);
        holder.spec_text.setText(goods.spec_text);
        holder.goods_price.setText("￥" + goods.sell_price);
        // 先换成本行的监听再设数量，复用的行不会把数量写到上一个商品
        holder.addAndSub.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                goods.num = num;
                // The whole list is passed back, which keeps cartNum equal to the row count. A
                // quantity change leaves that count as it was.
                BaseApplication.getInstance().setShoppingCart(cartList);
            }
        });
        holder.addAndSub.setStock(goods.stock_quantity);
        holder.addAndSub.setNum(goods.num);
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) drops the first element equal to goods, so no position is needed,
                // and the rows after it shift up by one.
                cartList.remove(goods);
                BaseApplication.getInstance().setShoppingCart(cartList);
                // Redraws the list so that the rows below the deleted one rebind to their new
                // items and get new listeners.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        Button btn_delete;
        ImageView iv_goods;
        TextView goods_name, spec_text, goods_price;
        AddAndSubView addAndSub;
    }
}
