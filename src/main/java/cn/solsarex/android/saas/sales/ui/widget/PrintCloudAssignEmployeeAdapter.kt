/*
 * Lists employees with their name, their phone as returned by PhoneUtil.transformerPhone, and a
 * checked mark. The card is tinted through setRvBackgroundColor with color_ffeeee and color_F40C0C
 * when checked, and with white otherwise.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PrintCloudAssignEmployeeEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.util.PhoneUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PrintCloudAssignEmployeeAdapter(data : MutableList<PrintCloudAssignEmployeeEntity>?) :
    BaseQuickAdapter<PrintCloudAssignEmployeeEntity, BaseViewHolder>(R.layout.item_print_cloud_assign_employee, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: PrintCloudAssignEmployeeEntity) {
        // The mark is hidden only when checked is "0", while the tint below needs exactly "1"; a
        // null or other value shows the mark on a white card.
        helper
            .setText(R.id.tv_employee_name, item.name)
            .setText(R.id.tv_phone, PhoneUtil.transformerPhone(item.phone))
            .setGone(R.id.iv_checked, item.checked == "0")

        helper.getView<RoundRelativeLayout>(R.id.rl_root).also {
            if(item.checked == "1") {
                it.setRvBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_ffeeee),
                    ContextCompat.getColor(context, R.color.color_F40C0C)
                )
            } else {
                // Both colors are white for every value other than "1".
                it.setRvBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_white),
                    ContextCompat.getColor(context, R.color.color_white)
                )
            }
        }

    }
}
