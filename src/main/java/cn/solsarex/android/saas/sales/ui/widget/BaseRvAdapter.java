/*
 * Generic base for `RecyclerView` adapters that keeps the backing list, inflater, context,
 * resources and a shared click callback. Subclasses create and bind view holders. The list helpers
 * here change `mDatas` and send the matching notify calls. `onDestroy` drops every reference:
 * afterwards `getItemCount` is 0, `addAll` and `addItem` create a new list, and nothing can be
 * inflated.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final String TAG = BaseRvAdapter.class.getSimpleName();
    private static final String LOG_PREFIX = " -- Sam.RT -- ";

    protected LayoutInflater mInflater = null;
    /**
     * May be null after `onDestroy` or `setDatas(null)`; `getItemCount` treats null as empty.
     */
    protected List<T> mDatas = null;

    protected Context mContext = null;
    protected ItemClickListener mItemClickListener = null;
    protected Resources mRes = null;

    protected int countHeader = 0;

    public BaseRvAdapter(Context context) {
        this.mContext = context;
        mDatas = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
        mRes = context.getResources();
    }

    /**
     * The given list is kept as is, so later changes the caller makes to it show only after a
     * notify.
     */
    public BaseRvAdapter(Context context, List<T> datas) {
        this.mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
        mRes = context.getResources();
    }

    public void setHeaderCount(int countHeader) {
        this.countHeader = countHeader;
    }

    /**
     * Call only when the adapter is no longer attached, since binding afterwards has no inflater,
     * context or resources.
     */
    public void onDestroy() {
        mInflater = null;
        if (mDatas != null) mDatas.clear();
        mDatas = null;
        mContext = null;
        mItemClickListener = null;
        countHeader = 0;
        mRes = null;
    }

    /**
     * Replaces the reference and redraws everything; a null list shows as empty.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * With no list, the incoming list is copied. Otherwise the range starts at the old size. For
     * example, 5 existing rows plus 3 new ones give inserted positions 5 to 7.
     */
    public void addAll(List<T> datas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>(datas);
            notifyItemRangeInserted(0, datas.size());
        } else {
            int start = getItemCount();
            int count = datas.size();
            notifyItemRangeInserted(start, count);
            mDatas.addAll(datas);
            notifyItemRangeChanged(start, count);
        }
    }

    /**
     * The new row goes at the old size, so 4 existing rows put the new one at position 4.
     */
    public void addItem(T data) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            mDatas.add(data);
            notifyItemInserted(0);
        } else {
            int start = getItemCount();
            notifyItemInserted(start);
            mDatas.add(data);
            notifyItemChanged(start);
        }
    }

    /**
     * Inserts only into a non-empty list. On an empty or null list, `data` is dropped, and a null
     * list is replaced by an empty one. The changed-range count is the new total size, which
     * covers every row from `position` onward.
     */
    public void insertItem(int position, T data) {
        if (mDatas != null && mDatas.size() > 0) {
            notifyItemInserted(position);
            mDatas.add(position, data);
            notifyItemRangeChanged(position, getItemCount());
        } else if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
    }

    /**
     * Throws `NullPointerException` for a null or empty list. An index out of range fails inside
     * `List.remove`.
     */
    public void removeItem(int position) {
        if (mDatas != null && mDatas.size() > 0) {
            notifyItemRemoved(position);
            mDatas.remove(position);
            notifyItemRangeChanged(position, getItemCount());
        } else {
            throw new NullPointerException(LOG_PREFIX + "List<T> not initialized or list<T>.size is 0.");
        }
    }

    /**
     * Throws `NullPointerException` for a null or empty list, even though the message describes
     * state rather than a null value.
     */
    public T getItem(int position) {
        if (mDatas != null && mDatas.size() > 0) {
            return mDatas.get(position);
        } else {
            throw new NullPointerException(LOG_PREFIX + "List<T> not initialized or list<T>.size is 0.");
        }
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Shared by subclasses, and each subclass decides which of the three callbacks it fires.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemSubViewClick(View subView, int position);

        void onItemLongClick(View view, int position);
    }

}
