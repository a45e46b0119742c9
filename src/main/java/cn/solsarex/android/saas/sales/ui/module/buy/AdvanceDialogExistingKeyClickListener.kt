/*
 * Handles OK on the keypad when an advance already in advanceList is edited from the payment-type
 * dialog. It writes the new amount, refreshes the advance list, initAdvanceView and the dialog's
 * check marks, then scrolls to that advance's row half a second later.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Advance
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

class AdvanceDialogExistingKeyClickListener(
        private val dialogListener: AdvanceDialogItemClickListener,
        private val advance: Advance,
        private val type: PaymentType
        ) : CustomKeyboardUtils.OnOtherKeyClickListener {
    override fun onOkClick(price: Double) {
        advance.amount = NumberUtils.toString(price)
        dialogListener.orderActivity.advanceAdapter.notifyDataSetChanged()
        dialogListener.orderActivity.initAdvanceView()
        dialogListener.otherDialogAdapter.setCheckStates(dialogListener.orderActivity.advanceList)

        // 延迟滚动
        Handler().postDelayed({
            // The row top is the sum of the tops of vg_advance, vg_advance_container and the row,
            // read after the 500 ms delay so the refreshed rows are laid out. The row is the
            // RecyclerView child whose index queryIndexFromAdvanceList returns.
            val y = (dialogListener.orderActivity.findViewById<LinearLayout>(R.id.vg_advance).top
                    + dialogListener.orderActivity.findViewById<RelativeLayout>(R.id.vg_advance_container).top
                    + dialogListener.orderActivity.findViewById<RecyclerView>(R.id.rv_advance).getChildAt(type.queryIndexFromAdvanceList(dialogListener.orderActivity.advanceList)).top)
            dialogListener.orderActivity.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, y)
        }, 500)
    }
}
