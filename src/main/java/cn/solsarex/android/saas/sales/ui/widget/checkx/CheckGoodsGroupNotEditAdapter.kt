/*
 * Read-only variant of CheckGoodsGroupAdapter that also adds LoadMoreModule to the adapter. Each
 * product row is built by the parent class, and then its current stock, counted stock and
 * difference texts are overwritten with GoodUtil results. No counted check is made here, so all
 * three figures are always written.
 */
package cn.solsarex.android.saas.sales.ui.widget.checkx

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * 不可编辑：重新填充当前库存、盘点库存和盘点差额
 */

class CheckGoodsGroupNotEditAdapter(data: MutableList<CheckGoodsGroup>) :
    CheckGoodsGroupAdapter(data), LoadMoreModule {

    override fun buildProductItem(parentPosition: Int, position: Int, item: CheckGoods, parent: ViewGroup): View {
        // The parent's row must contain these three ids. Otherwise findViewById returns null and
        // setting the text throws.
        val view = super.buildProductItem(parentPosition, position, item, parent)
        val tvBeforeStock = view.findViewById<TextView>(R.id.tv_before_stock)
        val tvCheckStock = view.findViewById<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = view.findViewById<TextView>(R.id.tv_check_balance)

        tvBeforeStock.text = "当前库存: " + GoodUtil.getCheckBeforeStockAttr(
            item.is_fixed,
            item.before_package,
            item.before_weight,
            item.unit_list,
            item.package_unit_name
        )


        // Because nothing here checks whether the product was counted, an uncounted product shows
        // GoodUtil's formatting of its empty values instead of a placeholder.
        tvCheckStock.text = "盘点库存: " + GoodUtil.getCheckStockAttr(
            item.is_fixed,
            item.packageValue,
            item.weight,
            item.unit_list,
            item.package_unit_name
        )

        tvCheckBalance.text = "盘点差额: " + GoodUtil.getCheckBalanceStockAttr(
            item.is_fixed,
            item.before_package,
            item.packageValue,
            item.before_weight,
            item.weight,
            item.unit_list,
            item.package_unit_name
        )

        return view
    }
}
