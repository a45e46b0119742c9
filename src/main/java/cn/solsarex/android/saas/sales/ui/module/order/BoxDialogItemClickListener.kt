/*
 * Handles taps in the packaging selection dialog. The tapped box is copied into a new PlasticBox
 * and the box keypad opens for it. On confirm, the copy goes into the owner's boxList, the box
 * adapter and box view are refreshed, and the scroll view moves to the new row after half a
 * second.
 */
package cn.solsarex.android.saas.sales.ui.module.order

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
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 包装选择弹框项点击侦听
 */
class BoxDialogItemClickListener(private val owner: SalesOrderActivity) : OnNoRepeatItemClickListener() {
    override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The entry is copied field by field, so the keypad edits only the copy and the dialog's
        // own entry stays unchanged.
        val item = PlasticBox()
        val box = adapter.data[position] as PlasticBox

        item.count = box.count
        item.deposit = box.deposit
        item.deposit_subtotal = box.deposit_subtotal
        item.metarial_id = box.metarial_id
        item.name = box.name
        item.note = box.note
        item.parallelOrderName = box.parallelOrderName
        item.state = box.state
        item.display_order = box.display_order

        CustomKeyboardUtils.showDialogForBox(owner.activity, item, object : CustomKeyboardUtils.OnBoxKeyClickListener {
            override fun onOkClick(count: String) {
                item.count = NumberUtils.toString(count)
                // Only onOkClick adds the copy to boxList, so the box is added only when a count
                // is confirmed.
                owner.boxList.add(item)
                owner.boxAdapter.notifyDataSetChanged()
                owner.initBoxView()
                // The 500 ms delay lets the list lay out the new row. The target y is the section
                // top plus the container top plus the top of the row found at the copy's index in
                // boxList.
                Handler().postDelayed(Runnable {
                    val y = (owner.findViewById(R.id.vg_box) as LinearLayout).top + (owner.findViewById(R.id.vg_box_container) as RelativeLayout).top + (owner.findViewById(R.id.rv_box) as RecyclerView).getChildAt(owner.boxList.indexOf(item)).top
                    (owner.findViewById(R.id.scroll) as ScrollView).smoothScrollTo(0, y)
                }, 500L)
            }
        })
    }
}
