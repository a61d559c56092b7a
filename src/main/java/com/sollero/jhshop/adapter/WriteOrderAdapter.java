/*
 * Shows a read-only list of CartGoodsInfo rows by reusing the cart_list_item layout with its
 * checkbox hidden, so items cannot be selected here. Child views are cached in a ViewHolder stored
 * as each row's tag. Every bind fills the image, title, spec text, price and quantity from the
 * item at that position.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.CartGoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: WriteOrderAdapter
 * @Description: 确认订单adapter
 */
public class WriteOrderAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * The caller's list, stored by reference and read on every adapter call, so it must be
     * non-null.
     */
    List<CartGoodsInfo> cartList;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;

    public WriteOrderAdapter(Context context, List<CartGoodsInfo> cartList, ImageLoader mImageLoader, DisplayImageOptions mOptions) {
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
            convertView = inflater.inflate(R.layout.cart_list_item, null);
            holder = new ViewHolder();
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.spec_text = (TextView) convertView.findViewById(R.id.spec_text);
            holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
            // GONE rather than INVISIBLE, so the checkbox takes no space. Doing this once at
            // inflation is enough, because recycled rows already have it hidden.
            holder.checkbox.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mImageLoader.displayImage(cartList.get(position).img_url, holder.iv_goods, mOptions);
        holder.goods_name.setText(cartList.get(position).title);
        holder.spec_text.setText(cartList.get(position).spec_text);
        // A sell_price of 25.0 shows as ￥25.0, and a num of 3 shows as x3.
        holder.goods_price.setText("￥" + cartList.get(position).sell_price);
        holder.goods_num.setText("x" + cartList.get(position).num);
        return convertView;
    }

    /**
     * Caches the six child views found at inflation, including the hidden checkbox.
     */
    public class ViewHolder {
        TextView goods_name, spec_text, goods_price, goods_num;
        CheckBox checkbox;
        ImageView iv_goods;
    }
}
