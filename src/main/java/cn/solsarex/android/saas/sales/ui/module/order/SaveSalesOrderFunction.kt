/*
 * Submits a sales order through SalesOrderService.save, using the activity as the progress-dialog
 * context. On success, the returned order replaces the activity's order. For a "parallel" action,
 * the matching saved parallel order is also dropped and DesignatesSuccessEvent is posted. The app
 * then opens the prepare, draft or detail screen by the submitted order's state and finishes the
 * activity. API error 115 and API error 116 show credit dialogs, and any other error is toasted.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.DesignatesSuccessEvent
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import de.greenrobot.event.EventBus

internal class SaveSalesOrderFunction(private val activity: SalesOrderActivity) : (SalesOrder) -> Unit {
    override fun invoke(salesOrder: SalesOrder) {
        SalesOrderService.save(salesOrder).compose(ResponseTransformer.transform<SalesOrder>()).subscribe(object : HttpObserver<SalesOrder>() {
            override fun showProgressDialog(): Context? {
                return activity.activity
            }

            override fun onSucceed(t: SalesOrder?) {
                t!!
                activity.salesOrder=t
                if (activity.action == "parallel") {
                    val parallelOrderList = ArrayList<ParallelOrder>()
                    parallelOrderList.clear()
                    parallelOrderList.addAll(SpEntityUtil.parallelOrderList)
                    val size = parallelOrderList.size
                    // The first entry whose createTime matches the activity's is removed. The
                    // break is needed because removing an entry shifts the rest, while the loop
                    // bound stays at the old size.
                    for (i in 0..size - 1) {
                        val createTime = parallelOrderList[i].createTime
                        // When the activity has no createTime, nothing is removed, but the
                        // shortened list is still saved and the event is still posted.
                        if (activity.createTime != null && createTime == activity.createTime) {
                            parallelOrderList.removeAt(i)
                            break
                        }
                    }
                    SpEntityUtil.setParallelOrderList(parallelOrderList)
                    EventBus.getDefault().post(DesignatesSuccessEvent(true))
                }
                // The screen is chosen by the state of the submitted salesOrder, not by the state
                // of the order returned in t.
                if (salesOrder.state == SalesOrderActivity.SALES_ORDER_STATE_PREPARE) {
                    // A null sell_id is passed on as an empty string.
                    SalesOrderPrepareActivity.startActionForSuccess(activity.activity, t.sell_id ?: "", false, activity.isHistoryEntry)

                    activity.finish()
                } else if (salesOrder.state == SalesOrderActivity.SALES_ORDER_STATE_DRAFT) {

                    SalesOrderDraftActivity.startActionForSuccess(activity.activity, t.sell_id ?: "", false, activity.isHistoryEntry)
                    activity.finish()
                } else {
                    SalesOrderDetailActivity.startActionForSuccess(activity.activity, t.sell_id ?: "", false, activity.isHistoryEntry)
                    activity.finish()
                }
            }

            override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: SalesOrder?) {
                super.onApiException(context, code, errMsg, t)
                // Code 115 means the customer's credit is used up and the order cannot be on
                // credit. Code 116 asks whether to continue when the credit is insufficient.
                when (code) {
                    115 -> MaterialDialog.Builder(activity.activity).title("提醒").content("该客户信用余额已用完，本单不能欠款").positiveText("确定").show()
                    116 -> MaterialDialog.Builder(activity.activity).title("提醒").content("该客户信用余额不足，是否继续开单？").positiveText("确定").negativeText("取消").onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            // Confirming sets approve to "1" and resubmits through activity.save,
                            // so the same order goes back to the server with the approval flag.
                            salesOrder.approve = "1"
                            activity.save(salesOrder)
                        }
                    }).show()
                    else -> ToastUtils.show(errMsg)
                }
            }

            // Returning false tells HttpObserver not to toast on its own; this request's error
            // messages come from onApiException.
            override fun showToast(): Boolean {
                return false
            }
        })
    }
}
