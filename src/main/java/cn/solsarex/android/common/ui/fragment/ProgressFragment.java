/*
 * Wraps a subclass's content layout in a frame with loading and error views, and drives the first
 * load and any repeat loads. onCreateView inflates the frame, nests the content layout inside it
 * and wires the retry button. onViewCreated resets the load flags, then calls prepare and onInit
 * in that order. The first lazy load calls onLoad and marks the load complete; later resumes
 * reload only when isOpenResumeLoad allows it. contentShown makes a failure after content was
 * displayed keep that content instead of switching to the error page.
 */
package cn.solsarex.android.common.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.R;

/**
 * 带加载中/错误页的 Fragment。
 * onCreateView: 内容布局 getContentResId() (默认 onCreateContentResId()); onViewCreated: onInit(view, savedInstanceState);
 * 第一次可见: onLazyLoad() -> onLoad(); 之后每次 resume: isLoadComplete() 且 isOpenResumeLoad() 时再次加载。
 */
public abstract class ProgressFragment extends LazyFragment implements IPageView {

    private ViewGroup progressContent;
    private View loadingView;
    private View errorView;
    private TextView errorText;
    private boolean loadComplete;
    /**
     * Set by showContentView and reset for each new view. It decides whether showErrorView
     * replaces the content or leaves it visible.
     */
    private boolean contentShown;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_layout_progress, container, false);
        progressContent = root.findViewById(R.id.common_progress_content);
        loadingView = root.findViewById(R.id.common_progress_loading);
        errorView = root.findViewById(R.id.common_progress_error);
        errorText = root.findViewById(R.id.common_progress_error_text);
        root.findViewById(R.id.common_progress_retry).setOnClickListener(v -> {
            showLoadingView();
            reload();
        });
        int contentResId = getContentResId();
        // A resource id of 0 means no content layout, which leaves the frame with only the loading
        // and error views.
        if (contentResId != 0) inflater.inflate(contentResId, progressContent, true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadComplete = false;
        contentShown = false;
        prepare(view);
        onInit(view, savedInstanceState);
    }

    /**
     * 内容已创建, onInit 之前
     */
    void prepare(View root) {
    }

    @Override
    public void onResume() {
        // Read before super.onResume, because that call may run the first lazy load. Without this,
        // the very first resume would load twice: once lazily and once as a resume reload, since
        // loadComplete is already true by then.
        boolean loadedBefore = isLazyLoaded();
        super.onResume();
        if (loadedBefore && isLoadComplete() && isOpenResumeLoad()) reload();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        onLoad();
        // Set after onLoad returns, so it means the first request was started, not that its result
        // arrived.
        loadComplete = true;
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

    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
    }

    public void onLoad() {
    }

    protected boolean isOpenResumeLoad() {
        return false;
    }

    /**
     * 首次加载是否已完成 (第一次可见时的 onLoad() 已调用)
     */
    protected boolean isLoadComplete() {
        return loadComplete;
    }

    protected IPageView getPageView() {
        return this;
    }

    public void showLoadingView() {
        // Null before onCreateView has run; the show methods then do nothing.
        if (progressContent == null) return;
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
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
        if (contentShown) {
            progressContent.setVisibility(View.VISIBLE);
            return;
        }
        // A null or empty message falls back to the default failure text.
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
