/*
 * Asks the server, by the order's assemble_id, whether the assembly order may be sold out, and
 * then opens the activity's sell-out dialog in one of two forms. The request is bound to the
 * activity's lifetime. A plain success calls showSellOutDialog(false).
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.util.HttpObserver

class SellOutClickListener(private val activity: AssemblyOrderActivity) : View.OnClickListener {
    @SuppressLint("CheckResult")
    override fun onClick(v: View) {
        OrderNewService.checkSellOutAjax(activity.assemblyOrder?.assemble_id)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    activity.showSellOutDialog(false)
                }

                override fun onApiException(context: Context?, code: Int?, errMsg: String?, data: Any?) {
                    super.onApiException(context, code, errMsg, data)
                    // An API exception whose code is 200 still opens the dialog, this time with
                    // true and the server message. Any other code gets only the base handling.
                    if (code == 200) {
                        activity.showSellOutDialog(true, errMsg)
                    }
                }

                override fun showToast(): Boolean = false
            })
    }
}
