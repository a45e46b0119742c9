/*
 * Asks the user to confirm a change of the customer's state. It then passes the confirm step to
 * CustomerStateConfirmListener along with the dialog that listener must dismiss.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

class CustomerStateClickListener(private val activity: StoreCustomerDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val state = activity.detail?.data?.state
        // Only a state of exactly "0" shows the block prompt. Any other value, including null
        // before the detail loads, shows the enable prompt.
        CommonConfirmDialog.newInstance("", "确定${if (state == "0") "拉黑" else "启用"}该客户？", confirmText = "确定", cancelText = "取消").apply {
            setOnClickListener(CustomerStateConfirmListener(this@CustomerStateClickListener.activity, this))
            show(this@CustomerStateClickListener.activity.supportFragmentManager, "disable")
        }
    }
}
