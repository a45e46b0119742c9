/*
 * Opens InputModelNameDialog, titled 新增模板, to name a template. Its confirm callback passes the
 * typed name to the activity's saveOrder together with "13".
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.view.View
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.ui.view.dialog.InputModelNameDialog

@Suppress("DEPRECATION")
class SaveModelClickListener(private val activity: AssemblyOrderActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = InputModelNameDialog()
        dialog.title = "新增模板"
        dialog.onClickConfirm = { s ->
            if (s.isNullOrEmpty()) {
                ToastUtils.show("请输入模板名称")
            } else {
                activity.saveOrder("13", s)
                dialog.dismiss()
            }
        }
        dialog.show(activity.supportFragmentManager, "InputModelNameDialog")
    }

}
