/*
 * Binds each assembly-warehouse entity to one item_assembly_warehouse row in a list that can load
 * more pages. The optional fixed value from the constructor decides how convert builds the stock
 * text, and the last row hides its bottom placeholder.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.split.AssemblyWarehouseEntity
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AssemblyWarehouseAdapter : BaseQuickAdapter<AssemblyWarehouseEntity, BaseViewHolder>, LoadMoreModule {
    var fixed: String? = null

    constructor(list: MutableList<AssemblyWarehouseEntity>, fixed: String? = null) : super(R.layout.item_assembly_warehouse, list) {
        this.fixed = fixed
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AssemblyWarehouseEntity) {
        // If isFixedMultiUnit accepts fixed, the stock is the package value followed by 件.
        // Otherwise GoodUtil builds it from fixed, package value, weight and unit name.
        val s = if (TransformUtil.isFixedMultiUnit(fixed)) {
            item.packageValue + "件"
        } else {
            "${GoodUtil.getSellStockAttr(fixed, item.packageValue, item.weight, item.package_unit_name)}"
        }
        helper.setText(R.id.tv_good_stock, s)
        helper.getView<TextView>(R.id.name).text = item.name//商品名
        // Only the row whose layoutPosition is data.size - 1 is gone. For example, with 5 items
        // only position 4 hides it.
        helper.setGone(R.id.v_bottom_placeholder, helper.layoutPosition == data.size - 1)
    }
}
