/*
 * Shows each supplier's name and payable balance in an item_supplier_log_home row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierLogHome
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierLogHomeAdapter(data: MutableList<SupplierLogHome>) :
    BaseQuickAdapter<SupplierLogHome, BaseViewHolder>(R.layout.item_supplier_log_home, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SupplierLogHome) {
        helper.getView<TextView>(R.id.tv_supplier_name).text = item.name
        // amount_topay is appended as it is, with no number formatting or currency sign, unlike
        // the amounts in the detail rows.
        helper.getView<TextView>(R.id.tv_amount).text = "应付余额：" + item.amount_topay
    }
}
