/*
 * On success, shows a "sent" toast; the activity is also returned as the context HttpObserver uses
 * for its progress dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class NewProductNoticeObserver(private val activity: StoreCustomerDetailActivity):HttpObserver<Any>() {
    override fun onSucceed(t: Any?) {
        ToastUtils.show("发送成功")
    }

    override fun showProgressDialog(): Context = activity
}
