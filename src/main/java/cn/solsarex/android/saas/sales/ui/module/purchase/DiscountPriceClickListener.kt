/*
 * Lets the user type an order-level discount on a keypad dialog. When the user confirms, the value
 * is stored on the activity and its totals are recalculated. The click only builds and shows the
 * dialog, and the nested confirm listener does the update.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPriceNew

internal class DiscountPriceClickListener(private val activity: PurchaseOrderDetailNewActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val kbhdpn = KeyBoardHelperDiscountPriceNew()
        // The dialog gets the goods total without commission, worked out from every product in the
        // activity, along with the discount already stored.
        kbhdpn.createDialog(activity, 0, GoodUtil.getGoodsTotalPriceNoCommission(false, activity.getAllProductList()), activity.discountPrice)
                .onClickListener = DiscountPriceConfirmListener(this)
        kbhdpn.show()
    }

    internal class DiscountPriceConfirmListener(private val listener: DiscountPriceClickListener) : KeyBoardHelperDiscountPriceNew.OnClickListener {
        override fun onConfirm(discountPrice: String) {
            // The new discount is stored first, so both countShareFee and then count run with the
            // value already in place.
            listener.activity.discountPrice = discountPrice
            listener.activity.countShareFee()
            listener.activity.count()
        }
    }
}
