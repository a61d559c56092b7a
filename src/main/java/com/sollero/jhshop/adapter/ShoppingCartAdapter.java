/*
 * Renders the cart with a checkbox on each row. Each row's checked state is kept in a static map
 * keyed by position, which the cart screen reads and writes through getIsSelected. The constructor
 * resets the map to one false entry for each item. The screen works out the checked items and the
 * totals from the map and cartList.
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

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ShoppingCartAdapter
 * @Description: 购物车adapter，勾选状态保存在静态的isSelected中，合计由界面自己计算
 */
public class ShoppingCartAdapter extends BaseAdapter {

    /**
     * 每行的勾选状态，key为行位置
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    Context context;
    LayoutInflater inflater;
    List<CartGoodsInfo> cartList;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;

    /**
     * 每次新建adapter都把所有行重置为未勾选
     */
    public ShoppingCartAdapter(Context context, List<CartGoodsInfo> cartList, ImageLoader mImageLoader, DisplayImageOptions mOptions) {
        this.context = context;
        this.cartList = cartList;
        this.mImageLoader = mImageLoader;
        this.mOptions = mOptions;
        inflater = LayoutInflater.from(context);
        // The map is static, so every instance shares it. Building a second adapter also clears
        // the first adapter's selection.
        isSelected.clear();
        for (int i = 0; i < cartList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CartGoodsInfo goods = cartList.get(position);
        // 勾选框本身不可点，由行点击切换，显示的状态来自isSelected
        holder.checkbox.setChecked(isSelected.get(position));
        mImageLoader.displayImage(goods.img_url, holder.iv_goods, mOptions);
        holder.goods_name.setText(goods.title);
        holder.spec_text.setText(goods.spec_text);
        holder.goods_price.setText("￥" + goods.sell_price);
        // The quantity is shown as x followed by num, so num 3 gives x3.
        holder.goods_num.setText("x" + goods.num);
        return convertView;
    }

    /**
     * 行控件缓存，界面通过行的tag取到checkbox
     */
    public class ViewHolder {
        /**
         * Public so the screen can toggle the box through the row's tag. The other views stay
         * package-private.
         */
        public CheckBox checkbox;
        TextView goods_name, spec_text, goods_price, goods_num;
        ImageView iv_goods;
    }
}
