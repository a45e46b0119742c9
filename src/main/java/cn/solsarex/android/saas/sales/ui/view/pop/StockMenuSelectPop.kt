/*
 * Shows a dropdown menu with entries that report click codes 0, 1 and 2 to an OnClickListener and
 * then close the popup. The window covers the full screen with a transparent background, and
 * releasing a touch outside popupLayout dismisses it. show places it below an anchor view, and on
 * Android N and above its height is recomputed to reach the bottom of the visible frame first. The
 * showDelete flag is read only at construction to hide or show the third entry.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.solsarex.android.saas.sales.R

/**
 * 菜单弹窗
 */
class StockMenuSelectPop(
    private val context:Context,
    private var showDelete:Boolean) :PopupWindow(){

    /**
     * Stays null until setOnClickListener is called. Until then, clicking an entry only closes the
     * menu.
     */
    private var listener: OnClickListener? = null
    private lateinit var popupLayout: LinearLayout
    private lateinit var tvCreateNewOrder: TextView
    private lateinit var tvCopyOrder: TextView
    private lateinit var tvDelete: TextView
    /**
     * Assigned in initWidget, which init runs before setPopup, so the later non-null assertions
     * hold.
     */
    private var menuView: View? = null
    init {
        initWidget()
        setPopup()
    }
    private fun initWidget() {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_stock_menu_select_pop, null)
        popupLayout = menuView!!.findViewById(R.id.popup_layout)
        tvCreateNewOrder = menuView!!.findViewById(R.id.tv_create_new_order)
        tvCopyOrder = menuView!!.findViewById(R.id.tv_copy_order)
        tvDelete = menuView!!.findViewById(R.id.tv_delete)
        tvDelete.visibility = if(showDelete) View.VISIBLE else View.GONE
        tvCreateNewOrder.setOnClickListener {
            // Codes: 0 is tvCreateNewOrder, 1 is tvCopyOrder, 2 is tvDelete. The listener runs
            // before the popup closes.
            listener?.OnClick(0)
            disMiss()
        }
        tvCopyOrder.setOnClickListener {
            listener?.OnClick(1)
            disMiss()
        }
        tvDelete.setOnClickListener {
            listener?.OnClick(2)
            disMiss()
        }
    }

    interface OnClickListener {
        fun OnClick(state: Int)
    }
    private fun setPopup() {
        contentView = menuView//设置弹出窗体的视图
        width = ViewGroup.LayoutParams.MATCH_PARENT//设置弹出窗体的宽
        height = ViewGroup.LayoutParams.MATCH_PARENT//设置弹出窗体的高
        isFocusable = true// 设置弹出窗体可点击
        //实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0x00000000)
        //设置弹出窗体的背景
        setBackgroundDrawable(dw)
        //menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        menuView?.setOnTouchListener(
            View.OnTouchListener { v, event ->
                val top = popupLayout.top
                val bottom = popupLayout.bottom
                val left = popupLayout.left
                val right = popupLayout.right
                val y = event.y.toInt()
                val x = event.x.toInt()
                // Only ACTION_UP outside popupLayout's bounds dismisses the popup. The check
                // assumes popupLayout's left, top, right and bottom are in menuView's coordinates.
                // For example, with popupLayout spanning y 0 to 300, a release at y=450 dismisses.
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom ||x < left || x > right) {
                        dismiss()
                    }
                }
                // Returning true consumes every touch on menuView, whether inside or outside
                // popupLayout.
                true
            }
        )
    }

    /**
     * 显示菜单
     */
    fun show(anchor:View){
        // The cast throws ClassCastException if the anchor's context is not an Activity.
        show(anchor,anchor.context as Activity)
    }

    /**
     * 显示菜单
     */
    fun show(anchor: View, activity: Activity) {
        // From Android N on, the height is reset to the decor frame bottom minus the bottom of the
        // anchor's visible rect. Below N, the MATCH_PARENT height from setPopup stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val anchorRect = Rect()
            anchor.getGlobalVisibleRect(anchorRect)
            val visibleFrame = Rect()
            val window = activity.window
            window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
            // For example, a visible frame bottom of 1920 and an anchor bottom of 400 give a
            // height of 1520 pixels.
            setHeight(visibleFrame.bottom - anchorRect.bottom)
            showAsDropDown(anchor, 0, 0)
        } else {
            showAsDropDown(anchor, 0, 0)
        }
    }
    /**
     * 设置各个条目的点击事件
     */
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }


    /**
     * Checks isShowing first, so calling it on a hidden popup does nothing.
     */
    public fun disMiss(){
        if(isShowing) {
            dismiss()
        }
    }
}
