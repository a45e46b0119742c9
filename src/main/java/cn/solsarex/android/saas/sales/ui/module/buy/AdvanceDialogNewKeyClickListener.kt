/*
 * Completes the new-advance path started in AdvanceDialogItemClickListener. On OK it sets the
 * amount and the date stored under sp_tdate, appends the advance to advanceList, and refreshes the
 * list, the summary and the dialog's check marks before a delayed scroll to the new row.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Advance
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

class AdvanceDialogNewKeyClickListener(
        private val dialogListener: AdvanceDialogItemClickListener,
        private val advance: Advance
) : CustomKeyboardUtils.OnOtherKeyClickListener {
    override fun onOkClick(price: Double) {
        advance.amount = NumberUtils.toString(price)
        val string = SpUtils.getString("sp_tdate")
        advance.tdate = string
        // Appending before the refresh calls means the adapter, initAdvanceView and setCheckStates
        // all work from a list that already holds the new entry.
        dialogListener.orderActivity.advanceList.add(advance)
        dialogListener.orderActivity.advanceAdapter.notifyDataSetChanged()
        dialogListener.orderActivity.initAdvanceView()
        dialogListener.otherDialogAdapter.setCheckStates(dialogListener.orderActivity.advanceList)
        Handler().postDelayed({
            val y = (dialogListener.orderActivity.findViewById<LinearLayout>(R.id.vg_advance).top
                    + dialogListener.orderActivity.findViewById<RelativeLayout>(R.id.vg_advance_container).top
                    + dialogListener.orderActivity.findViewById<RecyclerView>(R.id.rv_advance).getChildAt(dialogListener.orderActivity.advanceList.indexOf(advance)).top)
            dialogListener.orderActivity.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, y)
        }, 500)
    }
}
