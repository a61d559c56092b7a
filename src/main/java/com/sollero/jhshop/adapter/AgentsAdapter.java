/*
 * Lists stores (agents) in a ListView, one UserModel per row, using the same three-text row layout
 * as the address list. The adapter keeps the caller's list by reference, so the caller changes
 * that list and then calls notifyDataSetChanged to redraw.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.UserModel;

import java.util.List;

/**
 * @ClassName: AgentsAdapter
 * @Description: 门店（代理）列表adapter
 */
public class AgentsAdapter extends BaseAdapter {

    Context context;
    List<UserModel> list;
    LayoutInflater inflater;

    public AgentsAdapter(Context context, List<UserModel> list) {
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
        // The row id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its TextViews are looked up only once. The holder is kept on the
        // view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            // 与收货地址共用同一行布局
            convertView = inflater.inflate(R.layout.activity_person_address_list_item, null);
            holder = new ViewHolder();
            holder.tv_link_name = (TextView) convertView.findViewById(R.id.tv_link_name);
            holder.tv_link_tel = (TextView) convertView.findViewById(R.id.tv_link_tel);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserModel agent = list.get(position);
        holder.tv_link_name.setText(agent.agent_name);
        // The contact person and the phone share one line, separated by two spaces.
        holder.tv_link_tel.setText(agent.agent_link_man + "  " + agent.agent_tel);
        holder.tv_address.setText(agent.area + " " + agent.agent_address);
        return convertView;
    }

    class ViewHolder {
        TextView tv_link_name, tv_link_tel, tv_address;
    }
}
