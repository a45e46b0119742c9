/*
 * Applies a confirmed discount to the order activity. It stores the string, shows it as "-¥ " plus
 * the value, and then recalculates the share fee and totals.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice

class PurchaseOrderDiscountConfirmListener(private val owner: PurchaseOrderDiscountClickListener) : KeyBoardHelperDiscountPrice.OnClickListener {

    override fun onConfirm(discountPrice: String) {
        owner.activity.discountPrice = discountPrice
        owner.activity.findViewById<TextView>(R.id.tv_discounts_price).text = String.format("-¥ %s", discountPrice)
        // Both calls follow the store of discountPrice, with the share fee done before count().
        // For example, "12.5" displays as "-¥ 12.5".
        owner.activity.countShareFee()
        owner.activity.count()
    }
}
