/*
 * Wraps every content view in a frame with an AppBarLayout and a Toolbar on top.
 * ensureToolbarFrame() inflates the frame lazily and only once; each setContentView, getToolbar()
 * and getAppBarLayout() call runs it first. Later setContentView calls replace only the content
 * below the bar. A title set with setToolbarTitle is kept in fields, so it survives until the
 * frame exists and is not replaced by the default title in onPostCreate. setToolbarContainer puts
 * a custom view inside the Toolbar or in place of it.
 */
package cn.solsarex.android.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.appbar.AppBarLayout;

import cn.solsarex.android.common.ui.view.Toolbar;
import cn.solsarex.android.saas.sales.R;

/**
 * 带标题栏的 Activity: setContentView 的内容放在标题栏下面。
 * 标题为 setToolbarTitle 设的, 否则 getToolbarTitle() (默认 onCreateToolbarTitle(), 即 Activity 的 label),
 * 返回键调用 onBackPressed()。
 */
public abstract class ToolbarActivity extends BaseActivity {

    /**
     * 子类添加的默认菜单项的 id
     */
    public static final int MENU_ITEM_DEFAULT_ID = 0x1001;

    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar;
    private FrameLayout contentContainer;
    private View toolbarContainer;
    private CharSequence toolbarTitle;
    /**
     * Kept apart from toolbarTitle so that an explicit null title is kept instead of falling back
     * to the default.
     */
    private boolean toolbarTitleSet;

    private void ensureToolbarFrame() {
        // A non-null contentContainer marks that the frame is already built.
        if (contentContainer != null) return;
        // Calls the superclass version directly so that the frame becomes the window content
        // instead of being nested into itself.
        super.setContentView(R.layout.common_activity_toolbar);
        appBarLayout = findViewById(R.id.common_app_bar_layout);
        toolbar = findViewById(R.id.common_toolbar);
        contentContainer = findViewById(R.id.common_toolbar_content);
        try {
            // setSupportActionBar throws IllegalStateException when the theme already provides an
            // ActionBar. The up-button setup is then skipped, but the Toolbar still shows.
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        } catch (IllegalStateException ignored) {
            // 主题自带 ActionBar 时只用 Toolbar 本身
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (toolbarTitleSet) toolbar.setTitle(toolbarTitle);
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureToolbarFrame();
        // Removing the old children makes setContentView replace the content rather than stack it.
        contentContainer.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureToolbarFrame();
        contentContainer.removeAllViews();
        contentContainer.addView(view, params);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 标题在子类的 onCreate 完成后取 (Activity 此时也会把 label 写到标题栏); 子类自己设的标题不被 getToolbarTitle() 覆盖
        if (toolbar != null && toolbarContainer == null) toolbar.setTitle(toolbarTitleSet ? toolbarTitle : getToolbarTitle());
    }

    public Toolbar getToolbar() {
        // Builds the frame if needed, so calling this before setContentView installs the empty
        // frame as the content.
        ensureToolbarFrame();
        return toolbar;
    }

    public AppBarLayout getAppBarLayout() {
        ensureToolbarFrame();
        return appBarLayout;
    }

    protected CharSequence getToolbarTitle() {
        return toolbarTitleSet ? toolbarTitle : onCreateToolbarTitle();
    }

    protected CharSequence onCreateToolbarTitle() {
        return getTitle();
    }

    public void setToolbarTitle(CharSequence title) {
        toolbarTitle = title;
        toolbarTitleSet = true;
        // Before the frame exists only the fields are set, and ensureToolbarFrame applies them
        // later.
        if (toolbar != null) toolbar.setTitle(title);
    }

    /**
     * 用 view 替换标题栏 (view 自己处理返回)
     */
    public void setToolbarContainer(View view) {
        setToolbarContainer(view, false);
    }

    /**
     * inToolbar 为 true 时 view 放进标题栏 (保留返回键, 不显示标题), 否则 view 替换整个标题栏
     */
    public void setToolbarContainer(View view, boolean inToolbar) {
        ensureToolbarFrame();
        // The previous custom view is detached so that repeated calls do not pile up views.
        // Passing null stops after this step and leaves the Toolbar's visibility and title as the
        // last call set them.
        if (toolbarContainer != null && toolbarContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) toolbarContainer.getParent()).removeView(toolbarContainer);
        }
        toolbarContainer = view;
        if (view == null) return;
        // addView throws for a view that already has a parent, so the view is detached first.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        if (inToolbar) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle(null);
            ActionBar actionBar = getSupportActionBar();
            // The ActionBar title is switched off as well, so no title shows next to the view.
            if (actionBar != null) actionBar.setDisplayShowTitleEnabled(false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            toolbar.addView(view, new androidx.appcompat.widget.Toolbar.LayoutParams(
                    params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    params != null ? params.height : ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            toolbar.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Height example: a view with a height of 120px keeps it, while one with MATCH_PARENT
            // or no params gets WRAP_CONTENT. The width always fills the bar.
            appBarLayout.addView(view, new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    params != null && params.height != ViewGroup.LayoutParams.MATCH_PARENT ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
