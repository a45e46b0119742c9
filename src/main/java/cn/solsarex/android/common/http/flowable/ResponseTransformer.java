/*
 * Unwraps the server envelope: each ResponseData becomes either its data or an ApiException error,
 * so subscribers see only payloads. The RxJava 2 overload converts the stream to RxJava 3, applies
 * the same logic, and converts it back.
 */
package cn.solsarex.android.common.http.flowable;

import org.reactivestreams.Publisher;

import cn.solsarex.android.saas.sales.entity.ResponseData;
import io.reactivex.rxjava3.core.Flowable;

/**
 * 把ResponseData流变成其data: code为SUCCESS_CODE时发出data, 否则以ApiException(code, msg, data)结束.
 * 同时可用于RxJava 2和RxJava 3的Flowable.compose.
 */
public class ResponseTransformer {
    public static final int SUCCESS_CODE = 0;

    /**
     * data为null时发出的占位对象, HttpObserver把它当作null交给onSucceed
     */
    public static final Object EMPTY = new Object();

    public static <T> Transformer<T> transform() {
        return new Transformer<>();
    }

    public static final class Transformer<T> implements io.reactivex.rxjava3.core.FlowableTransformer<ResponseData<T>, T>,
            io.reactivex.FlowableTransformer<ResponseData<T>, T> {

        @Override
        public Publisher<T> apply(Flowable<ResponseData<T>> upstream) {
            return upstream.flatMap(this::unwrap);
        }

        @Override
        public Publisher<T> apply(io.reactivex.Flowable<ResponseData<T>> upstream) {
            return io.reactivex.Flowable.fromPublisher(apply(Flowable.fromPublisher(upstream)));
        }

        @SuppressWarnings("unchecked")
        private Flowable<T> unwrap(ResponseData<T> response) {
            Integer code = response.getCode();
            // A missing code counts as failure and yields an ApiException whose code is null.
            if (code != null && code == SUCCESS_CODE) {
                T data = response.getData();
                // Because RxJava forbids null items, null data travels as EMPTY. For example, code
                // 0 with null data emits EMPTY, and HttpObserver passes null to onSucceed.
                return Flowable.just(data != null ? data : (T) EMPTY);
            }
            return Flowable.error(new ApiException(code, response.getMsg(), response.getData()));
        }
    }
}
