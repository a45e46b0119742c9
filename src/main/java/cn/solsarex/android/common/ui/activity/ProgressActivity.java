/*
 * Same as the toolbar ProgressActivity, but hides the AppBarLayout after every setContentView.
 * Because the parent's onCreate calls setContentView for its progress layout, the bar is gone from
 * the start.
 */
package cn.solsarex.android.common.ui.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * 没有标题栏的 ProgressActivity (加载中/错误页, onInit/onLoad 的顺序见 toolbar.ProgressActivity)
 */
public abstract class ProgressActivity extends cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getAppBarLayout().setVisibility(View.GONE);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getAppBarLayout().setVisibility(View.GONE);
    }
}
