/*
 * Carries a non-success API response as an exception. ResponseTransformer raises it, and
 * HttpObserver.onError reads back its code and data, either of which may be null.
 */
package cn.solsarex.android.common.http.flowable;

/**
 * 接口返回非成功code时抛出, 带回code、msg和data
 */
public class ApiException extends RuntimeException {
    private final Integer code;
    private final Object data;

    public ApiException(Integer code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
