/*
 * Binds BatchAblum items to a list of snap_up_list_item rows and loads each row's image through
 * the shared ImageLoader. A view holder kept in each row's tag avoids repeated lookups. Every bind
 * rewrites all text, the market-price strike-through and the progress bar, so a recycled row
 * carries nothing over from its previous item. The row's button is found and kept in the holder,
 * but it gets no text or listener here.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.BatchAblum;
import com.sollero.jhshop.view.RoundCornerProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: SnapUpAdapter
 * @Description: 抢购list adapter
 */
public class SnapUpAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's list, stored by reference. Its size drives getCount, and getView indexes it by
     * position, so it must be non-null.
     */
    List<BatchAblum> ablum;
    LayoutInflater inflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;

    public SnapUpAdapter(Context context, List<BatchAblum> ablum,
                         ImageLoader mImageLoader, DisplayImageOptions mOptions) {
        this.context = context;
        this.ablum = ablum;
        this.mImageLoader = mImageLoader;
        this.mOptions = mOptions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ablum.size();
    }

    @Override
    public Object getItem(int position) {
        return ablum.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built only when no row is offered for reuse; otherwise the one attached
        // as the tag is fetched back.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.snap_up_list_item, null);
            holder.snap_up_img = (ImageView) convertView
                    .findViewById(R.id.snap_up_img);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goods_describe = (TextView) convertView.findViewById(R.id.goods_describe);
            holder.goods_sale_price = (TextView) convertView.findViewById(R.id.goods_sale_price);
            holder.goods_progress = (TextView) convertView.findViewById(R.id.goods_progress);
            holder.goods_market_price = (TextView) convertView.findViewById(R.id.goods_market_price);
            holder.btn_snap_up = (Button) convertView.findViewById(R.id.btn_snap_up);
            holder.progress = (RoundCornerProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mImageLoader.displayImage(ablum.get(position).img_url, holder.snap_up_img, mOptions);
        holder.goods_name.setText(ablum.get(position).title);
        // Cleared on each bind rather than filled, so a recycled row never shows text left over
        // from an earlier item.
        holder.goods_describe.setText("");
        // The rush price is shown as the sale price. A rush_price of 9.9 shows as ￥9.9, and 10
        // shows as ￥10.0.
        holder.goods_sale_price.setText("￥" + ablum.get(position).rush_price);
        holder.goods_market_price.setText("￥" + ablum.get(position).market_price);
        // Runs on every bind, unlike the one-time styling in the grid adapter. setFlags overwrites
        // all flags with strike-through only, so anti-aliasing is re-enabled right after.
        holder.goods_market_price.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
        holder.goods_market_price.getPaint().setAntiAlias(true);
        // The bar and its label are set to matching constant values, 50 and "50%", for every row.
        holder.progress.setProgress(50f);
        holder.goods_progress.setText("50%");
        return convertView;
    }

    /**
     * Caches the row's eight child views, including the RoundCornerProgressBar and the button.
     */
    class ViewHolder {
        ImageView snap_up_img;
        TextView goods_name, goods_describe, goods_sale_price, goods_progress,
                goods_market_price;
        Button btn_snap_up;
        RoundCornerProgressBar progress;
    }
}
