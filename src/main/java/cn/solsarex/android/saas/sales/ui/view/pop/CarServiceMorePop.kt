/*
 * Builds a vertical white menu of four text rows in code. Each row reports its list index to the
 * listener without closing the pop. show measures the menu to the anchor's width and shows it as a
 * drop-down shifted up by the anchor's height plus its own. This puts the menu's bottom edge on
 * the anchor's top edge.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The freight service's "more" menu, shown just above the anchor (the bottom tab bar). Its
 * entries report to OnClickListener: 0 coupons, 1 common routes, 2 address book, 3 pick an
 * order. With showMask the rest of the screen is dimmed while it shows.
 */
class CarServiceMorePop(activity: Activity, showMask: Boolean = true) : PopupWindow() {

    interface OnClickListener {
        fun onClick(type: Int)
    }

    private var listener: OnClickListener? = null
    private val menu = LinearLayout(activity)
    private val dimBehind = showMask

    init {
        menu.orientation = LinearLayout.VERTICAL
        menu.setBackgroundColor(0xFFFFFFFF.toInt())
        listOf("优惠券", "常跑路线", "常用地址", "原单选择").forEachIndexed { index, name ->
            val item = TextView(activity)
            item.text = name
            item.gravity = Gravity.CENTER
            item.setPadding(0, 32, 0, 32)
            item.setOnClickListener { listener?.onClick(index) }
            menu.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        contentView = menu
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(if (showMask) 0x33000000 else 0))
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun show(anchor: View) {
        menu.measure(View.MeasureSpec.makeMeasureSpec(anchor.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        // For example, with an anchor 56 px high and a menu measuring 400 px, the y offset is
        // -456, which places the menu directly above the anchor.
        showAsDropDown(anchor, 0, -(anchor.height + menu.measuredHeight))
        if (dimBehind) {
            // The dim flag is added only after showAsDropDown, once the popup's root view carries
            // WindowManager layout params. A dimAmount of 0x33/255 is about 0.2, the same alpha as
            // the mask background.
            val root = menu.rootView
            val params = root.layoutParams as WindowManager.LayoutParams
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = 0x33 / 255f
            (menu.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(root, params)
        }
    }
}
