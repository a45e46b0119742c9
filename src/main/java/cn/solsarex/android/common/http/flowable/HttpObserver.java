/*
 * Subscribes to an http result stream and turns its events into callbacks and UI effects: a
 * non-cancelable progress dialog while the request runs, toasts for errors, and an IPageView
 * switched between content and error. A single done flag is set on the first terminal event or on
 * dispose and is never cleared. It makes onError, onComplete and dispose finish only once and
 * drops later events, so each instance serves one subscription. getContext() and onBefore() both
 * ask showProgressDialog() for the screen.
 */
package cn.solsarex.android.common.http.flowable;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import org.reactivestreams.Subscription;

import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.common.util.CommonUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.common.util.UiUtils;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * http响应的订阅者 (RxJava 2/3 的 Flowable, 以及 RxJava 3 的 Observable).
 * 顺序: onBefore -> onSucceed | onApiException / onFailed -> onFinish.
 */
public abstract class HttpObserver<T> implements FlowableSubscriber<T>, Observer<T>, Disposable {

    private Subscription subscription;
    private Disposable disposable;
    private ProgressDialog progressDialog;
    private boolean done;
    /** code of the last API error (null until one arrives) */
    protected Integer code;
    /** the value last delivered to onSucceed */
    protected T t;

    @Override
    public final void onSubscribe(Subscription s) {
        subscription = s;
        onBefore();
        // Requests everything at once; a Flowable emits nothing until something is requested.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        disposable = d;
        onBefore();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(T t) {
        if (done) return;
        try {
            // ResponseTransformer emits EMPTY in place of null data, because RxJava forbids null
            // items; it is turned back into null here.
            this.t = t == ResponseTransformer.EMPTY ? null : t;
            onSucceed(this.t);
            IPageView pageView = showPageView();
            if (pageView != null) pageView.showContent();
        } catch (Exception e) {
            if (subscription != null) subscription.cancel();
            if (disposable != null) disposable.dispose();
            onError(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onError(Throwable e) {
        if (done) return;
        done = true;
        String errMsg;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            errMsg = apiException.getMessage();
            // Kept in the protected field so that subclasses can read the last API error code
            // after onError.
            code = apiException.getCode();
            // The data is cast to T without a check; it is whatever the response carried in its
            // data field.
            onApiException(getContext(), apiException.getCode(), errMsg, (T) apiException.getData());
        } else {
            // Any other Throwable, including one thrown by onSucceed, is toasted here unless
            // showToast() is false; API errors are toasted only through onApiException.
            errMsg = e.getMessage() == null ? "网络异常，请稍后重试" : e.getMessage();
            if (showToast()) ToastUtils.show(errMsg);
            onFailed(e, errMsg);
        }
        IPageView pageView = showPageView();
        if (pageView != null) pageView.showError(errMsg);
        finish();
    }

    @Override
    public void onComplete() {
        if (done) return;
        done = true;
        finish();
    }

    private void finish() {
        // Dismissing can throw once the dialog's window is gone; the error is swallowed so that
        // onFinish still runs.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        progressDialog = null;
        onFinish();
    }

    private Context getContext() {
        Context context = showProgressDialog();
        // Falls back to the last Activity recorded by BaseActivity, then to UiUtils.getContext().
        if (context == null) context = CommonUtils.appCompatActivity;
        return context != null ? context : UiUtils.getContext();
    }

    /**
     * 请求开始前; 默认在showProgressDialog()给出的界面上显示进度框
     */
    protected void onBefore() {
        Context context = showProgressDialog();
        // A finishing Activity gets no dialog. The dialog cannot be cancelled by the user, so it
        // stays up until finish() runs.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    protected abstract void onSucceed(T t) throws Exception;

    /**
     * 网络等非接口错误
     */
    protected void onFailed(Throwable e, String errMsg) {
    }

    /**
     * 接口返回非成功code
     */
    protected void onApiException(Context context, Integer code, String errMsg, T t) {
        if (showToast(code) && errMsg != null && !errMsg.isEmpty()) {
            ToastUtils.show(errMsg);
        }
    }

    protected void onFinish() {
    }

    protected boolean showToast() {
        return true;
    }

    /**
     * Defaults to the code-independent showToast(); override it to silence particular codes.
     */
    protected boolean showToast(Integer code) {
        return showToast();
    }

    /**
     * 返回非null时请求期间显示进度框
     */
    protected Context showProgressDialog() {
        return null;
    }

    protected IPageView showPageView() {
        return null;
    }

    @Override
    public void dispose() {
        // Remembered so that disposing after completion does not run onFinish a second time.
        boolean wasDone = done;
        done = true;
        if (subscription != null) subscription.cancel();
        if (disposable != null) disposable.dispose();
        if (!wasDone) finish();
    }

    @Override
    public boolean isDisposed() {
        // Also true after normal completion or an error, not only after dispose.
        return done;
    }
}
