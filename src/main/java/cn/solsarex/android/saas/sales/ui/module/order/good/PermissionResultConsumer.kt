/*
 * Shows a short toast when a requested permission is refused, and does nothing when it is granted.
 */
package cn.solsarex.android.saas.sales.ui.module.order.good

import cn.solsarex.android.common.util.ToastUtils

import io.reactivex.functions.Consumer

internal object PermissionResultConsumer : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (!granted) {
            ToastUtils.showShort("权限不足，请开启权限以保证应用正常使用！")
        }
    }
}
