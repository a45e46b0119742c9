/*
 * Shows a full-screen popup with three filter switches (stock, ban, settled) over a transparent
 * background, plus reset and confirm actions and a small tip popup. The constructor flags set the
 * switches, and each switch's listener writes its new state back into its flag. Confirm passes the
 * three flags to onClickListener and dismisses. A touch released outside the inner layout
 * dismisses without calling the listener. The show method places the popup below an anchor view.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.blankj.utilcode.util.SizeUtils

class SpinnerPop_Product_Type(
        private val mContext: Context,
        private var is_stock_open: Boolean,
        private var is_ban_open: Boolean,
        private var is_settled_open: Boolean,
        private val cb_filter: CheckBox,
        private val type: Int? = 0
    ) : PopupWindow() {
    /**
     * These views are assigned in initWidget, which init runs before setPopup, because setPopup
     * reads menuView and popup_layout.
     */
    private lateinit var menuView: View
    private lateinit var popup_layout: LinearLayout
    private lateinit var sv_stock: Switch
    private lateinit var ll_stock: LinearLayout
    private lateinit var sv_ban: Switch
    private lateinit var sv_settled: Switch
    private lateinit var rl_settled: RelativeLayout
    private lateinit var tv_settled_label: TextView

    /**
     * The caller sets this; if it is null, confirm only dismisses and reports nothing.
     */
    var onClickListener: OnClickListener? = null

    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {

        menuView = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_product_type_spinner, null)

        popup_layout = menuView.findViewById(R.id.popup_layout)
        ll_stock = menuView.findViewById(R.id.ll_stock)
        sv_stock = menuView.findViewById(R.id.sv_stock)
        rl_settled = menuView.findViewById(R.id.rl_settled)
        sv_ban = menuView.findViewById(R.id.sv_ban)
        tv_settled_label = menuView.findViewById(R.id.tv_settled_label)
        val img_tip = menuView.findViewById<ImageView>(R.id.img_tip)
        sv_settled = menuView.findViewById(R.id.sv_settled)
        val tvReset = menuView.findViewById<TextView>(R.id.tv_reset)
        val tvConfirm = menuView.findViewById<TextView>(R.id.tv_confirm)

        // When type is 1, the stock and settled rows are hidden, but their flags keep their
        // initial values and are still passed on confirm.
        ll_stock.visibility = if(type == 1) View.GONE else View.VISIBLE
        rl_settled.visibility = if(type == 1) View.GONE else View.VISIBLE

        // The switches are set before their listeners are attached, so these initial values do not
        // pass through the listeners.
        sv_stock.isChecked = is_stock_open
        sv_ban.isChecked = is_ban_open
        sv_settled.isChecked = is_settled_open

        sv_stock.setOnCheckedChangeListener { buttonView, isChecked ->
            is_stock_open = isChecked
        }

        sv_ban.setOnCheckedChangeListener { buttonView, isChecked ->
            is_ban_open = isChecked
        }

        sv_settled.setOnCheckedChangeListener { buttonView, isChecked ->
            is_settled_open = isChecked
        }

        img_tip.setOnClickListener {
            showTipDialog()
        }

        // The change listeners turn these into false flags, but the caller only receives them on
        // confirm. A switch that is already off fires no listener, and its flag is already false.
        tvReset.setOnClickListener {
            sv_stock.isChecked = false
            sv_ban.isChecked = false
            sv_settled.isChecked = false
        }

        tvConfirm.setOnClickListener {
            onClickListener?.onConfirm(is_stock_open, is_ban_open, is_settled_open)
            dismiss()
        }
    }

    private fun showTipDialog() {
        val tipMenuView = LayoutInflater.from(mContext).inflate(R.layout.dialog_settled_tip, null)
        val ll_dialog = tipMenuView.findViewById<LinearLayout>(R.id.ll_tip)
        // The tip popup is 170 dp wide and as tall as its content. Being focusable and
        // outside-touchable, it takes touches while open.
        val popupWindow = PopupWindow(tipMenuView, DensityUtil.dip2px(mContext, 170f), ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        // For x, it shifts left by the settled row width, then right by the label and switch
        // widths, less 20 dp. For y, it drops 4/3 of the row height below cb_filter. Example: row
        // 1000 px, label 200, switch 150, 20 dp = 60 px gives x = -710; a row height of 120 gives
        // y = 160.
        popupWindow.showAsDropDown(cb_filter, -rl_settled.width + tv_settled_label.width + sv_settled.width - SizeUtils.dp2px(20f), rl_settled.height + rl_settled.height / 3, Gravity.START)

        // The event coordinates are relative to tipMenuView, while ll_tip's bounds are in its
        // parent's coordinates.
        tipMenuView.setOnTouchListener { view, motionEvent ->
            val height = ll_dialog.top
            val bottom = ll_dialog.bottom
            val left = ll_dialog.left
            val right = ll_dialog.right
            val y = motionEvent.y.toInt()
            val x = motionEvent.x.toInt()
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                if (y < height || y > bottom || x < left || x > right) {
                    popupWindow.dismiss()
                }
            }
            // Returning true consumes every touch the tip root receives.
            true
        }
    }

    private fun setPopup() {
        contentView = menuView
        // At full size the transparent outer area receives touches, so the listener below can
        // dismiss the popup.
        width = ViewGroup.LayoutParams.MATCH_PARENT //最外层尺寸为match_parent
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true //设置获得焦点
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 对最外层区域 进行 触摸监听
        menuView.setOnTouchListener { v, event ->
            val height = popup_layout.top
            val bottom = popup_layout.bottom
            val left = popup_layout.left
            val right = popup_layout.right
            val y = event.y.toInt()
            val x = event.x.toInt()
            // The comparisons are strict, so a release exactly on popup_layout's edge counts as
            // inside.
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < height || y > bottom || x < left || x > right) {// 主菜单 范围外
                    dismiss()
                }
            }
            true
        }
    }

    fun show(anchor: View) {
        // On API 24 and above the height is recomputed from the anchor's visible rect and the
        // window's visible display frame before showing, replacing the MATCH_PARENT set in
        // setPopup. The anchor's context must be an Activity, or the cast below throws.
        if (Build.VERSION.SDK_INT >= 24) {
            val visibleFrame = Rect()
            anchor.getGlobalVisibleRect(visibleFrame)
            val activity = anchor.context as Activity
            val decorFrame = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(decorFrame)
            // Example: decor bottom 1920 and anchor bottom 400 give a height of 1520, which fills
            // the space below the anchor.
            height = decorFrame.bottom - visibleFrame.bottom
            showAsDropDown(anchor, 0, 0)
        } else {
            showAsDropDown(anchor, 0, 0)
        }
    }

    /**
     * The confirm callback receives the three switch states as they stand when confirm is tapped.
     */
    interface OnClickListener {
        fun onConfirm(is_stock_open: Boolean, is_ban_open: Boolean, is_settled_open: Boolean)
    }
}
