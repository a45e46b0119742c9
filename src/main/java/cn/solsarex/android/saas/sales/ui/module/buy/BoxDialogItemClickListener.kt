/*
 * Handles taps in the box-picking dialog. A row that is already checked opens the keypad on the
 * order's matching entry in boxList and hands the result to BoxDialogExistingKeyClickListener. An
 * unchecked row opens the keypad on the row itself. On OK that row gets the entered count and is
 * appended to boxList, then the order's box list, the box section and the dialog's check states
 * are refreshed in that order. Half a second later the page scrolls to the new row.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.ui.listener.OnNoRepeatItemClickListener
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogBoxAdapter
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter

class BoxDialogItemClickListener(
    val buyOrderActivity: BuyOrderActivity,
    val boxDialogAdapter: OrderDialogBoxAdapter
) : OnNoRepeatItemClickListener() {
    override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as PlasticBox
        if (boxDialogAdapter.isItemCheck(item)) {
            // The keypad is shown for the element of boxList at the index queryIndexFromList finds
            // for this row, not for the dialog row itself.
            val box = buyOrderActivity.boxList[item.queryIndexFromList(buyOrderActivity.boxList)]
            CustomKeyboardUtils.showDialogForBox(
                buyOrderActivity.activity,
                box,
                BoxDialogExistingKeyClickListener(this, box, item)
            )
        } else {
            CustomKeyboardUtils.showDialogForBox(
                buyOrderActivity.activity,
                item,
                object : CustomKeyboardUtils.OnBoxKeyClickListener {
                    override fun onOkClick(count: Int) {
                        item.count = NumberUtils.toString(count)
                        // The same object shown in the dialog is appended, so later edits to it
                        // show in both lists.
                        buyOrderActivity.boxList.add(item)
                        buyOrderActivity.boxAdapter.notifyDataSetChanged()
                        buyOrderActivity.initBoxView()
                        // Runs after the add, so the list passed in already holds the new box.
                        boxDialogAdapter.setCheckStates(buyOrderActivity.boxList)
                        // Scroll to the newly added box row once the list has been laid out
                        Handler().postDelayed({
                            // The scroll target is the sum of the section's top, the container's
                            // top and the row's top, e.g. 300 + 40 + 120 scrolls to y = 460.
                            var y = buyOrderActivity.findViewById<LinearLayout>(R.id.vg_box).top
                            y += buyOrderActivity.findViewById<RelativeLayout>(R.id.vg_box_container).top
                            y += buyOrderActivity.findViewById<RecyclerView>(R.id.rv_box)
                                .getChildAt(buyOrderActivity.boxList.indexOf(item)).top
                            buyOrderActivity.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, y)
                        }, 500)
                    }
                })
        }
    }
}
