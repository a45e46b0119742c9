package cn.solsarex.android.common.mvp;

import com.trello.rxlifecycle4.LifecycleTransformer;

/**
 * 界面: 请求绑定到界面的生命周期, 销毁时结束
 */
public interface IBaseView {

    <T> LifecycleTransformer<T> bindUntilDestroy();
}
