/*
 * Routes an action code chosen in the operation popup to the detail activity. Revoke, delete and
 * cancel-finish open dialogs, while modify, quality inspection and return start other screens.
 * Finish, submit and save go through the presenter, and unmatched codes do nothing.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import cn.solsarex.android.saas.sales.ui.module.quality_inspect.QualityInspectCreateActivity
import cn.solsarex.android.saas.sales.ui.view.pop.PurchaseOperatePop

class PurchaseOrderDetailOperateConfirmListener(private val owner: PurchaseOrderDetailOperateClickListener) : PurchaseOperatePop.OnClickListener {

    override fun onClick(state: String) {
        when (state) {
            "REVOKE" -> {
                owner.activity.showRevokeDialog()
            }
            "FINISH" -> {
                // Finish does not complete the order directly; it first asks the presenter to
                // check sell-out. A null warehouse passes a null id.
                owner.activity.purchaseOrderDetailPresenter.checkSellOut(owner.activity.purchaseId, owner.activity.warehouse?.warehouse_id)
            }
            "DELETE" -> {
                owner.activity.showDeleteDialog()
            }
            "MODIFY" -> {
                // Reopens the detail screen for the same purchaseId with true as the third
                // argument.
                PurchaseOrderDetailActivity.start(owner.activity, owner.activity.purchaseId, true)
            }
            "QUALITY_CREATE" -> {
                QualityInspectCreateActivity.start(owner.activity, owner.activity.purchaseId, true)
            }
            "FINISH_CANCEL" -> {
                owner.activity.showSellOutDialog(false)
            }
            "RETURN" -> {
                BuyReturnOrderActivity.start(owner.activity, owner.activity.orderDetail)
            }
            "0", "3" -> {
                // For "0" and "3", the code is both validated and used as the body state. Nothing
                // is sent if checkData rejects it.
                if (owner.activity.checkData(state)) {
                    owner.activity.purchaseOrderDetailPresenter.submitPurchaseOrder(owner.activity.buildBody(state))
                }
            }
            "SAVE" -> {
                // Save skips checkData. It always builds the body with state "0" and sends it as a
                // modify request rather than a submit.
                owner.activity.purchaseOrderDetailPresenter.requestModify(owner.activity.buildBody("0"))
            }
        }
    }
}
