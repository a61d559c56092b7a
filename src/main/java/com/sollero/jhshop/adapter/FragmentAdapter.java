/*
 * Renders the order list that the order fragments share. Each row shows the order number, the
 * date, the status, a strip of thumbnails for the order's goods, the total piece count and the
 * amount. The fixed TextViews come from a holder cached on the row's tag. The thumbnails are
 * created anew in getView on every binding.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.MyOrderGoods;
import com.sollero.jhshop.entity.MyOrders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: FragmentAdapter
 * @Description: 订单列表adapter（各订单fragment共用）
 */
public class FragmentAdapter extends BaseAdapter {

    Context context;
    List<MyOrders> list;
    LayoutInflater inflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;

    /**
     * The list is kept by reference; the fragments clear and refill it, then notify.
     */
    public FragmentAdapter(Context context, List<MyOrders> list,
                           ImageLoader mImageLoader, DisplayImageOptions mOptions) {
        this.context = context;
        this.list = list;
        this.mImageLoader = mImageLoader;
        this.mOptions = mOptions;
        inflater = LayoutInflater.from(context);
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
            convertView = inflater.inflate(R.layout.fragment_list_item, null);
            holder = new ViewHolder();
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
            holder.tv_goods_state = (TextView) convertView.findViewById(R.id.tv_goods_state);
            holder.viewGroup = (LinearLayout) convertView.findViewById(R.id.viewGroup);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyOrders order = list.get(position);
        holder.tv_order_no.setText(order.order_no);
        holder.tv_order_date.setText(order.add_time_str);
        holder.tv_goods_state.setText(order.status_desc);
        // 商品缩略图每次重建，复用的行不会留下上一个订单的图片
        holder.viewGroup.removeAllViews();
        // Converts 60dp to pixels with the screen density. At density 2.0 each thumbnail is 120px
        // square.
        int size = (int) (60 * context.getResources().getDisplayMetrics().density);
        int num = 0;
        // order.goods must not be null. An empty list leaves the strip empty and the count at 0.
        for (MyOrderGoods goods : order.goods) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The gap is one sixth of the size, so 120px thumbnails get 20px to their right.
            lp.rightMargin = size / 6;
            holder.viewGroup.addView(iv, lp);
            mImageLoader.displayImage(goods.img_url, iv, mOptions);
            // Counts pieces, not lines: goods with quantities 2 and 3 show 共5件.
            num += goods.quantity;
        }
        holder.tv_goods_num.setText("共" + num + "件");
        // order_amount is shown as it comes, after a ￥ sign, with no formatting or rounding.
        holder.tv_total_price.setText("￥" + order.order_amount);
        return convertView;
    }

    class ViewHolder {
        TextView tv_order_no, tv_order_date, tv_goods_state, tv_goods_num, tv_total_price;
        LinearLayout viewGroup;
    }
}
