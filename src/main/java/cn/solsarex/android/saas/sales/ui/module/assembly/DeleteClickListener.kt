/*
 * Asks the user to confirm deleting the draft of the assembly order held by the given activity. On
 * 确定 it calls OrderNewService.delDraft with that order's assemble_id, and once that reports back
 * it shows 已删除草稿 and closes the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.view.View
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.OrderNewService
import com.afollestad.materialdialogs.MaterialDialog

class DeleteClickListener(private val activity: AssemblyOrderActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        MaterialDialog.Builder(activity)
            .title("提示")
            .content("确定删除草稿？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                OrderNewService.delDraft(activity.assemblyOrder?.assemble_id).observe(activity) {
                    ToastUtils.show("已删除草稿")
                    activity.finish()
                }
            }.show()

    }
}
