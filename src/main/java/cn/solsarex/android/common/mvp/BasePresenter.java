/*
 * Holds the view passed to the constructor in the field activity; getView() returns it.
 */
package cn.solsarex.android.common.mvp;

/**
 * Presenter: 持有它服务的界面
 */
public class BasePresenter<V> {

    protected V activity;

    public BasePresenter(V view) {
        this.activity = view;
    }

    public V getView() {
        return activity;
    }
}
