/*
 * Opens a discount keypad dialog for the purchase order. The dialog receives the goods total
 * without commission, computed from getAllProductList, along with the current discountPrice. On
 * confirm, the new string is stored on the activity and the totals are recomputed.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View

import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPriceNew

class DiscountClickListener(activity: PurchaseOrderNewActivity) : View.OnClickListener {
    private val activity = activity

    override fun onClick(view: View?) {
        val kbhdpn = KeyBoardHelperDiscountPriceNew()
        val discountPriceDialog = kbhdpn.createDialog(activity, 0, GoodUtil.getGoodsTotalPriceNoCommission(false, activity.getAllProductList()),
                activity.discountPrice)
        discountPriceDialog.onClickListener = (object : KeyBoardHelperDiscountPriceNew.OnClickListener {
            override fun onConfirm(discountPrice: String) {
                // The discount is stored first so that both recalculations below read the new
                // value.
                activity.discountPrice = discountPrice
                activity.countShareFee()
                activity.count()
            }
        })
        kbhdpn.show()
    }
}
