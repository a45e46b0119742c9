/*
 * Keypad callback for an extra charge picked in the charges dialog. It stores the price on the
 * charge, refreshes the order's charge list and section, and re-syncs the dialog's check states
 * with otherList. Half a second later it scrolls the page to that charge's row.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

class OtherDialogKeyClickListener(
    private val outer: OtherDialogItemClickListener,
    private val charge: ExtraCharge,
    private val item: PaymentType
) : CustomKeyboardUtils.OnOtherKeyClickListener {
    override fun onOkClick(price: Double) {
        charge.amount = NumberUtils.toString(price)
        outer.buyOrderActivity.otherAdapter.notifyDataSetChanged()
        outer.buyOrderActivity.initOtherView()
        // Runs after the section is rebuilt, so the dialog sees otherList as it now stands.
        outer.otherDialogAdapter.setCheckStates(outer.buyOrderActivity.otherList)
        // Scroll to the charge row once the list has been laid out
        Handler().postDelayed({
            var y =
                outer.buyOrderActivity.findViewById<LinearLayout>(R.id.vg_other).top
            y += outer.buyOrderActivity.findViewById<RelativeLayout>(R.id.vg_other_container).top
            // The row index comes from the PaymentType item's position in otherList, not from the
            // ExtraCharge. For example, index 2 reads the third child's top, and that is added to
            // the section and container offsets.
            y += outer.buyOrderActivity.findViewById<RecyclerView>(R.id.rv_other)
                .getChildAt(
                    item.queryIndexFromOtherList(
                        outer.buyOrderActivity.otherList
                    )
                ).top
            outer.buyOrderActivity.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, y)
        }, 500)
    }
}
