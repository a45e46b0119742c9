/*
 * Confirming dismisses the dialog first, then sends a revoke request for the activity's settledId.
 * The request is unwrapped by ResponseTransformer and bound to the activity's lifetime so it ends
 * when the activity is destroyed. RevokeAgentSettledObserver handles success.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class RevokeConfirmListener(val activity: AgentSettledDetailActivity, private val dialog: CommonConfirmDialog) : CommonConfirmDialog.OnClickListener {

    override fun onConfirm() {
        dialog.dismiss()
        LogService.revokeAgentSettledOrder(activity.settledId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(RevokeAgentSettledObserver(this))
    }
}
