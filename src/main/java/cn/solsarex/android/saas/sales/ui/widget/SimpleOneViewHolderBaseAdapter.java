/*
 * Base for ListView adapters that inflate a single row layout and look up each row's views only
 * once. The framework-facing getView inflates a row only when no recycled view is passed, keeps a
 * ViewHolder in the row's tag, and hands both to the subclass's three-argument getView. The
 * adapter owns its list, and addAll and clear change it and notify the ListView.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ListView 适配器: 每行同一个布局 (getItemResource), 行内的控件经 ViewHolder 缓存查找.
 */
public abstract class SimpleOneViewHolderBaseAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Owned by the adapter and never replaced, so getData returns the live list.
     */
    protected final List<T> data = new ArrayList<>();

    public SimpleOneViewHolderBaseAdapter(Context context) {
        this.context = context;
    }

    /** 行布局 */
    public abstract int getItemResource();

    /** 绑定一行, 返回 convertView */
    public abstract View getView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    /**
     * Changes made through this list show only after notifyDataSetChanged.
     */
    public List<T> getData() {
        return data;
    }

    public void addAll(Collection<? extends T> items) {
        // A null collection adds nothing but still triggers a redraw.
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row gets a new holder; a recycled row already carries one in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The subclass binds the row and returns the view to display.
        return getView(position, convertView, holder);
    }

    /** 缓存一行中按 id 找到的控件 */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // The first lookup of an id searches the row; later lookups come from the SparseArray.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
