/*
 * Holds the paging logic shared by list screens, which expose their state through Host. bind
 * attaches item-click, load-more and pull-to-refresh callbacks. onLoadSuccess replaces or appends
 * rows, decides whether another page may exist and stops the refresh and load-more indicators;
 * onPageFailed stops them after an error. Each success path ends in Host.onListShown, where hosts
 * show their content and the empty view.
 */
package cn.solsarex.android.common.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.solsarex.android.common.entity.BaseListData;
import cn.solsarex.android.saas.sales.R;

/**
 * 分页列表的共同逻辑 (列表 Activity 和 Fragment 共用)
 */
public final class ListHelper {

    /**
     * 列表界面
     */
    public interface Host<T> {
        ArrayList<T> list();

        BaseQuickAdapter<?, ?> adapter();

        BaseListData<T> listData();

        SwipeRefreshLayout swipeRefreshLayout();

        void onLoad(boolean isLoadMore);

        void refresh();

        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

        void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

        /**
         * 一页已显示
         */
        void onListShown();
    }

    private ListHelper() {
    }

    /**
     * 加载前的空数据: 偏移量 0, 没有下一页
     */
    public static <T> BaseListData<T> emptyListData() {
        return new BaseListData<T>() {
            @Override
            public Integer getPageStart() {
                return 0;
            }

            @Override
            public boolean isPageNext() {
                return false;
            }
        };
    }

    /**
     * root 下 id 为 id 的 view; 没有时 root 下唯一的 type 类型的 view, 否则 null
     */
    public static <V extends View> V find(View root, int id, Class<V> type) {
        if (root == null) return null;
        View view = root.findViewById(id);
        // isInstance is false for null, so a missing id falls through to the search by type.
        if (type.isInstance(view)) return type.cast(view);
        List<V> found = new ArrayList<>();
        collect(root, type, found);
        // Zero matches or several matches give null, so an ambiguous layout never binds an
        // arbitrary view.
        return found.size() == 1 ? found.get(0) : null;
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, found);
        }
    }

    public static <T> void bind(Host<T> host, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout,
                                BaseQuickAdapter<?, ?> adapter, RecyclerView.LayoutManager layoutManager) {
        if (adapter != null) {
            adapter.setOnItemClickListener(host::onItemClick);
            adapter.setOnItemChildClickListener(host::onItemChildClick);
            // Only adapters with LoadMoreModule get the scroll-to-end trigger; other adapters show
            // a single page.
            if (adapter instanceof LoadMoreModule) {
                adapter.getLoadMoreModule().setOnLoadMoreListener(() -> host.onLoad(true));
            }
        }
        if (recyclerView != null) {
            // A layout manager already set in XML or by the host is kept; the supplied one is used
            // only when none exists.
            if (recyclerView.getLayoutManager() == null) recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        if (swipeRefreshLayout != null) swipeRefreshLayout.setOnRefreshListener(host::refresh);
    }

    /**
     * 偏移量为 0 (或没有) 时替换列表, 否则追加; 返回新的 listData
     */
    public static <T> BaseListData<T> onLoadSuccess(Host<T> host, BaseListData<T> data) {
        if (data == null) {
            // A null response is treated as an empty last page: rows already in the list stay,
            // load-more ends, and the empty view can show.
            BaseListData<T> empty = emptyListData();
            onLoadSuccess(host, Collections.<T>emptyList(), empty);
            return empty;
        }
        Integer start = data.getPageStart();
        if (start == null || start == 0) host.list().clear();
        onLoadSuccess(host, data.getList_(), data);
        return data;
    }

    public static <T> void onLoadSuccess(Host<T> host, List<T> items) {
        host.list().clear();
        onLoadSuccess(host, items, null);
    }

    private static <T> void onLoadSuccess(Host<T> host, List<T> items, BaseListData<T> page) {
        // hasNext needs both the server flag and a full page. Example: a first page (offset 0)
        // with 10 rows and isPageNext true gives hasNext true. With 7 rows it is false even though
        // the server reports more. fullPage reads host.listData(), which ListFragment still holds
        // as the previous page, because it stores the result only after this returns.
        boolean hasNext = page != null && page.isPageNext() && size(items) >= fullPage(host, page);
        if (items != null) host.list().addAll(items);
        if (host.adapter() != null) host.adapter().notifyDataSetChanged();
        finish(host, hasNext);
    }

    /**
     * 一页不满就是最后一页 (按页码分页的列表 start / 15 + 1 否则会再取同一页)。满页的行数: 第一页 10
     * (列表请求的最小的页), 后面的页是前一页的行数, 最多 15 (按页码分页的列表的页)
     */
    private static int fullPage(Host<?> host, BaseListData<?> page) {
        Integer start = page.getPageStart();
        // Later pages compare against the previous page's row count, capped at 15. Example: the
        // previous page had 15 rows and this one has 12, so 12 < 15 and loading ends. If the
        // previous page had 8 rows, then 8 is the threshold.
        return start == null || start == 0 ? 10 : Math.min(size(host.listData().getList_()), 15);
    }

    private static int size(List<?> items) {
        return items == null ? 0 : items.size();
    }

    public static <T> void onPageSuccess(Host<T> host) {
        BaseListData<T> page = host.listData();
        // Stops the indicators using only the stored page's isPageNext, without touching the rows
        // or applying the page-size check.
        finish(host, page != null && page.isPageNext());
    }

    public static <T> void onPageFailed(Host<T> host) {
        SwipeRefreshLayout refreshLayout = host.swipeRefreshLayout();
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        BaseQuickAdapter<?, ?> adapter = host.adapter();
        // loadMoreFail is called only while a load-more is running, so a failed refresh does not
        // put the load-more footer into its failed state.
        if (adapter instanceof LoadMoreModule && adapter.getLoadMoreModule().isLoading()) {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    private static <T> void finish(Host<T> host, boolean hasNext) {
        SwipeRefreshLayout refreshLayout = host.swipeRefreshLayout();
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        BaseQuickAdapter<?, ?> adapter = host.adapter();
        if (adapter instanceof LoadMoreModule) {
            if (hasNext) adapter.getLoadMoreModule().loadMoreComplete();
            else adapter.getLoadMoreModule().loadMoreEnd(host.list().isEmpty());
        }
        host.onListShown();
    }

    /**
     * 列表为空时给 adapter 设空页 (adapter 已有空页时不变)
     */
    public static <T> void showListEmpty(Host<T> host) {
        BaseQuickAdapter<?, ?> adapter = host.adapter();
        // Skipped when the adapter is not yet attached to a RecyclerView, because the empty view
        // is inflated against that RecyclerView's context and parent.
        if (adapter == null || adapter.hasEmptyView() || adapter.getRecyclerViewOrNull() == null) return;
        RecyclerView recyclerView = adapter.getRecyclerViewOrNull();
        View empty = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.common_empty_view, recyclerView, false);
        adapter.setEmptyView(empty);
    }
}
