/*
 * Builds a popup menu with two optional entries, each shown only when
 * SalesSettingsUtils.isSalesAction_Open returns true for its key. The constructor inflates the
 * layout, sets entry and divider visibility, and wires the clicks before configuring the window.
 * Clicks reach the registered OnClickListener as 0 for the first entry and 1 for the second.
 * Releasing a touch outside the inner layout dismisses the popup, and show places it just above an
 * anchor view.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class SalesBrevityOperatePop(private val mContext: Context) : PopupWindow() {

    private lateinit var menuView: View
    private lateinit var popupLayout: LinearLayout
    /**
     * Stays null until setOnClickListener is called, so clicks before then do nothing.
     */
    private var listener: OnClickListener? = null

    /**
     * initWidget must run first because setPopup reads menuView and popupLayout, and lateinit
     * fields throw if read before they are assigned.
     */
    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_sales_brevity_operate_pop, null)

        popupLayout = menuView.findViewById(R.id.popup_layout)
        val tvSalesPrepare: TextView = menuView.findViewById(R.id.tv_sales_prepare)
        val line: View = menuView.findViewById(R.id.line)
        val tvSalesDraft: TextView = menuView.findViewById(R.id.tv_sales_draft)

        if (SalesSettingsUtils.isSalesAction_Open("预售")) {
            tvSalesPrepare.visibility = View.VISIBLE
        } else {
            tvSalesPrepare.visibility = View.GONE
        }

        // The divider is shown only when both entries are visible, so a lone entry never has a
        // separator.
        if (SalesSettingsUtils.isSalesAction_Open("草稿")) {
            if (tvSalesPrepare.visibility == View.VISIBLE) {
                line.visibility = View.VISIBLE
            } else {
                line.visibility = View.GONE
            }
            tvSalesDraft.visibility = View.VISIBLE
        } else {
            tvSalesDraft.visibility = View.GONE
            line.visibility = View.GONE
        }

        tvSalesPrepare.setOnClickListener {
            // Type 0 identifies the first entry, so callers can tell it apart from the second
            // entry's 1.
            listener?.onClick(0)
        }

        tvSalesDraft.setOnClickListener {
            listener?.onClick(1)
        }
    }

    private fun setPopup() {
        contentView = menuView

        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT

        // Focusable lets the popup take input while it is shown.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Dismiss when a touch is released outside the popup layout
        menuView.setOnTouchListener { _, event ->
            val newTop = popupLayout.top
            val newBottom = popupLayout.bottom
            val newLeft = popupLayout.left
            val newRight = popupLayout.right
            val y = event.y.toInt()
            val x = event.x.toInt()
            // Only the release is checked, so a touch that starts inside but ends outside still
            // dismisses.
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < newTop || y > newBottom || x < newLeft || x > newRight) {
                    dismiss()
                }
            }
            // Returning true consumes every touch on the root view, including those inside the
            // layout.
            true
        }
    }

    fun show(anchor: View) {
        // Passing 0 for both specs means unspecified size, so the view reports its natural size
        // before the popup is ever shown.
        menuView.measure(0, 0)
        val width = menuView.measuredWidth
        val height = menuView.measuredHeight
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Anchor at x=500 with width 200 and popup width 300 gives x=300, so the popup's right
        // edge sits at 600, the anchor's center, and its bottom meets the anchor's top.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.width / 2 - width, location[1] - height)
    }

    interface OnClickListener {
        fun onClick(type: Int)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener;
    }

}
