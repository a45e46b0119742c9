package cn.solsarex.android.saas.sales.ui.module.order;

import org.reactivestreams.Subscription;

import cn.solsarex.android.common.util.ToastUtils;
import io.reactivex.rxjava3.core.FlowableSubscriber;

/**
 * Subscriber that only needs onNext: it takes every item, shows an error's message as a toast and
 * ignores completion.
 */
public abstract class BaseSubscriber<T> implements FlowableSubscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable t) {
        if (t.getMessage() != null) ToastUtils.show(t.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
