/*
 * Holds the list state that ListHelper reads and writes through the Host accessors. It routes the
 * parent's load hooks into first-page and next-page requests.
 */
package cn.solsarex.android.common.ui.activity.toolbar;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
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
 * 带标题栏的分页列表。
 * onPrepare: 找到 recycler_view (和可选的 swipe_refresh_layout), adapter = onCreateAdapter(),
 * 布局 onCreateLayoutManager(), 点击转给 onItemClick/onItemChildClick, 加载更多转给 onLoad(true), 下拉转给 refresh()。
 * onLoad(): isAutoLoad() 时 refresh() -> onLoad(false)。子类的 onLoad(isLoadMore) 请求
 * listData.getPageStart(isLoadMore) 起的一页, 再把结果交给 onLoadSuccess(...)。
 */
public abstract class ListActivity<A extends BaseQuickAdapter<?, ?>, T> extends ProgressActivity implements ListHelper.Host<T> {

    protected ArrayList<T> list = new ArrayList<>();
    protected A adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts as ListHelper's empty page and is replaced by each paged result, so
     * getPageStart(true) on it gives the next offset. For example, a first page at 0 with 20 items
     * makes load-more request 20.
     */
    protected BaseListData<T> listData = ListHelper.emptyListData();

    @Override
    protected int onCreateContentResId() {
        return R.layout.common_list;
    }

    @Override
    protected void onPrepare(@Nullable Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
        // The views are looked up from the window's content root, so they may sit anywhere under
        // it.
        View root = findViewById(android.R.id.content);
        recyclerView = ListHelper.find(root, R.id.recycler_view, RecyclerView.class);
        swipeRefreshLayout = ListHelper.find(root, R.id.swipe_refresh_layout, SwipeRefreshLayout.class);
        adapter = onCreateAdapter();
        ListHelper.bind(this, recyclerView, swipeRefreshLayout, adapter, onCreateLayoutManager());
    }

    protected abstract A onCreateAdapter();

    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * 是否在打开时自动加载第一页
     */
    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onLoad() {
        if (isAutoLoad()) refresh();
    }

    @Override
    void reload() {
        // Retry and return-to-screen reloads call onLoad(false) directly. They therefore reload
        // the first page even when isAutoLoad() is false, unlike the initial onLoad().
        onLoad(false);
    }

    public abstract void onLoad(boolean isLoadMore);

    /**
     * 重新加载第一页
     */
    @Override
    public void refresh() {
        onLoad(false);
    }

    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    /**
     * 一页数据: 偏移量为 0 时替换列表, 否则追加; isPageNext() 且这页满时能继续加载更多 (见 ListHelper)
     */
    public void onLoadSuccess(BaseListData<T> data) {
        listData = ListHelper.onLoadSuccess(this, data);
    }

    /**
     * 不分页的数据: 替换列表
     */
    public void onLoadSuccess(List<T> data) {
        // Unlike the paged overload, this leaves listData unchanged.
        ListHelper.onLoadSuccess(this, data);
    }

    /**
     * 一页已显示: 结束下拉和加载更多
     */
    public void onPageSuccess() {
        ListHelper.onPageSuccess(this);
    }

    /**
     * 列表为空时显示空页
     */
    protected void showListEmpty() {
        ListHelper.showListEmpty(this);
    }

    @Override
    public void showErrorView(String errMsg) {
        // The parent keeps content that is already shown; ListHelper.onPageFailed then runs for
        // the list.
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
        // Shows the content first; showListEmpty() can then switch to the empty page.
        showContentView();
        showListEmpty();
    }
}
