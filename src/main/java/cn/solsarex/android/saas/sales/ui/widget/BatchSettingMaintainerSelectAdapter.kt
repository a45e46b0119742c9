/*
 * Shows each employee's name in the maintainer select row. It marks no selection and has no
 * load-more module.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BatchSettingMaintainerSelectAdapter(data: MutableList<Employee>) :
        BaseQuickAdapter<Employee, BaseViewHolder>(R.layout.item_batch_setting_maintainer_select, data) {

    override fun convert(helper: BaseViewHolder, item: Employee) {
        val tvName = helper.getView<TextView>(R.id.name)
        tvName.text = item.name
    }
}
