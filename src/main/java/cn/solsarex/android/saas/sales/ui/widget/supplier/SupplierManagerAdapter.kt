/*
 * Binds each Supplier in the given list to an item_lv_supplier_home row. The row shows the name, a
 * fixed label followed by charge_man, amount_topay prefixed with "¥", and a state view whose
 * visibility depends on state.
 */
package cn.solsarex.android.saas.sales.ui.widget.supplier

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Supplier

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierManagerAdapter(list: MutableList<Supplier>) : BaseQuickAdapter<Supplier, BaseViewHolder>(R.layout.item_lv_supplier_home, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Supplier) {
        val tvName = helper.getView<TextView>(R.id.tv_supplier_home_name)
        val tvManager = helper.getView<TextView>(R.id.tv_supplier_home_manager)
        val tvDept = helper.getView<TextView>(R.id.tv_supplier_home_dept)
        val tvState = helper.getView<TextView>(R.id.tv_supplier_home_state)

        tvName.text = item.name
        tvManager.text = "负责人 : ${item.charge_man}"
        tvDept.text = "¥${item.amount_topay}"
        // Only the exact string "0" hides the state view, while null or any other value such as
        // "1" shows it. Both branches set visibility because a recycled row would otherwise keep
        // the previous item's setting.
        if ("0" == item.state) {
            tvState.visibility = View.GONE
        } else {
            tvState.visibility = View.VISIBLE
        }
    }
}
