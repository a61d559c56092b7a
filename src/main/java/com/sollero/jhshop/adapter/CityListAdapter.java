/*
 * Shows a fixed array of city names with a letter header above each run of names that share a
 * first letter, for an A–Z side bar to jump to. The constructor works out every row's first letter
 * once and stores it in first. getView compares neighbouring entries of first to decide on
 * headers, and getPositionForSection scans the same array. Rows keep the input order, so a letter
 * that appears in several separate runs gets a header at the start of each run.
 */
package com.sollero.jhshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollero.jhshop.R;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName: CityListAdapter
 * @Description: 城市列表adapter，每组首字母的第一行显示字母标题，供右侧字母栏定位
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * GB2312一级汉字按拼音排序，这里是各拼音首字母的起始区位码（I、U、V没有汉字）
     */
    private static final int[] GB_CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
            48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
            52980, 53689, 54481, 55290};
    /**
     * There are 23 letters against 24 codes. The last code only closes the Z range, so GB_CODES[i
     * + 1] always exists inside the lookup loop.
     */
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    Context context;
    LayoutInflater inflater;
    String[] cityNames;
    /**
     * 每一行城市名的首字母（A–Z，取不到时为#）
     */
    public String[] first;

    /**
     * 行顺序与传入的数组一致（界面按位置取地区），不重新排序
     */
    public CityListAdapter(Context context, String[] cityNames) {
        this.context = context;
        this.cityNames = cityNames;
        inflater = LayoutInflater.from(context);
        first = new String[cityNames.length];
        for (int i = 0; i < cityNames.length; i++) {
            first[i] = getFirstLetter(cityNames[i]);
        }
    }

    /**
     * 取汉字拼音首字母：英文字母直接大写，GB2312一级汉字查区位码表，其余返回#
     */
    private static String getFirstLetter(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        char c = name.charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        try {
            // Each character is encoded on its own. A character that GB2312 cannot map does not
            // come back as two bytes, so it ends as #.
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length == 2) {
                // Java bytes are signed, so & 0xff turns each byte into 0–255 before they are
                // combined. For example, bytes 200 and 10 give 200*256+10 = 51210.
                int code = (b[0] & 0xff) * 256 + (b[1] & 0xff);
                for (int i = 0; i < GB_LETTERS.length(); i++) {
                    // Letter i matches when the code lies in [GB_CODES[i], GB_CODES[i+1]). A code
                    // below the first entry, or at or above the last, matches nothing and gives #.
                    if (code >= GB_CODES[i] && code < GB_CODES[i + 1]) {
                        return String.valueOf(GB_LETTERS.charAt(i));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "#";
    }

    /**
     * 返回首字母为section的第一行位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < first.length; i++) {
            // section is a character code, for example 'B' (66) or '#' (35). The first row that
            // carries that letter is returned.
            if (first[i].charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return cityNames.length;
    }

    @Override
    public Object getItem(int position) {
        return cityNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_item, null);
            holder = new ViewHolder();
            holder.contactitem_catalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            holder.contactitem_nick = (TextView) convertView.findViewById(R.id.contactitem_nick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 与上一行首字母不同时显示字母标题
        if (position == 0 || !first[position].equals(first[position - 1])) {
            holder.contactitem_catalog.setVisibility(View.VISIBLE);
            holder.contactitem_catalog.setText(first[position]);
        } else {
            holder.contactitem_catalog.setVisibility(View.GONE);
        }
        holder.contactitem_nick.setText(cityNames[position]);
        return convertView;
    }

    class ViewHolder {
        TextView contactitem_catalog, contactitem_nick;
    }
}
