/*
 * On a successful note save, shows a success toast and then calls activity.onLoad(); the activity
 * also serves as the progress dialog's context.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class NoteSaveObserver(private val activity: StoreCustomerDetailActivity) : HttpObserver<Any>() {
    override fun onSucceed(t: Any?) {
        ToastUtils.show("备注成功")
        activity.onLoad()
    }

    override fun showProgressDialog(): Context = activity
}
