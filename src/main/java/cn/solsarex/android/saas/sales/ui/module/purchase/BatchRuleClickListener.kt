/*
 * Shows a confirmation dialog about batch-number generation rules, on behalf of a
 * PurchaseOrderNewActivity. Confirm opens PurchaseBatchRuleActivity and finishes the order screen.
 * Cancel hides the ll_batch_tips view and stores false under a preference key, so the tip is
 * suppressed from then on.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.settings.PurchaseBatchRuleActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout

class BatchRuleClickListener(activity: PurchaseOrderNewActivity) : View.OnClickListener {
    private val activity = activity

    override fun onClick(view: View?) {
        val dialog = CommonConfirmDialog.newInstance("设置批次号生成规则", "可前往\u201c我的-采购设置-采购批次号生成规则\u201d自定义生成规则，设置后系统将按规则自动创建批次号，无需手动录入。", true, 0, "立即设置", null, "不再提示", null, null)
        dialog.show(activity.supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                PurchaseBatchRuleActivity.start(activity)
                // Finishing here discards the order being edited. Unlike the back and order-list
                // buttons, goodsList and boardList are not checked first.
                activity.finish()
            }
        })
        dialog.setOnCancelClickListener(object : CommonConfirmDialog.OnCancelClickListener {
            override fun onCancel() {
                // Hide the tip and don't show it again
                activity.findViewById<RoundLinearLayout>(R.id.ll_batch_tips).visibility = View.GONE
                SpUtils.put("sp_is_show_purchase_batch_tips", false)
            }
        })
    }
}
