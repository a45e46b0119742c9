/*
 * Folds HttpObserver's three outcomes into two callbacks: values go to onSuccess, while API errors
 * and other failures both reach onFailure with the message. API errors still get the parent's
 * toast first, because super is called before onFailure.
 */
package cn.solsarex.android.common.http.flowable;

import android.content.Context;

/**
 * 简化的订阅者: 成功回调onSuccess, 任何失败回调onFailure(错误信息)
 */
public abstract class CommonSubscriber<T> extends HttpObserver<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(String msg);

    @Override
    protected void onSucceed(T t) {
        onSuccess(t);
    }

    @Override
    protected void onApiException(Context context, Integer code, String errMsg, T t) {
        super.onApiException(context, code, errMsg, t);
        onFailure(errMsg);
    }

    @Override
    protected void onFailed(Throwable e, String errMsg) {
        onFailure(errMsg);
    }
}
