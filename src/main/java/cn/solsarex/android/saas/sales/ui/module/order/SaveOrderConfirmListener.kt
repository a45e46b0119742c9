/*
 * A dialog button callback that holds one order and a save function; each click passes that same
 * order to the function.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import cn.solsarex.android.saas.sales.entity.SalesOrder

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Description : 确认下单监听
 */
class SaveOrderConfirmListener(private val saveOrder: (SalesOrder) -> Unit,
                               private val salesOrder: SalesOrder): MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        saveOrder(salesOrder)
    }

}
