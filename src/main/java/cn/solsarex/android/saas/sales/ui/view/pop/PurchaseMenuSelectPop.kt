/*
 * A full-screen, transparent popup holds a panel of order actions. Each action reports a fixed
 * integer code to one registered listener, then closes the popup. Callers set it up before showing
 * it: setPurchaseOrder or setAllotOrder narrow, restyle and relabel the panel, and the show and
 * set methods each toggle the visibility of one item. A tap outside the inner panel dismisses it,
 * and show(anchor) drops it below the anchor view. Calls that touch the same item override each
 * other, so the last one wins.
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
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.blankj.utilcode.util.SizeUtils

/**
 * 采购菜单弹窗
 */


class PurchaseMenuSelectPop(context: Context) : PopupWindow() {

    private val context: Context
    private val menuView: View
    /**
     * This stays null until setOnClickListener is called. Item taps still dismiss the popup
     * without it.
     */
    private var listener: OnClickListener? = null
    private lateinit var tvCreateNewOrder: TextView
    private lateinit var tvCopyOrder: TextView
    private lateinit var tvSalesOrder: TextView
    private lateinit var tvPrintOrder: TextView
    private lateinit var tvDeleteOrder: TextView
    private lateinit var tvShareOrder: TextView
    /**
     * This is the visible panel inside the full-screen content. Its bounds decide which taps count
     * as outside, and setPurchaseOrder and setAllotOrder change its width.
     */
    private lateinit var popupLayout: LinearLayout
    private lateinit var tvExtension: TextView
    private lateinit var tvReturn: TextView
    private lateinit var tvRevoke: TextView
    private lateinit var tvCreateAllot: TextView
    private lateinit var tvCreateClient: TextView
    private lateinit var tvCreateQualityInspection: TextView
    private lateinit var tvModifyOrder: TextView

