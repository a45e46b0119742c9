/*
 * Paged-list fragment that hands ListHelper its list, adapter, page data and refresh layout
 * through the Host interface. After the content view is inflated, prepare finds the RecyclerView
 * and the optional SwipeRefreshLayout, builds the adapter and lets ListHelper wire clicks,
 * load-more and pull-to-refresh. Subclasses implement onLoad(boolean) to fetch a page and report
 * back through onLoadSuccess or showErrorView. ListHelper then updates the rows, the paging state
 * and the empty view.
 */
package cn.solsarex.android.common.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.solsarex.android.common.entity.BaseListData;
import cn.solsarex.android.common.ui.list.ListHelper;
import cn.solsarex.android.saas.sales.R;

/**
 * 分页列表 Fragment (顺序同 toolbar.ListActivity): 内容创建后找到 recycler_view (和可选的 swipe_refresh_layout),
 * adapter = onCreateAdapter(); 第一次可见时 onLoad(): isAutoLoad() 时 refresh() -> onLoad(false)。
 */
public abstract class ListFragment<A extends BaseQuickAdapter<?, ?>, T> extends ProgressFragment implements ListHelper.Host<T> {

    protected ArrayList<T> list = new ArrayList<>();
    protected A adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts as a page with offset 0 and no next page, so fullPage and onPageSuccess have non-null
     * data before the first response arrives.
     */
    protected BaseListData<T> listData = ListHelper.emptyListData();

    @Override
    protected int onCreateContentResId() {
        return R.layout.common_list;
    }

    @Override
    void prepare(View root) {
        super.prepare(root);
        recyclerView = ListHelper.find(root, R.id.recycler_view, RecyclerView.class);
        swipeRefreshLayout = ListHelper.find(root, R.id.swipe_refresh_layout, SwipeRefreshLayout.class);
        // The adapter is created before bind, so listeners and load-more are attached to the same
        // instance the RecyclerView shows.
        adapter = onCreateAdapter();
        ListHelper.bind(this, recyclerView, swipeRefreshLayout, adapter, onCreateLayoutManager());
    }

    protected abstract A onCreateAdapter();

    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onLoad() {
        if (isAutoLoad()) refresh();
    }

    /**
     * Retry and resume reloads go straight to the first page, regardless of isAutoLoad.
     */
    @Override
    void reload() {
        onLoad(false);
    }

    public abstract void onLoad(boolean isLoadMore);

    @Override
    public void refresh() {
        onLoad(false);
    }

    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    public void onLoadSuccess(BaseListData<T> data) {
        // Only this overload stores the returned page data. The List overload leaves listData as
        // it was, and it always ends paging because it passes no page.
        listData = ListHelper.onLoadSuccess(this, data);
    }

    public void onLoadSuccess(List<T> data) {
        ListHelper.onLoadSuccess(this, data);
    }

    public void onPageSuccess() {
        ListHelper.onPageSuccess(this);
    }

    protected void showListEmpty() {
        ListHelper.showListEmpty(this);
    }

    @Override
    public void showErrorView(String errMsg) {
        super.showErrorView(errMsg);
        ListHelper.onPageFailed(this);
    }

    @Override
    public ArrayList<T> list() {
        return list;
    }

    @Override
    public BaseQuickAdapter<?, ?> adapter() {
        return adapter;
    }

    @Override
    public BaseListData<T> listData() {
        return listData;
    }

    @Override
    public SwipeRefreshLayout swipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onListShown() {
        showContentView();
        showListEmpty();
    }
}
