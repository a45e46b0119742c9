/*
 * Builds a two-row menu in code. Each row reports its index to the listener and then dismisses the
 * pop, so the listener runs while the pop is still showing.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.solsarex.android.common.util.UiUtils

/**
 * 客结录入行的操作菜单，在点击的图标下方弹出: 0 编辑, 1 删除
 */
class ClientSaleInputEditPop(context: Context) : PopupWindow() {

    private var listener: OnClickListener? = null

    init {
        val menu = LinearLayout(context)
        menu.orientation = LinearLayout.VERTICAL
        menu.setBackgroundColor(Color.WHITE)
        listOf("编辑", "删除").forEachIndexed { state, text ->
            menu.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                // Index 1, the delete row, is drawn red. The padding is converted from dp (24
                // horizontal, 10 vertical), so row size follows screen density.
                setTextColor(if (state == 1) Color.RED else Color.DKGRAY)
                setPadding(UiUtils.dp2px(24f), UiUtils.dp2px(10f), UiUtils.dp2px(24f), UiUtils.dp2px(10f))
                setOnClickListener {
                    listener?.OnClick(state)
                    dismiss()
                }
            })
        }
        contentView = menu
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // 0x0000000 is fully transparent, so only the white menu is visible.
        setBackgroundDrawable(ColorDrawable(0x0000000))
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }

    interface OnClickListener {
        fun OnClick(state: Int)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
