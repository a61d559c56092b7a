/*
 * Renders the product list with the image, the title, the brand, the sell price and a
 * struck-through market price. It also keeps a cart-count label in step with the list. The screen
 * passes that label in, and every notifyDataSetChanged rewrites it from BaseApplication.cartNum
 * before redrawing. The label is therefore only as current as the last refresh.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.BaseApplication;
import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.ProductInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: GoodsListAdapter
 * @Description: 商品列表adapter
 */
public class GoodsListAdapter extends BaseAdapter {

    Context context;
    List<ProductInfo> list;
    LayoutInflater inflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;
    /**
     * 标题栏上的购物车数量
     */
    TextView gouwu_num;

    public GoodsListAdapter(Context context, List<ProductInfo> list, ImageLoader mImageLoader,
                            DisplayImageOptions mOptions, TextView gouwu_num) {
        this.context = context;
        this.list = list;
        this.mImageLoader = mImageLoader;
        this.mOptions = mOptions;
        this.gouwu_num = gouwu_num;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 列表每次刷新（界面每次回到前台都会重新加载）时同步购物车数量
     */
    @Override
    public void notifyDataSetChanged() {
        // The empty-string prefix turns the int into text. setText(int) would take the number as a
        // resource id instead.
        gouwu_num.setText("" + BaseApplication.getInstance().cartNum);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_list_item, null);
            holder = new ViewHolder();
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
            // setFlags replaces all paint flags with the strike-through flag, which turns
            // anti-aliasing off, so the next line turns it back on. Both are done once, at
            // inflation, because the paint stays with the recycled view.
            holder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
            holder.tv_market_price.getPaint().setAntiAlias(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductInfo goods = list.get(position);
        mImageLoader.displayImage(goods.img_url, holder.iv_goods, mOptions);
        holder.tv_goods_name.setText(goods.title);
        // 列表接口不返回摘要，简介处显示品牌
        holder.tv_introduce.setText(goods.goods_brand);
        // Prices are shown as stored after a ￥ sign, with no formatting.
        holder.tv_goods_price.setText("￥" + goods.sell_price);
        holder.tv_market_price.setText("￥" + goods.market_price);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_goods;
        TextView tv_goods_name, tv_introduce, tv_goods_price, tv_market_price;
    }
}
