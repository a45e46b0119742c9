/*
 * Handles OK on the box keypad for a box already in boxList, reached from the box-picking dialog.
 * It writes the count, refreshes the box list, initBoxView and the dialog's check marks, then
 * moves the ScrollView to that row after 500 ms.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

/**
 * 更新已存在于 boxList 的 item
 */
class BoxDialogExistingKeyClickListener(
        private val dialogListener: BoxDialogItemClickListener,
        private val box: PlasticBox,
        private val item: PlasticBox
) : CustomKeyboardUtils.OnBoxKeyClickListener {
    /**
     * The count goes onto box, and the scroll target is found from box's position in boxList.
     */
    override fun onOkClick(count: Int) {
        box.count = NumberUtils.toString(count)
        dialogListener.buyOrderActivity.boxAdapter.notifyDataSetChanged()
        dialogListener.buyOrderActivity.initBoxView()
        dialogListener.boxDialogAdapter.setCheckStates(dialogListener.buyOrderActivity.boxList)

        // 延迟滚动
        Handler().postDelayed({
            // y is the sum of the tops of vg_box, vg_box_container and the row's child view, read
            // after the delay so the refreshed rows are laid out. It relies on the row order in
            // rv_box matching boxList.
            val y = (dialogListener.buyOrderActivity.findViewById<LinearLayout>(R.id.vg_box).top
                    + dialogListener.buyOrderActivity.findViewById<RelativeLayout>(R.id.vg_box_container).top
                    + dialogListener.buyOrderActivity.findViewById<RecyclerView>(R.id.rv_box).getChildAt(dialogListener.buyOrderActivity.boxList.indexOf(box)).top)
            dialogListener.buyOrderActivity.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, y)
        }, 500)

    }
}