    /**
     * The order matters. The layout must be inflated before initWidget binds views from it.
     * initWidget must also run before any touch reaches the listener set in setPopup, because that
     * listener reads the lateinit popupLayout.
     */
    init {
        this.context = context
        // Inflating with a null parent drops the root's layout_ attributes, so the popup's own
        // width and height settings size the content.
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_purchase_menu_select_pop, null)
        initWidget()
        setPopup()
    }

    /**
     * The codes are fixed per item, not by binding order: 0 new, 1 copy, 2 delete, 3 share, 4
     * extension, 5 return, 6 revoke, 7 modify, 8 print, 9 create allot, 10 client, 11 sales order,
     * 12 quality inspection. For example, print is bound fourth but sends 8.
     */
    private fun initWidget() {
        popupLayout = menuView!!.findViewById(R.id.popup_layout)
        tvCreateNewOrder = menuView.findViewById(R.id.tv_create_new_order)
        tvCopyOrder = menuView.findViewById(R.id.tv_copy_order)
        tvSalesOrder = menuView.findViewById(R.id.tv_sales_order)
        tvPrintOrder = menuView.findViewById(R.id.tv_print_order)
        tvModifyOrder = menuView.findViewById<TextView>(R.id.tv_modify_order)
        tvDeleteOrder = menuView.findViewById(R.id.tv_delete_order)
        tvShareOrder = menuView.findViewById(R.id.tv_share_order)
        tvReturn = menuView.findViewById<TextView>(R.id.tv_return)
        tvRevoke = menuView.findViewById<TextView>(R.id.tv_revoke)
        tvCreateAllot = menuView.findViewById<TextView>(R.id.tv_create_allot)
        tvCreateClient = menuView.findViewById(R.id.tv_create_client)
        tvCreateQualityInspection = menuView.findViewById<TextView>(R.id.tv_create_quality_inspection)
        tvExtension = menuView!!.findViewById(R.id.tv_extension)
        // The listener is called before disMiss, so it runs while the popup is still showing.
        tvCreateNewOrder.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(0)
            }
            disMiss()
        }
        tvCopyOrder.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(1)
            }
            disMiss()
        }
        tvDeleteOrder.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(2)
            }
            disMiss()
        }
        tvShareOrder.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(3)
            }
            disMiss()
        }
        tvExtension.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(4)
            }
            disMiss()
        }
        tvReturn.setOnClickListener(View.OnClickListener {
            if (listener != null) {
                listener!!.OnClick(5)
            }
            disMiss()
        })
        tvRevoke.setOnClickListener(View.OnClickListener {
            if (listener != null) {
                listener!!.OnClick(6)
            }
            disMiss()
        })
        tvModifyOrder.setOnClickListener(View.OnClickListener {
            if (listener != null) {
                listener!!.OnClick(7)
            }
            disMiss()
        })
        tvPrintOrder.setOnClickListener(View.OnClickListener {
            if (listener != null) {
                listener!!.OnClick(8)
            }
            disMiss()
        })

        tvCreateAllot.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(9)
            }
            disMiss()
        }

        tvCreateClient.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(10)
            }
            disMiss()
        }

        tvSalesOrder.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(11)
            }
            disMiss()
        }

        tvCreateQualityInspection.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(12)
            }
            disMiss()
        }
    }

    /**
     * MATCH_PARENT in both dimensions makes the content cover the window, so outside taps reach
     * menuView's touch listener. The zero-alpha ColorDrawable leaves everything around the panel
     * see-through.
     */
    private fun setPopup() {
        contentView = menuView
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        // Dismisses on ACTION_UP outside popupLayout and returns true, so every touch on the
        // full-screen content is consumed.
        menuView.setOnTouchListener(View.OnTouchListener { v, event ->
            val top = popupLayout!!.top
            // These bounds come from popupLayout's layout position, while event.x and event.y are
            // relative to menuView.
            val bottom = popupLayout.bottom
            val left = popupLayout.left
            val right = popupLayout.right
            val y = event.y.toInt()
            val x = event.x.toInt()
            // Only ACTION_UP is checked, so a press that starts inside the panel but lifts outside
            // it still dismisses.
            if (event.action == MotionEvent.ACTION_UP) {
                // The edges are inclusive. With the panel spanning x 600 to 960, a lift at x 500
                // dismisses, while one at x 600 keeps the popup open.
                if (y < top || y > bottom || x < left || x > right) {
                    dismiss()
                }
            }
            true
        })
    }

    fun showSalesOrderDelete(isShowDelete: Boolean) {
        tvDeleteOrder.visibility = if (isShowDelete) View.VISIBLE else View.GONE
    }


    /**
     * Nothing happens when isPurchaseOrder is false. Nothing is reset either, so an earlier
     * restyle stays in place.
     */
    fun setPurchaseOrder(isPurchaseOrder: Boolean, hidePrint: Boolean = false, hideOneKeySale: Boolean = false) {
        if (isPurchaseOrder) {
            // The cast requires popupLayout's parent to be a RelativeLayout. Otherwise it throws
            // ClassCastException.
            var params: RelativeLayout.LayoutParams = popupLayout.layoutParams as RelativeLayout.LayoutParams
            // This converts 120 dp to pixels by screen density, for example 360 px at density 3.
            params.width = SizeUtils.dp2px(120f)
            popupLayout.layoutParams = params
            tvCreateNewOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvCopyOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvSalesOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvDeleteOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvShareOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvExtension.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // Share is hidden here whatever the other flags say. A later
            // setNotShowShareOrder(false) makes it visible again.
            tvShareOrder.visibility = View.GONE
            tvCreateNewOrder.text = "新建采购单"
            tvCopyOrder.text = "复制"
            tvDeleteOrder.text = "删除当前单"
            tvPrintOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // Print is shown unless hidePrint is true, which undoes any earlier hiding of the
            // print item.
            tvPrintOrder.visibility = if (hidePrint) View.GONE else View.VISIBLE
        }
    }

    /**
     * Like the other show methods, this changes only one item's visibility. GONE also removes the
     * item's space from the panel.
     */
    fun showPurchaseOrderModify(isShowModify: Boolean) {
        tvModifyOrder.visibility = if (isShowModify) View.VISIBLE else View.GONE
    }

    fun showPurchaseOrderReturn(isShowReturn: Boolean) {
        tvReturn.visibility = if (isShowReturn) View.VISIBLE else View.GONE
    }

    fun showPurchaseOrderRevoke(isShowRevoke: Boolean) {
        tvRevoke.visibility = if (isShowRevoke) View.VISIBLE else View.GONE
    }

    fun setNotShowShareOrder(isNotShow: Boolean) {
        tvShareOrder.visibility = if (isNotShow) View.GONE else View.VISIBLE
    }


    /**
     * This matches setPurchaseOrder's width change, but it removes icons only from the new and
     * copy items. It also hides extension, which setPurchaseOrder leaves alone. When isAllotOrder
     * is false, nothing changes.
     */
    fun setAllotOrder(isAllotOrder: Boolean) {
        if (isAllotOrder) {
            var params: RelativeLayout.LayoutParams = popupLayout.layoutParams as RelativeLayout.LayoutParams
            params.width = SizeUtils.dp2px(120f)
            popupLayout.layoutParams = params
            tvCreateNewOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvCopyOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvShareOrder.visibility = View.GONE
            tvExtension.visibility = View.GONE
            tvCreateNewOrder.text = "新建调拨单"
            tvCopyOrder.text = "复制"
        }
    }

    /**
     * 显示创建调拨按钮
     */
    fun setCreateAllotShow(isShow: Boolean) {
        tvCreateAllot.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setCreateSaleOrderShow(isShow: Boolean) {
        tvSalesOrder.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setCreateClientShow(isShow: Boolean) {
        tvCreateClient.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setQualityInspectionShow(isShow: Boolean) {
        tvCreateQualityInspection.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * On API 24 and later, height becomes the decor view's visible frame bottom minus the anchor
     * view's visible bottom; for example, 1920 and 1800 give 120 px. Below API 24 the
     * MATCH_PARENT height set in setPopup is kept.
     */
    fun show(anchor: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            val visibleFrame = Rect()
            (anchor.context as Activity).window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
            // The popup then spans from the anchor's bottom edge down to the bottom of the visible
            // frame, so the touch-outside area starts below the anchor rather than covering it.
            height = (visibleFrame.bottom - rect.bottom)
            // Zero offsets place the popup's top-left corner at the anchor's bottom-left corner.
            showAsDropDown(anchor, 0, 0)
        } else {
            showAsDropDown(anchor, 0, 0)
        }
    }

    /**
     * The isShowing check skips dismiss() when the popup is already closed, for example when the
     * listener has already dismissed it.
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
     * state holds one of the item codes 0 to 12 that initWidget assigns.
     */
    interface OnClickListener {
        fun OnClick(state: Int)
    }
}
