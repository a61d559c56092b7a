/*
 * Draws one spec value per grid cell and colours it by state. State 0 gets a green cell with white
 * text, -1 a gray cell with white text, and any other value a white cell with dark text. A click
 * on a cell's layout goes to the single onItemClickListener, which receives the Specs object and
 * its position. The adapter never changes a state itself, so the listener must update the specs
 * and call notifyDataSetChanged to recolour the cells.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.Specs;

import java.util.List;

/**
 * @ClassName: SkuAdapter
 * @Description: 规格值GridView adapter。state：0 已选，1 可选，-1 不可选
 */
public class SkuAdapter extends BaseAdapter {

    List<Specs> list;
    Context context;
    LayoutInflater inflater;
    /**
     * Null until setItemClickListener is called. Clicks before that do nothing.
     */
    onItemClickListener itemClickListener;

    /**
     * 规格值点击回调，由每个格子自己的点击事件触发
     */
    public interface onItemClickListener {
        void onItemClick(Specs bean, int position);
    }

    public SkuAdapter(List<Specs> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Specs bean = list.get(position);
        holder.ItemText.setText(bean.title);
        // Any state other than 0 or -1 falls to the default branch, so 1 and any unexpected value
        // both look selectable.
        switch (bean.state) {
        case 0:
            holder.layout.setBackgroundResource(R.drawable.btn_green_corners);
            holder.ItemText.setTextColor(context.getResources().getColor(R.color.white));
            break;
        case -1:
            holder.layout.setBackgroundResource(R.drawable.button_corners_gray);
            holder.ItemText.setTextColor(context.getResources().getColor(R.color.white));
            break;
        default:
            holder.layout.setBackgroundResource(R.drawable.btn_white_corners);
            holder.ItemText.setTextColor(context.getResources().getColor(R.color.default_tv_black));
            break;
        }
        // A new listener is attached on every binding, so a recycled cell reports its current bean
        // and position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Clicks on unavailable cells (-1) are passed on too; filtering them is left
                    // to the listener.
                    itemClickListener.onItemClick(bean, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout;
        TextView ItemText;
    }
}
