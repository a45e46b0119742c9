/*
 * Page states that HttpObserver switches: showContent after each item and showError on failure.
 */
package cn.solsarex.android.common.mvp;

/**
 * 带加载中/内容/错误页的界面, HttpObserver.showPageView() 返回它
 */
public interface IPageView {

    void showLoading();

    void showContent();

    void showError(String errMsg);
}
