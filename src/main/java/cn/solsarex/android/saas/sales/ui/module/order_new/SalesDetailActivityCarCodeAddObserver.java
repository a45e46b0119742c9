/*
 * Handles the server reply to adding a car plate from the sales detail screen. On success it shows
 * a toast and writes the plate code into the activity's car number text view.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new;

import androidx.annotation.Nullable;

import cn.solsarex.android.common.http.flowable.HttpObserver;
import cn.solsarex.android.common.util.ToastUtils;

class SalesDetailActivityCarCodeAddObserver extends HttpObserver<Object> {
    final SalesDetailActivity activity;
    final String code;

    SalesDetailActivityCarCodeAddObserver(SalesDetailActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    protected void onSucceed(@Nullable Object o) throws Exception {
        ToastUtils.showShort("车牌添加成功！");
        // The text comes from the code captured when the observer was built; the response body is
        // not read.
        activity.tvCarNum.setText(code);
    }
}
