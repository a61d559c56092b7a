/*
 * Lists delivery or payment options. Each SingleChoice row shows an optional icon and a title, and
 * the delivery fee is appended to the title when it is positive. Rows are recycled, so both the
 * icon visibility and the title text are set on every binding.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.SingleChoice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: SingleChoiceAdapter
 * @Description: 配送方式、支付方式选择adapter
 */
public class SingleChoiceAdapter extends BaseAdapter {

    Context context;
    List<SingleChoice> list;
    LayoutInflater inflater;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;

    /**
     * The choice itself is made by the activity's item click, so the rows only show the options.
     */
    public SingleChoiceAdapter(Context context, List<SingleChoice> list,
                               ImageLoader mImageLoader, DisplayImageOptions mOptions) {
        this.context = context;
        this.list = list;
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
            convertView = inflater.inflate(R.layout.list_item_single_choice, null);
            holder = new ViewHolder();
            holder.iv_zhifu = (ImageView) convertView.findViewById(R.id.iv_zhifu);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SingleChoice item = list.get(position);
        // 没有图标的选项（如配送方式）不显示图片
        if (TextUtils.isEmpty(item.img_url)) {
            holder.iv_zhifu.setVisibility(View.GONE);
        } else {
            // Set back to VISIBLE explicitly, because a recycled row may have been hidden for an
            // option without an icon.
            holder.iv_zhifu.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(item.img_url, holder.iv_zhifu, mOptions);
        }
        // 有运费的配送方式把运费一并显示
        if (item.express_fee > 0) {
            holder.tv_title.setText(item.title + "  运费￥" + item.express_fee);
        } else {
            holder.tv_title.setText(item.title);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_zhifu;
        TextView tv_title;
    }
}
