package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.LinearLayout
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.pop.PurchaseOperatePop
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils

/**
 * Builds the popup's action list from purchase settings and shows it anchored to ll_bottom. The
 * chosen code is passed to PurchaseOrderOperateConfirmListener for validation and submission.
 */
class PurchaseOrderOperateClickListener(val activity: PurchaseOrderActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val operatePop = PurchaseOperatePop(activity)
        val list = mutableListOf<String>()
        // Draft "3" is added before formal "0" when both settings are on. With neither on, the
        // popup receives an empty list.
        if (PurchaseSettingsUtils.isOpenDraftMode()) list.add("3")
        if (PurchaseSettingsUtils.isOpenFormalMode()) list.add("0")
        operatePop.setActions(list)

        operatePop.show(activity.findViewById<LinearLayout>(R.id.ll_bottom))
        // The listener is set after show(); selections are handled only by this listener.
        operatePop.setOnClickListener(PurchaseOrderOperateConfirmListener(this))
    }
}
