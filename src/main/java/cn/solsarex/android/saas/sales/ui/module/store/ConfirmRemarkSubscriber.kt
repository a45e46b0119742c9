package cn.solsarex.android.saas.sales.ui.module.store

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * Answer to saving a customer's remark: the customer detail is read again to show it.
 */
class ConfirmRemarkSubscriber(private val listener: InputCodeConfirmListener) : HttpObserver<Any>() {
    override fun onSucceed(t: Any?) {
        ToastUtils.show("保存成功")
        listener.activity.onLoad()
    }
}
