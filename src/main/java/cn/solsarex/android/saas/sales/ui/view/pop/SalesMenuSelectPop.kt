/*
 * Shows a full-screen drop-down menu of order actions and reports which item was tapped as an
 * integer code through a single listener. The constructor inflates the layout, binds each item's
 * click handler and configures the window, so all views exist before any setter or show call.
 * Callers then adjust labels and visibility with the order-type setters, register a listener and
 * call show with an anchor view. Each item click notifies the listener first and then closes the
 * window; a touch outside the menu panel also closes it.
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
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solsarex.android.saas.sales.R

/**
 * 涉及销售单据操作的菜单弹窗
 */
class SalesMenuSelectPop(private val context: Context) : PopupWindow() {

    /**
     * Nullable so that clicks before setOnClickListener simply do nothing except close the popup;
     * only the most recently set listener is kept.
     */
    private var listener: OnClickListener? = null

    /**
     * Bounds of this panel decide which touches count as outside the menu in setPopup.
     */
    private lateinit var popupLayout: LinearLayout
    private lateinit var menuView: View
    private lateinit var tvCreateNewOrder: TextView
    private lateinit var tvCopyOrder: TextView
    private lateinit var tvSalesOrder: TextView
    private lateinit var tvPrintOrder: TextView
    private lateinit var tvReturn: TextView
    private lateinit var tvExtension: TextView
    private lateinit var tvRevoke: TextView
    private lateinit var tvCreateClient: TextView
    private lateinit var tvCreateAllot: TextView
    private lateinit var rlExtension: RelativeLayout


    /**
     * Order matters: setPopup uses menuView and popupLayout, which initWidget must assign first.
     */
    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        // Inflated with no parent, so the layout's root layout parameters are not applied; the
        // window's MATCH_PARENT size governs instead.
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_sales_menu_select_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        tvCreateNewOrder = menuView.findViewById(R.id.tv_create_new_order)
        tvCopyOrder = menuView.findViewById(R.id.tv_copy_order)
        tvSalesOrder = menuView.findViewById(R.id.tv_sales_order)
        tvPrintOrder = menuView.findViewById(R.id.tv_print_order)
        tvReturn = menuView.findViewById(R.id.tv_return)
        tvRevoke = menuView.findViewById(R.id.tv_revoke)
        tvCreateAllot = menuView.findViewById(R.id.tv_create_allot)
        tvCreateClient = menuView.findViewById(R.id.tv_create_client)
        tvExtension = menuView.findViewById(R.id.tv_extension)
        rlExtension = menuView.findViewById(R.id.rl_extension)

        // Each menu item reports its own state code (0..8) to the listener
        tvCreateNewOrder.setOnClickListener {
            listener?.OnClick(0)
            disMiss()
        }

        tvCopyOrder.setOnClickListener {
            listener?.OnClick(1)
            disMiss()
        }

        tvPrintOrder.setOnClickListener {
            listener?.OnClick(2)
            disMiss()
        }

        rlExtension.setOnClickListener {
            listener?.OnClick(3)
            disMiss()
        }

        tvReturn.setOnClickListener {
            listener?.OnClick(4)
            disMiss()
        }

        tvRevoke.setOnClickListener {
            listener?.OnClick(5)
            disMiss()
        }

        tvCreateAllot.setOnClickListener {
            listener?.OnClick(6)
            disMiss()
        }

        tvCreateClient.setOnClickListener {
            listener?.OnClick(7)
            disMiss()
        }

