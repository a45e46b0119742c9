/*
 * List adapter for countries ordered by pinyin, where each row carries a letter header. The header
 * shows only on the first row whose pinyin starts with that row's initial, found by a linear scan
 * of the list.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.event.CountryEvent;

public class CountryAdapter extends SimpleOneViewHolderBaseAdapter<CountryEvent.Country> {
    private Context mContext;

    public CountryAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the raw code of the first pinyin character, not upper-cased; for example 'B'
        // gives 66. An empty pinyin string throws `StringIndexOutOfBoundsException`.
        return getItem(position).getPinyin().charAt(0);
    }

    /**
     * Scans from the top and compares each upper-cased initial with `section`, returning the first
     * match or -1. A lowercase `section` code therefore never matches a letter.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getPinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewHolder viewHolder) {
        CountryEvent.Country country = getItem(position);
        LinearLayout ll_area_sort_key = (LinearLayout) viewHolder.getView(R.id.ll_area_sort_key);
        TextView tv_area_sort_key = (TextView) viewHolder.getView(R.id.tv_area_sort_key);
        TextView tv_area_name = (TextView) viewHolder.getView(R.id.tv_area_name);

        // The header is visible only when this row is the first whose upper-cased initial equals
        // this row's raw initial. The scan makes binding cost grow with list length.
        int i = country.getPinyin().charAt(0);
        if (position == getPositionForSection(i)) {
            ll_area_sort_key.setVisibility(View.VISIBLE);
        } else {
            ll_area_sort_key.setVisibility(View.GONE);
        }

        // The header text is the whole pinyin string, not just its first letter.
        tv_area_sort_key.setText(getItem(position).getPinyin());
        tv_area_name.setText(getItem(position).getName());
        // Returns the row view it was given, after filling it through `viewHolder`.
        return view;
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_area_first;
    }
}
