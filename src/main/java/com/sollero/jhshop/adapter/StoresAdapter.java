/*
 * Binds a list of AddressInfo entries to list rows, showing each entry's name and address. A row
 * is inflated from address_list_item only when no recycled row is offered, and its two TextViews
 * are cached in a ViewHolder stored as the row's tag, so reused rows skip the lookups. The list is
 * kept as passed in, so changes made to it appear after the list view is refreshed.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.AddressInfo;

import java.util.List;

/**
 * @ClassName: StoresAdapter
 * @Description: 门店列表adapter
 */
public class StoresAdapter extends BaseAdapter {

    Context context;
    List<AddressInfo> list;
    LayoutInflater inflater;

    public StoresAdapter(Context context, List<AddressInfo> list) {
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
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; only then is the layout inflated and
        // searched, otherwise the holder saved in the tag is used.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_list_item, null);
            holder = new ViewHolder();
            holder.consignee_name = (TextView) convertView.findViewById(R.id.consignee_name);
            holder.consignee_address = (TextView) convertView.findViewById(R.id.consignee_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, reused rows included, so a recycled row never keeps
        // the previous entry's name or address.
        holder.consignee_name.setText(list.get(position).name);
        holder.consignee_address.setText(list.get(position).address);
        return convertView;
    }

    class ViewHolder {
        TextView consignee_name, consignee_address;
    }
}
