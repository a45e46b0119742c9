/*
 * Toggles the fee-detail section of SalesBrevityCashierDialog between folded and expanded.
 * dialog.isFold selects the branch and is inverted only after the views are updated, so it then
 * matches what is shown. Expanding always shows the product total row, while every other row
 * appears only when its own condition holds. Folding hides all five rows and switches the arrow
 * icon.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.ui.module.store.StoreOrderConfirmActivity
import kotlin.jvm.internal.Ref

/**
 * 折叠详情展开/折叠监听者
 */
internal class FoldToggleClickListener(val tvDetail: TextView,
                                      val rlProductTotalAmount: RelativeLayout,
                                      val rlBox: RelativeLayout,
                                      val isBoxHasValue: Ref.BooleanRef,
                                      val rlOtherFee: RelativeLayout,
                                      val rl_delivery_cost: RelativeLayout,
                                      val rl_coupon_amount: RelativeLayout,
                                      val dialog: SalesBrevityCashierDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 展开则收起， 收起则展开
        if (dialog.isFold) { // 当前为折叠状态，展开详情
            tvDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.ic_arrow_up6, 0)
            rlProductTotalAmount.visibility = View.VISIBLE
            // isBoxHasValue is a shared Ref, so its value is read at click time, not when the
            // listener was built.
            rlBox.visibility = if (dialog.isOpenPlasticBox && isBoxHasValue.element) View.VISIBLE else View.GONE
            // Visibility depends on the summed amounts, not on the number of entries: charges of 5
            // and -5 sum to 0 and keep the row hidden.
            rlOtherFee.visibility = if (dialog.isOpenExtraCharge && dialog.otherList.sumOf { NumberUtils.toDouble(it.amount) } != 0.0) View.VISIBLE else View.GONE
            rl_delivery_cost.visibility = if ( dialog.activity is StoreOrderConfirmActivity && dialog.delivery_amount != null) View.VISIBLE else View.GONE
            rl_coupon_amount.visibility = if (dialog.activity is StoreOrderConfirmActivity) View.VISIBLE else View.GONE

        } else { // 当前为展开状态，收起详情
            tvDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.ic_arrow_down6, 0)
            rlProductTotalAmount.visibility = View.GONE
            rlBox.visibility = View.GONE
            rlOtherFee.visibility = View.GONE
            rl_delivery_cost.visibility = View.GONE
            rl_coupon_amount.visibility = View.GONE
        }
        dialog.isFold = !dialog.isFold
    }
}
