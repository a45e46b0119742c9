/*
 * Shows past sale prices, one per row: date, customer, package and weight amounts, price with its
 * unit, and seller name, with load-more paging. The is_fixed code decides which amount views are
 * visible. The fixed-weight system setting, read once when the adapter is built, decides whether
 * code "1" rows also show weight.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.History
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductHistoryPriceAdapter(items: MutableList<History>) : BaseQuickAdapter<History, BaseViewHolder>(R.layout.item_product_history_price, items), LoadMoreModule {
    /**
     * Set once in init, so a later change to the setting only applies to a new adapter.
     */
    private val isOpenFixedWeight: Boolean
    override fun convert(helper: BaseViewHolder, item: History) {
        helper.setText(R.id.tv_date, item.tdate)
        helper.setText(R.id.tv_customer_name, item.custom_name)
        val tvUnitPackage = helper.getView<TextView>(R.id.tv_unit_package)
        val tvUnitScale = helper.getView<TextView>(R.id.tv_unit_scale)
        val packageName: String
        // Codes "1" and "3" show the package amount, with "1" adding weight only when the setting
        // is on. "2" shows weight only. Any other value, null included, shows both.
        when (item.is_fixed) {
            "1" -> {
                packageName = if (TextUtils.isEmpty(item.package_name)) "件" else item.package_name.toString()
                tvUnitPackage.visibility = View.VISIBLE
                tvUnitScale.visibility = if (isOpenFixedWeight) View.VISIBLE else View.GONE
            }
            "3" -> {
                packageName = if (TextUtils.isEmpty(item.package_name)) "件" else item.package_name.toString()
                tvUnitPackage.visibility = View.VISIBLE
                tvUnitScale.visibility = View.GONE
            }
            "2" -> {
                // The package view is hidden for this code, so its text is still set but not seen.
                packageName = "件"
                tvUnitPackage.visibility = View.GONE
                tvUnitScale.visibility = View.VISIBLE
            }
            else -> {
                packageName = if (TextUtils.isEmpty(item.package_name)) "件" else item.package_name.toString()
                tvUnitPackage.visibility = View.VISIBLE
                tvUnitScale.visibility = View.VISIBLE
            }
        }
        // Joins amount and label with no separator, e.g. package 3 and label 件 give 3件.
        tvUnitPackage.text = String.format("%s%s", item.`package`, packageName)
        tvUnitScale.text = String.format("%s%s", item.weight, item.weight_name)
        helper.setText(R.id.tv_price, String.format("%s%s", item.price, item.price_unit_name))
        helper.setText(R.id.tv_status, item.sell_user_name)
    }



    /**
     * Parses both strings with NumberUtils and subtracts tare from gross, e.g. "12.5" and "0.5"
     * give 12.0. The difference is then formatted through UnitUtils.
     */
    fun getNetWeightWithUnit(weight: String, tare: String): String {
        val weightValue = NumberUtils.toDouble(weight)
        val tareValue = NumberUtils.toDouble(tare)
        val netWeight = weightValue - tareValue
        return UnitUtils.getWeightWithUnit(netWeight.toString())
    }

    init {
        isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    }
}
