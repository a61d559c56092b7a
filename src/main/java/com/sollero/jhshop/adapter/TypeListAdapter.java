/*
 * Lists top-level categories and highlights one row. The row at selectedPosition gets the
 * fenleibaibg background, a visible lvtiao image and default_tv_green text; every other row gets
 * fenleibg, a hidden lvtiao and default_tv_black text. setSelectedPosition only changes the stored
 * position and redraws nothing, so the new highlight appears once the list is refreshed.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.Category;

import java.util.List;

/**
 * @ClassName: TypeListAdapter
 * @Description: 一级分类列表adapter，选中项白底并显示绿条
 */
public class TypeListAdapter extends BaseAdapter {

    Context context;
    List<Category> list;
    LayoutInflater inflater;
    /**
     * 选中的位置，默认第一项（界面默认显示第一个分类的二级分类）
     */
    int selectedPosition = 0;

    public TypeListAdapter(Context context, List<Category> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置选中项，调用方随后刷新列表
     */
    public void setSelectedPosition(int position) {
        // There is no bounds check: a position outside the list leaves every row in the plain
        // style.
        selectedPosition = position;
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
            // Inflating against the parent without attaching keeps the row layout's own size
            // attributes, unlike adapters that inflate with a null parent.
            convertView = inflater.inflate(R.layout.type_list_item, parent, false);
            holder = new ViewHolder();
            holder.lvtiao = (ImageView) convertView.findViewById(R.id.lvtiao);
            holder.category_name = (TextView) convertView.findViewById(R.id.category_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.category_name.setText(list.get(position).title);
        // Both branches set all three properties, because a recycled row may have been the
        // selected one and would otherwise keep its highlight.
        if (position == selectedPosition) {
            convertView.setBackgroundResource(R.drawable.fenleibaibg);
            holder.lvtiao.setVisibility(View.VISIBLE);
            holder.category_name.setTextColor(context.getResources().getColor(R.color.default_tv_green));
        } else {
            convertView.setBackgroundResource(R.drawable.fenleibg);
            // INVISIBLE rather than GONE keeps the bar's space, so the name stays in the same
            // place whether or not the row is selected.
            holder.lvtiao.setVisibility(View.INVISIBLE);
            holder.category_name.setTextColor(context.getResources().getColor(R.color.default_tv_black));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView lvtiao;
        TextView category_name;
    }
}
