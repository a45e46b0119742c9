/*
 * Supplies one stateless transformer that moves subscription onto the io scheduler and delivery
 * onto the Android main thread. Its four apply overloads cover Flowable and Observable for both
 * RxJava 2 and RxJava 3, each using the scheduler classes of its own version, so call sites of
 * either version can compose it. A fresh instance is made on each ioMainThread() call.
 */
package cn.solsarex.android.common.http.flowable;

import org.reactivestreams.Publisher;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 线程切换: 在io线程请求, 在主线程回调. 可用于RxJava 2和RxJava 3的Flowable/Observable.compose.
 */
public class RxHelper {

    public static <T> IoMainTransformer<T> ioMainThread() {
        return new IoMainTransformer<>();
    }

    public static final class IoMainTransformer<T> implements io.reactivex.rxjava3.core.FlowableTransformer<T, T>,
            io.reactivex.rxjava3.core.ObservableTransformer<T, T>,
            io.reactivex.FlowableTransformer<T, T>, io.reactivex.ObservableTransformer<T, T> {

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            // subscribeOn makes the upstream work start on an io thread; observeOn then delivers
            // onNext, onError and onComplete on the main thread, where views may be touched.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher<T> apply(io.reactivex.Flowable<T> upstream) {
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }

        @Override
        public io.reactivex.ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
            return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
    }
}
