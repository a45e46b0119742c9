/*
 * Ends the edit flow after a successful request. It shows 修改成功, closes the AuthenticationActivity,
 * and gives that same activity as the Context for the progress dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.app.Activity
import android.content.Context

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class EditApplySubscriber(private val activity: AuthenticationActivity) : HttpObserver<Any>() {

    override fun onSucceed(t: Any?) {
        ToastUtils.show("修改成功")
        // Setting RESULT_OK before finish lets the caller know the change succeeded.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun showProgressDialog(): Context {
        return activity
    }
}
