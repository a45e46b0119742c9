/*
 * Observes the revoke request. On success it shows a toast, sets RESULT_OK on the detail activity
 * and finishes it. The progress dialog is shown on that same activity.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class RevokeAgentSettledObserver(private val owner: RevokeConfirmListener) : HttpObserver<Any>() {

  override fun onSucceed(t: Any?) {
    ToastUtils.show("已作废!")
    owner.activity.setResult(Activity.RESULT_OK)
    owner.activity.finish()
  }

  override fun showProgressDialog(): Context {
    return owner.activity
  }
}
