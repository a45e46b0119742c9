/*
 * Base for fragments that act as IBaseView. bindUntilDestroy hands out an RxLifecycle transformer,
 * so any subscription composed with it ends at the fragment's DESTROY event.
 */
package cn.solsarex.android.common.ui.fragment;

import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.trello.rxlifecycle4.components.support.RxFragment;

import cn.solsarex.android.common.mvp.IBaseView;

/**
 * Fragment 基类: 请求绑定到 Fragment 的生命周期
 */
public abstract class BaseFragment extends RxFragment implements IBaseView {

    /**
     * 请求在 Fragment 销毁时结束
     */
    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }
}
