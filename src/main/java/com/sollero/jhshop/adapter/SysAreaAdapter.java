/*
 * Shows the areaname of each SysAreaModel as a one-line list row. Each row needs only one
 * TextView, so that TextView itself is stored as the row's tag instead of a holder object, and it
 * is fetched back when the row is recycled.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.SysAreaModel;

import java.util.List;

/**
 * @ClassName: SysAreaAdapter
 * @Description: 省市区选择列表adapter
 */
public class SysAreaAdapter extends BaseAdapter {

    Context context;
    List<SysAreaModel> list;
    LayoutInflater inflater;

    public SysAreaAdapter(Context context, List<SysAreaModel> list) {
        this.context = context;
        this.list = list;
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
        TextView tv_area_name;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_area_item, null);
            tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
            // Tagging the TextView directly works only because it is the single view a row uses; a
            // second view would need a holder like the other adapters.
            convertView.setTag(tv_area_name);
        } else {
            tv_area_name = (TextView) convertView.getTag();
        }
        // Set on every bind so a recycled row shows this position's name and not the one it last
        // showed.
        tv_area_name.setText(list.get(position).areaname);
        return convertView;
    }
}
