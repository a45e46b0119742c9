/*
 * Handles a successful car-plate add request: it shows a success toast and writes the added code
 * into the activity's tvCarNum label, which it reaches directly through package access.
 */
package cn.solsarex.android.saas.sales.ui.module.order;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.util.HttpObserver;

class SalesDetailActivityCarCodeAddObserver extends HttpObserver<Object> {
    final SalesDetailActivity activity;
    final String code;

    SalesDetailActivityCarCodeAddObserver(SalesDetailActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    protected void onSucceed(Object data) throws Exception {
        ToastUtils.showShort("车牌添加成功！");
        this.activity.tvCarNum.setText(this.code);
    }
}
