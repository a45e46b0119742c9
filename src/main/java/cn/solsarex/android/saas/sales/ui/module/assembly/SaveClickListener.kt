/*
 * Shows a 提示 dialog asking to submit the assembly order. Only 确定 calls the activity's saveOrder
 * with "0"; 取消 just closes the dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

class SaveClickListener(private val activity: AssemblyOrderActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        MaterialDialog.Builder(activity)
            .title("提示")
            .content("确定提交组装单？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ -> activity.saveOrder("0") }.show()
    }
}
