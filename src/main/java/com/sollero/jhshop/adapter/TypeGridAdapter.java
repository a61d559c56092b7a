/*
 * Fills a grid with Category cells, each showing the picture at img_url and the title under it.
 * The caller supplies the cell height, the ImageLoader and the display options, so all cells share
 * one height and one image configuration. Cells are recycled, with their image and text views
 * cached in a ViewHolder tag.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.Category;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: TypeGridAdapter
 * @Description: 二级分类GridView adapter
 */
public class TypeGridAdapter extends BaseAdapter {

    Context context;
    List<Category> list;
    LayoutInflater inflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;
    /**
     * 每个格子的高度（屏幕宽度的四分之一）
     */
    int height;

    public TypeGridAdapter(Context context, List<Category> list, int height,
                           ImageLoader mImageLoader, DisplayImageOptions mOptions) {
        this.context = context;
        this.list = list;
        this.height = height;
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
            convertView = inflater.inflate(R.layout.type_grid_item, null);
            // Inflating with a null parent drops the root's layout attributes, so grid params are
            // set here, once per new cell; reused cells keep them. With a height of 270, every
            // cell is 270 pixels tall and as wide as its column.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            holder = new ViewHolder();
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // displayImage is called on every bind, reused cells included, so the image view is always
        // asked for this position's picture even if the cell last showed another one.
        mImageLoader.displayImage(list.get(position).img_url, holder.iv_type, mOptions);
        // The title is set on every bind for the same reason as the image.
        holder.tv_title.setText(list.get(position).title);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_type;
        TextView tv_title;
    }
}
