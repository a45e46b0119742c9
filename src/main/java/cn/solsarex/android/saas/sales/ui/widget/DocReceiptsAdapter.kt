/*
 * Extends the customer document list with a checkbox per row for picking documents to receive
 * payment on. The base class binds the row first. This adapter then shows the checkbox, mirrors
 * its state into item.isChecked, notifies the listener on each tap and removes the content's start
 * margin.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.entity.CustomerDoc

/**
 * 单据收款列表页
 */
class DocReceiptsAdapter(data: MutableList<CustomerDoc>?) : CustomerDocAdapter(data) {
    var onCheckedListener: OnCheckedListener? = null
    override fun convert(holder: Holder, item: CustomerDoc) {
        super.convert(holder, item)

        // checkbox
        holder.checkBox.visibility = View.VISIBLE
        // State is set from the item before the click listener is attached; a click listener does
        // not fire on this programmatic change.
        holder.checkBox.isChecked = item.isChecked
        holder.checkBox.setOnClickListener {
            // Writing the state back to the item lets the tick survive recycling, because each
            // bind reads it again from isChecked.
            item.isChecked = holder.checkBox.isChecked
            onCheckedListener?.onChecked()
        }
        // 16dp of padding on every side enlarges the checkbox touch area.
        val padding = UiUtils.dp2px(16f)
        holder.checkBox.setPadding(padding, padding, padding, padding)

        // content margin
        (holder.vgContent.layoutParams as LinearLayout.LayoutParams).marginStart = 0
    }


    interface OnCheckedListener {
        fun onChecked()
    }
}
