/*
 * Hides only the Toolbar after each setContentView, not the AppBarLayout, so a view placed there
 * by setToolbarContainer(view) still shows. setToolbarContainer(view, true) makes the Toolbar
 * visible again.
 */
package cn.solsarex.android.common.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 没有默认标题栏的下拉刷新列表 (见 toolbar.ListActivity); 布局自带标题时用 setToolbarContainer 放入
 */
public abstract class PullToRefreshActivity<A extends BaseQuickAdapter<?, ?>, T>
        extends cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity<A, T> {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getToolbar().setVisibility(View.GONE);
    }
}
