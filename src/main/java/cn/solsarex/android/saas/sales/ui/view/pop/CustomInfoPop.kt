/*
 * Shows a customer's account totals in a popup window and turns taps on its rows into small
 * integer codes. The constructor fills five text rows from the detail entity, tolerating a null
 * detail, and wires five tappable views so that each reports its position in a fixed id list and
 * then closes the window. A caller registers a listener with setOnClickListener; the class never
 * shows itself, so showing it is left to the code that creates it.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomBaseDetailEntity

/**
 * A customer's account at a glance. Its entries report to OnClickListener: 0 all documents,
 * 1 owed documents, 2 receipts, 3 share, 4 collect money.
 */
class CustomInfoPop(activity: Activity, detail: CustomBaseDetailEntity?) : PopupWindow() {

    interface OnClickListener {
        fun onClick(clickType: Int)
    }

    /**
     * Null until setOnClickListener is called; taps made before that still dismiss the window but
     * report nothing.
     */
    private var listener: OnClickListener? = null

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_custom_info, null)
        view.findViewById<TextView>(R.id.tv_name).text = detail?.name
        // A null detail or amount is passed to NumberUtils.toStringDecimal as null, while the
        // counts fall back to "0" and the last receipt date and amount to empty strings.
        view.findViewById<TextView>(R.id.tv_sell).text = String.format("累计销售：%s元",
                NumberUtils.toStringDecimal(detail?.total_sell_amount))
        view.findViewById<TextView>(R.id.tv_owed).text = String.format("欠款：%s元/%s笔",
                NumberUtils.toStringDecimal(detail?.owed_amount), detail?.owed_num ?: "0")
        view.findViewById<TextView>(R.id.tv_received).text = String.format("累计收款：%s元/%s笔",
                NumberUtils.toStringDecimal(detail?.total_received_amount), detail?.total_received_num ?: "0")
        view.findViewById<TextView>(R.id.tv_last_receipt).text = String.format("最近收款：%s %s",
                detail?.receipt_date ?: "", detail?.receipt_amount ?: "")
        // The order of this list defines the codes: tv_sell reports 0, tv_owed 1, tv_received 2,
        // tv_share 3 and tv_collection 4, so reordering or inserting an id changes what every
        // listener receives.
        listOf(R.id.tv_sell, R.id.tv_owed, R.id.tv_received, R.id.tv_share, R.id.tv_collection)
                .forEachIndexed { index, id ->
                    view.findViewById<View>(id).setOnClickListener {
                        listener?.onClick(index)
                        // The window closes after each tap, whether or not a listener is set.
                        dismiss()
                    }
                }
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable together with a background drawable let the back key or
        // a tap outside the window dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
