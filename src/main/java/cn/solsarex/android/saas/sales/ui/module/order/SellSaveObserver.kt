/*
 * Handles the server reply to saving a sales order from SalesOrderActivity. On success the
 * returned order replaces the activity's salesOrder; a non-zero amount in et_order_amount then
 * starts payment, while zero opens the success detail screen and closes the form. API error 116
 * offers to resubmit the same order marked approve = "1" through sellSave; 115 only informs, and
 * other codes show the message.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.content.Context

import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Description : 销售单保存结果处理
 */
class SellSaveObserver(private val orderActivity: SalesOrderActivity, private val salesOrder: SalesOrder)
    : HttpObserver<SalesOrder>() {
    override fun onSucceed(t: SalesOrder?) {
        if (t==null) throw NullPointerException()
        orderActivity.salesOrder = t

        val etAmount = orderActivity.findViewById<ClearEditText>(R.id.et_order_amount)
        // The amount typed on the form decides the branch, not a field of the returned order.
        if (NumberUtils.toFloat(etAmount.text) != 0.0f) {
            // 实收不为0，发起收款
            orderActivity.startPay(t)
        } else {
            // A null sell_id is passed as an empty string.
            SalesOrderDetailActivity.startActionForSuccess(orderActivity.activity, t.sell_id?:"",false, orderActivity.isHistoryEntry)
            orderActivity.finish()
        }
    }

    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: SalesOrder?) {
        super.onApiException(context, code, errMsg, t)
        when (code) {
            116 ->
                MaterialDialog.Builder(orderActivity.activity).title("提醒")
                    .content("该客户信用余额不足，是否继续开单？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { _, _ ->
                        salesOrder.approve = "1"
                        // The retry resends the observer's own salesOrder, not the t from the
                        // failed reply.
                        orderActivity.sellSave(salesOrder)
                    }
                    .show()
            115 ->
                MaterialDialog.Builder(orderActivity.activity).title("提醒")
                    .content("该客户信用余额已用完，本单不能欠款")
                    .positiveText("确定")
                    .show()
            else -> ToastUtils.show(errMsg)
        }
    }

    override fun showProgressDialog(): Context? {
        return orderActivity.activity
    }

    override fun showToast(): Boolean {
        return false
    }
}
