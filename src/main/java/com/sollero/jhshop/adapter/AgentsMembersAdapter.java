/*
 * Lists a store's members, one UserModel per row. Each row shows the name, the mobile number, the
 * area plus the address, and a line with the spending and the join time. The adapter keeps the
 * caller's list by reference, so the caller must call notifyDataSetChanged after changing it.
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
 * @ClassName: AgentsMembersAdapter
 * @Description: 店铺会员列表adapter，显示会员及其消费金额
 */
public class AgentsMembersAdapter extends BaseAdapter {

    Context context;
    List<UserModel> list;
    LayoutInflater inflater;

    public AgentsMembersAdapter(Context context, List<UserModel> list) {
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
            // The row is inflated without a parent, so the inflater does not apply the layout
            // params of the XML root.
            convertView = inflater.inflate(R.layout.activity_agent_members_item, null);
            holder = new ViewHolder();
            holder.tv_link_name = (TextView) convertView.findViewById(R.id.tv_link_name);
            holder.tv_link_tel = (TextView) convertView.findViewById(R.id.tv_link_tel);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_purchase_amount = (TextView) convertView.findViewById(R.id.tv_purchase_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The fields are joined with string concatenation, so a null value shows as the text null.
        UserModel member = list.get(position);
        holder.tv_link_name.setText(member.user_name);
        holder.tv_link_tel.setText(member.mobile);
        holder.tv_address.setText(member.area + " " + member.address);
        // With purchase_amount 120.5 the line reads 消费￥120.5, then two spaces, then add_time_desc
        // followed by 加入.
        holder.tv_purchase_amount.setText("消费￥" + member.purchase_amount + "  " + member.add_time_desc + "加入");
        return convertView;
    }

    class ViewHolder {
        TextView tv_link_name, tv_link_tel, tv_address, tv_purchase_amount;
    }
}
