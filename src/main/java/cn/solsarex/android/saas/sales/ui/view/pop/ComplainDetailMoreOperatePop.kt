/*
 * Inflates a bottom sheet of three buttons that all route to one onClick. That method maps the
 * button id to a type code, reports it, and dismisses the sheet whichever button was pressed.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import cn.solsarex.android.saas.sales.R

/**
 * 投诉单详情的"更多"操作: 0 采购退货 (仅 setHaveReturn(true) 时显示), 1 关闭投诉; 取消只收起
 */
class ComplainDetailMoreOperatePop(mContext: Context) : PopupWindow(), View.OnClickListener {

    private val menuView: View = LayoutInflater.from(mContext).inflate(R.layout.layout_complain_detail_more_operate_pop, null)
    private val btnReturn: Button = menuView.findViewById(R.id.btn_return)
    private var listener: OnClickListener? = null

    init {
        btnReturn.setOnClickListener(this)
        menuView.findViewById<Button>(R.id.btn_close).setOnClickListener(this)
        menuView.findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x0000000))
    }

    /**
     * Changes only the return button's visibility; while it is hidden it cannot be tapped, so code
     * 0 is reported only while it is shown.
     */
    fun setHaveReturn(haveReturn: Boolean) {
        btnReturn.visibility = if (haveReturn) View.VISIBLE else View.GONE
    }

    fun show(anchor: View) {
        // Placed at the bottom of the window that contains the anchor, not next to the anchor
        // itself.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    override fun onClick(v: View) {
        // The cancel id matches no branch, so it only dismisses. For the other buttons, the
        // listener is told before dismissal.
        when (v.id) {
            R.id.btn_return -> listener?.onClick(0)
            R.id.btn_close -> listener?.onClick(1)
        }
        dismiss()
    }

    interface OnClickListener {
        fun onClick(type: Int)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
