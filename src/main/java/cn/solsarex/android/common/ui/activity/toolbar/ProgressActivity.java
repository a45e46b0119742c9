/*
 * Stacks a loading page, an error page and the real content inside one progress layout below the
 * toolbar, and calls the subclass hooks in a fixed order from onCreate. showLoadingView,
 * showContentView and showErrorView switch the three views. They also serve as the IPageView
 * methods, so an HttpObserver whose showPageView() returns this Activity updates them. The flags
 * loadComplete, contentShown and resumedOnce are only ever set to true.
 */
package cn.solsarex.android.common.ui.activity.toolbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.R;

/**
 * 带标题栏和加载中/错误页的 Activity。
 * onCreate: 内容布局 getContentResId() (默认 onCreateContentResId()) -> onPrepare() -> onInit() -> onLoad()。
 * onResume (第一次之后): isLoadComplete() 且 isOpenResumeLoad() 时再次 onLoad() (列表为 onLoad(false))。
 * 页面默认显示内容; showLoadingView()/showErrorView() 切换, 错误页的“重试”重新 onLoad()。
 */
public abstract class ProgressActivity extends ToolbarActivity implements IPageView {

    private ViewGroup progressContent;
    private View loadingView;
    private View errorView;
    private TextView errorText;
    private boolean loadComplete;
    private boolean contentShown;
    private boolean resumedOnce;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through ToolbarActivity.setContentView, so the progress layout sits below the
        // toolbar; the subclass content is inflated into its content container next.
        setContentView(R.layout.common_layout_progress);
        progressContent = findViewById(R.id.common_progress_content);
        loadingView = findViewById(R.id.common_progress_loading);
        errorView = findViewById(R.id.common_progress_error);
        errorText = findViewById(R.id.common_progress_error_text);
        findViewById(R.id.common_progress_retry).setOnClickListener(v -> {
            // Shows the loading page before reloading, so the error page disappears at once.
            showLoadingView();
            reload();
        });
        int contentResId = getContentResId();
        // A value of 0 means no content layout; subclasses can then add views themselves in
        // onPrepare.
        if (contentResId != 0) getLayoutInflater().inflate(contentResId, progressContent, true);
        onPrepare(savedInstanceState);
        onInit(savedInstanceState);
        onLoad();
        // Set as soon as onLoad() returns, whether or not a request it started has finished.
        loadComplete = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumedOnce skips the onResume that directly follows onCreate, so the first load is not
        // repeated; later returns to the screen reload.
        if (resumedOnce && isLoadComplete() && isOpenResumeLoad()) reload();
        resumedOnce = true;
    }

    /**
     * 重试和返回界面时的重新加载
     */
    void reload() {
        onLoad();
    }

    protected int getContentResId() {
        return onCreateContentResId();
    }

    protected int onCreateContentResId() {
        return 0;
    }

    /**
     * 内容布局已加载, onInit 之前
     */
    protected void onPrepare(@Nullable Bundle savedInstanceState) {
    }

    protected void onInit(@Nullable Bundle savedInstanceState) {
    }

    public void onLoad() {
    }

    /**
     * 返回界面时是否重新加载 (默认是; 表单、详情等页面覆盖为 false)
     */
    protected boolean isOpenResumeLoad() {
        return true;
    }

    /**
     * 首次加载是否已完成 (onCreate 里的 onLoad() 已调用)
     */
    protected boolean isLoadComplete() {
        return loadComplete;
    }

    protected IPageView getPageView() {
        return this;
    }

    /**
     * 查找当前界面中的控件
     */
    protected <T extends View> T view(int id) {
        return findViewById(id);
    }

    public void showLoadingView() {
        // Guards against calls made before onCreate has found the views.
        if (progressContent == null) return;
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // INVISIBLE keeps the content's layout space, unlike GONE.
        progressContent.setVisibility(View.INVISIBLE);
    }

    public void showContentView() {
        contentShown = true;
        if (progressContent == null) return;
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        progressContent.setVisibility(View.VISIBLE);
    }

    /**
     * 首次加载失败时显示错误页; 已有内容时保留内容
     */
    public void showErrorView(String errMsg) {
        if (progressContent == null) return;
        loadingView.setVisibility(View.GONE);
        // contentShown is never reset, so after one successful display, later failures only hide
        // the loading page and keep the content. For example, a failed refresh keeps the old list.
        if (contentShown) {
            progressContent.setVisibility(View.VISIBLE);
            return;
        }
        errorText.setText(errMsg == null || errMsg.isEmpty() ? "加载失败" : errMsg);
        errorView.setVisibility(View.VISIBLE);
        progressContent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void showContent() {
        showContentView();
    }

    @Override
    public void showError(String errMsg) {
        showErrorView(errMsg);
    }
}
