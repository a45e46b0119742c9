/*
 * Opens the keypad dialog when a payment type is tapped in the dialog list. The listener depends
 * on whether otherDialogAdapter marks that type as checked: an existing advance is edited in
 * place, otherwise a new Advance is built and passed to AdvanceDialogNewKeyClickListener.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.view.View

import cn.solsarex.android.saas.sales.entity.Advance
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.ui.listener.OnNoRepeatItemClickListener
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogAdvanceAdapter
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter

class AdvanceDialogItemClickListener(
        val orderActivity: BuyOrderActivity,
        val otherDialogAdapter: OrderDialogAdvanceAdapter
) : OnNoRepeatItemClickListener() {
    override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val type = otherDialogAdapter.data[position] as PaymentType

        // 判断选择的 item 是否已存在于 advanceList
        if (otherDialogAdapter.isItemCheck(type)) {
            // 存在，进入修改模式
            val advance = orderActivity.advanceList[type.queryIndexFromAdvanceList(orderActivity.advanceList)]
            CustomKeyboardUtils.showDialogForAdvance(orderActivity.activity, advance, AdvanceDialogExistingKeyClickListener(this, advance, type))
            return
        }

        // 不存在，进入新建模式
        val advance = Advance()
        // Only the type id and name are set here. In the shown code the advance joins advanceList
        // only in AdvanceDialogNewKeyClickListener.onOkClick, so the order's list stays unchanged
        // until OK.
        advance.payment_type = type.payment_type_id
        advance.payment_type_name = type.name
        CustomKeyboardUtils.showDialogForAdvance(orderActivity.activity, advance, AdvanceDialogNewKeyClickListener(this, advance))
    }
}
