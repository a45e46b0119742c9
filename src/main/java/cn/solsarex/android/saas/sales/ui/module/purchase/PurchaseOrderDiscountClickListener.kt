/*
 * Opens the discount keypad for the order activity. It seeds the keypad with the goods total from
 * getGoodsTotalPriceNoCommission over every product, plus the current discount. A confirm listener
 * holding this object stores and displays the result.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice

class PurchaseOrderDiscountClickListener(val activity: PurchaseOrderActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val helper = KeyBoardHelperDiscountPrice()
        helper
            .createDialog(
                activity,
                0,
                GoodUtil.getGoodsTotalPriceNoCommission(false, activity.getAllProductList()),
                activity.discountPrice
            )
            .setOnClickListener(PurchaseOrderDiscountConfirmListener(this))
        // Shown only after creation and listener wiring are complete.
        helper.show()
    }
}
