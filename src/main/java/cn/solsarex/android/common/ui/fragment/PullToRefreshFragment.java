/*
 * Changes only the content layout of ListFragment to a pull-to-refresh list; any swipe layout it
 * contains is bound to refresh() by ListFragment.
 */
package cn.solsarex.android.common.ui.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.solsarex.android.saas.sales.R;

/**
 * 可下拉刷新的分页列表 Fragment (见 ListFragment); 默认布局是 swipe_refresh_layout 里的 recycler_view
 */
public abstract class PullToRefreshFragment<A extends BaseQuickAdapter<?, ?>, T> extends ListFragment<A, T> {

    @Override
    protected int onCreateContentResId() {
        return R.layout.common_pull_to_refresh;
    }
}
