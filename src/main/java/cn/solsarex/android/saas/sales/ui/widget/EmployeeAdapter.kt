/*
 * Lists employees as text rows. The employee whose user_id equals selectId is shown in red with
 * the check icon visible, and every other row gets the normal colour with the icon hidden. The
 * divider is hidden under the last row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EmployeeAdapter(data: MutableList<Employee>?, var selectId: String? = null) : BaseQuickAdapter<Employee, BaseViewHolder>(R.layout.item_list_text, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Employee) {
        val tvName = helper.getView<TextView>(R.id.name)
        tvName.text = item.name
        val ivSelect = helper.getView<ImageView>(R.id.img_select)
        // Hidden only when the layout position equals the last data index.
        helper.setGone(R.id.view_line, helper.layoutPosition == data.size - 1)
        // Kotlin equality treats two nulls as equal, so with no selectId a row whose user_id is
        // null is also highlighted. Changing selectId needs a rebind to show.
        if (item.user_id == selectId){
            tvName.setTextColor(context.resources.getColor(R.color.color_F40C0C))
            ivSelect.visibility = View.VISIBLE
        }else{
            tvName.setTextColor(context.resources.getColor(R.color.color_line_value))
            ivSelect.visibility = View.GONE
        }
    }
}
