/*
 * Lists the user's saved delivery addresses, one PersonAddressModel per row, showing the
 * recipient, the mobile number and the area plus the address. The default address is marked in its
 * text rather than moved, so it stays at its place in the list the caller supplies.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.PersonAddressModel;

import java.util.List;

/**
 * @ClassName: PersonAddressAdapter
 * @Description: 我的收货地址列表adapter
 */
public class PersonAddressAdapter extends BaseAdapter {

    Context context;
    List<PersonAddressModel> list;
    LayoutInflater inflater;

    public PersonAddressAdapter(Context context, List<PersonAddressModel> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            // Uses the same row layout as the store list, so both adapters fill the same three
            // TextView ids.
            convertView = inflater.inflate(R.layout.activity_person_address_list_item, null);
            holder = new ViewHolder();
            holder.tv_link_name = (TextView) convertView.findViewById(R.id.tv_link_name);
            holder.tv_link_tel = (TextView) convertView.findViewById(R.id.tv_link_tel);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The fields are joined with concatenation, so a null area or address shows as the word
        // null.
        PersonAddressModel address = list.get(position);
        holder.tv_link_name.setText(address.accept_name);
        holder.tv_link_tel.setText(address.mobile);
        // 默认地址在地址前加上提示
        String text = address.area + " " + address.address;
        // Only is_default equal to 1 counts as the default. Any other value, including 0, leaves
        // the text without the marker.
        if (address.is_default == 1) {
            text = "[默认] " + text;
        }
        holder.tv_address.setText(text);
        return convertView;
    }

    class ViewHolder {
        TextView tv_link_name, tv_link_tel, tv_address;
    }
}
