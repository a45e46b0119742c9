/*
 * Lists employees by name in a list that can load more pages. The name is red when the employee's
 * is_check flag is set and dark otherwise.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BatchSettingMaintainerAdapter(data: MutableList<Employee>) :
    BaseQuickAdapter<Employee, BaseViewHolder>(R.layout.item_batch_setting_maintainer, data),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Employee) {
        val textView = helper.getView<TextView>(R.id.name)
        textView.text = item.name
        // Both branches set a color because holders are recycled. A change to is_check shows only
        // after that row is rebound.
        if (item.is_check) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
        }
    }
}