        tvSalesOrder.setOnClickListener {
            listener?.OnClick(8)
            disMiss()
        }
    }

    /**
     * The content covers the whole window area, so outside taps are detected by the content's own
     * touch listener rather than by the window.
     */
    private fun setPopup() {
        contentView = menuView
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        // Focusable lets the window take input so back and outside presses reach it; the fully
        // transparent drawable keeps the area around the panel see-through.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))

        // Coordinates are compared with the panel's left/top/right/bottom; for example, with a
        // panel from y 0 to 600, releasing at y 900 closes the popup.
        menuView.setOnTouchListener { _, event ->
            val top = popupLayout.top
            val bottom = popupLayout.bottom

            val left = popupLayout.left
            val right = popupLayout.right

            val y = event.y.toInt()
            val x = event.x.toInt()

            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top || y > bottom || x < left || x > right) {
                    dismiss()
                }
            }
            // Returning true consumes every touch on the content view, including those inside the
            // panel.
            true
        }
    }

    /**
     * Like the other order-type setters, a false flag changes nothing, so a view already relabeled
     * or hidden is not restored.
     */
    fun setPurchaseOrder(isPurchaseOrder: Boolean) {
        if (isPurchaseOrder) {
            tvPrintOrder.visibility = View.VISIBLE
            tvCreateNewOrder.text = "新建采购单"
            tvCopyOrder.text = "复制"
        }
    }

    /**
     * Several order types share this pattern: relabel the first two items and hide the extension
     * row, which emits code 3.
     */
    fun setAllotOrder(isAllotOrder: Boolean) {
        if (isAllotOrder) {
            tvCreateNewOrder.text = "新建调拨单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    fun setCreateAllotShow(isShow: Boolean) {
        tvCreateAllot.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setCreateClientShow(isShow: Boolean) {
        tvCreateClient.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setCreateSaleOrderShow(isShow: Boolean) {
        tvSalesOrder.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setSplitOrder(isSplitOrder: Boolean) {
        if (isSplitOrder) {
            tvCreateNewOrder.text = "新建拆卸单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    /**
     * isIn picks one of two labels for the first item and only matters when isAdjustOrder is true.
     */
    fun setAdjustOrder(isAdjustOrder: Boolean, isIn: Boolean) {
        if (isAdjustOrder) {
            tvCreateNewOrder.text = if (isIn) "新建入库单" else "新建出库单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    fun setClientSellOrder(isClientSellOrder: Boolean) {
        if (isClientSellOrder) {
            tvCreateNewOrder.text = "新建发货单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    /**
     * The print item is handled independently of isSplitOrder, so printing can be enabled without
     * relabeling.
     */
    fun setAssemblyOrder(isSplitOrder: Boolean, isCanPrint: Boolean) {
        if (isSplitOrder) {
            tvCreateNewOrder.text = "新建组装单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }

        if (isCanPrint) {
            tvPrintOrder.text = "打印"
            tvPrintOrder.visibility = View.VISIBLE
        }
    }

    /**
     * The middle character of the label comes from isAdvanceCharge, giving one of two labels.
     */
    fun setAdvancePaymentOrder(isAdvancePaymentOrder: Boolean, isAdvanceCharge: Boolean) {
        if (isAdvancePaymentOrder) {
            tvCreateNewOrder.text = "新建预" + (if (isAdvanceCharge) "付" else "收") + "款单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    fun setAgentOrder(isAgentOrder: Boolean) {
        if (isAgentOrder) {
            tvPrintOrder.visibility = View.VISIBLE
            tvCreateNewOrder.text = "新建代卖单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    /**
     * The anchor's context must be an Activity; otherwise this cast throws ClassCastException.
     */
    fun show(anchor: View) {
        show(anchor, anchor.context as Activity)
    }

    fun show(anchor: View, activity: Activity) {
        // Example: a visible frame bottom of 1920 and an anchor bottom of 300 give a height of
        // 1620, so the popup fills the space under the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            val visibleFrame = Rect()
            val window = activity.window
            window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
            // On API 24 and later this replaces the MATCH_PARENT height before every show, using
            // the window's visible display frame below the anchor.
            height = visibleFrame.bottom - rect.bottom
            showAsDropDown(anchor, 0, 0)
        } else {
            showAsDropDown(anchor, 0, 0)
        }
    }

    /**
     * Guarding on isShowing lets item clicks call this even if the window was already closed.
     */
    fun disMiss() {
        if (isShowing) {
            dismiss()
        }
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Codes: 0 create, 1 copy, 2 print, 3 extension row, 4 return, 5 revoke, 6 allot, 7 client, 8
     * sales order.
     */
    interface OnClickListener {
        fun OnClick(state: Int)
    }
}
