/*
 * Submits the order with the chosen action code as the body state, but only when checkData(state,
 * true) passes. A rejected code sends nothing.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import cn.solsarex.android.saas.sales.ui.view.pop.PurchaseOperatePop

class PurchaseOrderOperateConfirmListener(private val owner: PurchaseOrderOperateClickListener) : PurchaseOperatePop.OnClickListener {

    override fun onClick(state: String) {
        if (owner.activity.checkData(state, true)) {
            owner.activity.purchaseOrderPresenter.submitPurchaseOrder(owner.activity.buildBody(state))
        }
    }
}
