/*
 * Forwards to flowable.RxHelper.ioMainThread(), so both packages hand out the same transformer
 * type.
 */
package cn.solsarex.android.common.http;

/**
 * 线程切换: 在io线程执行, 在主线程回调 (见 flowable.RxHelper)
 */
public class RxHelper {

    public static <T> cn.solsarex.android.common.http.flowable.RxHelper.IoMainTransformer<T> ioMainThread() {
        return cn.solsarex.android.common.http.flowable.RxHelper.ioMainThread();
    }
}
