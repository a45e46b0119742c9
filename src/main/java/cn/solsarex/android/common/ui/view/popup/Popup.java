/*
 * A full-width popup window holding a ListView. Rows come from a Popup.ListAdapter, and clicking a
 * row notifies the listener with the window and the row position, then dismisses the popup. The
 * popup is focusable, closes on outside touches and has a translucent dark window background.
 */
package cn.solsarex.android.common.ui.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表弹窗: ListView 显示 ListAdapter 的行, 点击一行通知 OnItemClickListener 后关闭
 */
public class Popup extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(PopupWindow window, View view, int position);
    }

    /**
     * 弹窗列表的 adapter: 子类在 convert 里创建行
     */
    public abstract static class ListAdapter<T> extends BaseAdapter {

        protected Context context;
        protected List<T> list;

        public ListAdapter(List<T> list) {
            // A null list becomes an empty one, so getCount and getItem work on a real list.
            this.list = list != null ? list : new ArrayList<>();
        }

        void attach(Context context) {
            // Set by Popup.setAdapter before rows are built, so convert and getColor have a
            // context to use.
            this.context = context;
        }

        protected int getColor(int resId) {
            return ContextCompat.getColor(context, resId);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public T getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Falls back to the parent's context when the adapter was given to a ListView directly
            // rather than through Popup.setAdapter.
            if (context == null) context = parent.getContext();
            return convert(position, convertView, parent);
        }

        public abstract View convert(int position, View convertView, ViewGroup parent);
    }

    private final ListView listView;
    private OnItemClickListener onItemClickListener;

    public Popup(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(this, view, position);
            // Every row click closes the popup once the listener returns.
            dismiss();
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with outside touch enabled lets a tap outside or the back key dismiss
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void setAdapter(ListAdapter<?> adapter) {
        if (adapter != null) adapter.attach(listView.getContext());
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ListView getListView() {
        return listView;
    }
}
