/*
 * Reuses the base CheckGoodsAdapter binding, then always fills in current stock, counted stock and
 * difference, whether or not anything was counted. This suits rows that are read only.
 * LoadMoreModule adds the library's paged loading to the list.
 */
package cn.solsarex.android.saas.sales.ui.widget.checkx

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CheckGoodsNotEditAdapter(data: MutableList<CheckGoods>) : CheckGoodsAdapter(data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CheckGoods) {
        // The base binding must run first so the three texts set below replace whatever it wrote.
        super.convert(helper, item)
        val view = helper.itemView

        val beforeStock = view.findViewById<TextView>(R.id.tv_before_stock)
        val checkStock = view.findViewById<TextView>(R.id.tv_check_stock)
        val checkBalance = view.findViewById<TextView>(R.id.tv_check_balance)

        beforeStock.text = String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(item.is_fixed, item.before_package, item.before_weight, item.unit_list, item.package_unit_name))

        checkStock.text = String.format("盘点库存: %s", GoodUtil.getCheckStockAttr(item.is_fixed, item.packageValue, item.weight, item.unit_list, item.package_unit_name))

        checkBalance.text = String.format("盘点差额: %s", GoodUtil.getCheckBalanceStockAttr(item.is_fixed,
                item.before_package, item.packageValue, item.before_weight, item.weight, item.unit_list, item.package_unit_name))
    }

}
