/*
 * Opens a rounding dialog seeded with HomeActivity's original goods total, the order's goods total
 * without commission and the current discount, then writes the chosen amount back into
 * HomeActivity and refreshes the discount and total labels.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.util.GoodUtil

internal class HomeActivityDiscountClickListener internal constructor(private val precisionType: Int, private val homeActivity: HomeActivity, private val detail: SalesOrder) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialog = RoundDialog.newInstance(true, precisionType, homeActivity.getTotalOriGoodsAmount(), GoodUtil.getGoodsTotalPriceNoCommission(true, detail.products), homeActivity.discountAmount)
        // A null bundle means the dialog closed without a result, so the discount and both labels
        // stay as they were.
        dialog.setOnDismissListener { bundle ->
            if (bundle == null) {
                return@setOnDismissListener
            }
            homeActivity.findViewById<TextView>(R.id.tv_discount_value).visibility = View.VISIBLE
            // The "roundAmount" double replaces the previous discount rather than adding to it.
            homeActivity.discountAmount = bundle.getDouble("roundAmount")
            homeActivity.findViewById<TextView>(R.id.tv_discount_value).text = String.format("¥%s", GoodUtil.getDiscountValue(precisionType, homeActivity.discountAmount.toString()))
            homeActivity.findViewById<TextView>(R.id.tv_total_amounts).text = NumberUtils.toString(homeActivity.getTotalReceivableAmount(), 2)
        }
        dialog.show(homeActivity.supportFragmentManager, "")
    }
}
