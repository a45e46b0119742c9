/*
 * Changes only the content layout of ListActivity to a pull-to-refresh list layout; loading and
 * paging behaviour are inherited unchanged.
 */
package cn.solsarex.android.common.ui.activity.toolbar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.solsarex.android.saas.sales.R;

/**
 * 带标题栏, 可下拉刷新的分页列表 (见 ListActivity); 默认布局是 swipe_refresh_layout 里的 recycler_view
 */
public abstract class PullToRefreshActivity<A extends BaseQuickAdapter<?, ?>, T> extends ListActivity<A, T> {

    @Override
    protected int onCreateContentResId() {
        return R.layout.common_pull_to_refresh;
    }
}
