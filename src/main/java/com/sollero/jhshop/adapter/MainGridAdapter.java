/*
 * Binds a list of IndexInfo items to a grid, inflating one main_grid_item per cell. It uses a view
 * holder, so recycled cells skip the findViewById lookups. The caller supplies the list, a label
 * string, a shared ImageLoader and its display options, and getView reads them on every bind. The
 * label is checked only when a cell is first inflated; it decides whether the price views are
 * shown and whether the market price is struck through.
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

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.IndexInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: MainGridAdapter
 * @Description: 首页GridView adapter
 */
public class MainGridAdapter extends BaseAdapter {

    /**
     * The constructor stores these references as given. The list is read by getCount, getItem and
     * getView, so it must be non-null, and changes to it appear only after the grid is refreshed.
     */
    Context context;
    List<IndexInfo> list;
    LayoutInflater inflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;
    /**
     * Compared with equals in getView, so a null label throws NullPointerException on the first
     * inflation.
     */
    String text;

    public MainGridAdapter(Context context, String text, List<IndexInfo> list,
                           ImageLoader mImageLoader, DisplayImageOptions mOptions) {
        this.context = context;
        this.list = list;
        this.mImageLoader = mImageLoader;
        this.mOptions = mOptions;
        this.text = text;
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
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_grid_item, null);
            holder = new ViewHolder();
            holder.grid_item_img = (ImageView) convertView
                    .findViewById(R.id.grid_item_img);
            holder.tv_introduce = (TextView) convertView
                    .findViewById(R.id.tv_introduce);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
            // Checked only for newly inflated cells. A recycled cell keeps the visibility and
            // paint flags it got at inflation, which stays consistent because the label never
            // changes for this adapter.
            if (text.equals("强力推荐")) {
                holder.tv_price.setVisibility(View.VISIBLE);
                holder.tv_market_price.setVisibility(View.VISIBLE);
                // setFlags replaces every paint flag with strike-through alone, so anti-aliasing
                // has to be switched back on by the call that follows.
                holder.tv_market_price.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
                holder.tv_market_price.getPaint().setAntiAlias(true);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, new or recycled, so a reused ImageView is pointed at this row's URL.
        mImageLoader.displayImage(list.get(position).img_url, holder.grid_item_img, mOptions);

        holder.tv_introduce.setText(list.get(position).title);

        // The double prices are concatenated as text: a sell_price of 12.5 shows as ￥12.5, and 12
        // shows as ￥12.0. Both texts are set even when the price views were not made visible.
        holder.tv_price.setText("￥" + list.get(position).sell_price);
        holder.tv_market_price.setText("￥" + list.get(position).market_price);

        return convertView;
    }

    /**
     * Holds the four child views found once at inflation and stored as the cell's tag.
     */
    class ViewHolder {
        ImageView grid_item_img;
        TextView tv_introduce, tv_price, tv_market_price;
    }
}
