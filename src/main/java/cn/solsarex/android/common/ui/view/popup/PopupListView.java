/*
 * Builds and shows a one-off text-list popup anchored below a view. Builder collects the items, an
 * optional highlighted row and a click listener. show creates a Popup with either the caller's
 * adapter or a TextAdapter that reads the builder's items. Row text comes from text(), which
 * prefers a CharSequence, then a public getName() result, then toString(). The highlighted row is
 * drawn in a different colour.
 */
package cn.solsarex.android.common.ui.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.solsarex.android.common.util.UiUtils;

/**
 * 文字列表的下拉弹窗: PopupListView.Builder(context).setItems(...).setCheck(...).setOnItemClickListener(...).show(anchor)
 */
public class PopupListView {

    private PopupListView() {
    }

    /**
     * 一行的文字: 字符序列本身, 否则 getName(), 否则 toString()
     */
    static String text(Object item) {
        if (item == null) return "";
        if (item instanceof CharSequence) return item.toString();
        try {
            // getMethod finds only public methods. A missing method, a failing call or a null name
            // all fall back to toString.
            Method getName = item.getClass().getMethod("getName");
            Object name = getName.invoke(item);
            if (name != null) return name.toString();
        } catch (Exception ignored) {
        }
        return item.toString();
    }

    public static class Builder {

        private final Context context;
        private final List<Object> items = new ArrayList<>();
        private Object checkItem;
        /**
         * -1 means no row is selected by position. The two setCheck overloads clear each other's
         * setting.
         */
        private int checkPosition = -1;
        private Popup.ListAdapter<?> adapter;
        private Popup.OnItemClickListener onItemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<?> items) {
            this.items.clear();
            if (items != null) this.items.addAll(items);
            return this;
        }

        public Builder setItems(Object... items) {
            // A null array clears the items instead of adding them.
            return setItems(items == null ? null : Arrays.asList(items));
        }

        /**
         * 标记与 item 相等 (或文字相同) 的行
         */
        public Builder setCheck(Object item) {
            this.checkItem = item;
            this.checkPosition = -1;
            return this;
        }

        /**
         * 标记第 position 行
         */
        public Builder setCheck(int position) {
            this.checkPosition = position;
            this.checkItem = null;
            return this;
        }

        /**
         * 使用自己的 adapter 代替文字列表
         */
        public Builder setAdapter(Popup.ListAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setOnItemClickListener(Popup.OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        private boolean isChecked(int position) {
            if (checkPosition >= 0) return position == checkPosition;
            if (checkItem == null) return false;
            Object item = items.get(position);
            // Matches either by equals or by identical display text. Example: checkItem "A" marks
            // a row whose item's getName() returns "A".
            return checkItem.equals(item) || text(checkItem).equals(text(item));
        }

        public PopupWindow show(View anchor) {
            return show(anchor, 0, 0);
        }

        public PopupWindow show(View anchor, int xOff, int yOff) {
            Popup popup = new Popup(context);
            // TextAdapter shares the builder's item list and check settings, so changes to the
            // builder made before rows are drawn still show up.
            popup.setAdapter(adapter != null ? adapter : new TextAdapter(this));
            popup.setOnItemClickListener(onItemClickListener);
            // showAsDropDown places the popup below the anchor, shifted by the given offsets.
            popup.showAsDropDown(anchor, xOff, yOff);
            return popup;
        }
    }

    private static class TextAdapter extends Popup.ListAdapter<Object> {

        private final Builder builder;

        TextAdapter(Builder builder) {
            super(builder.items);
            this.builder = builder;
        }

        @Override
        public View convert(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when one is given, but restyles it on every call.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            int padding = UiUtils.dp2px(context, 12f);
            // Horizontal padding is a third more than vertical. Example: at density 2, 12 dp gives
            // 24 px vertical and 32 px horizontal.
            textView.setPadding(padding * 4 / 3, padding, padding * 4 / 3, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(15);
            textView.setText(text(getItem(position)));
            textView.setTextColor(builder.isChecked(position) ? Color.parseColor("#F40C0C") : Color.parseColor("#333333"));
            return textView;
        }
    }
}
