/*
 * Shows a full-screen, focusable popup menu of action buttons for a purchase record. The caller
 * passes allowed action codes to setActions, which shows only the matching buttons, and then calls
 * show. A button click passes a fast double-click check, is mapped back to a string code and sent
 * to the registered listener, and then the popup closes. A touch released outside the inner
 * layout's bounds also dismisses it.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.ClickUtils

class PurchaseOperatePop(private val mContext: Context) : PopupWindow(), View.OnClickListener {

  private lateinit var menuView: View
  private lateinit var btnQualityCreate: Button
  private lateinit var popupLayout: LinearLayout
  private lateinit var btnSave: Button
  private lateinit var btnModify: Button
  private lateinit var btnRevoke: Button
  private lateinit var btnDelete: Button
  private lateinit var btnReturn: Button
  private lateinit var btnSales: Button
  private lateinit var btnDaft: Button
  private lateinit var btnSellOut: Button
  private lateinit var btnSellOutCancel: Button
  
  /**
   * Stays null until setOnClickListener is called. While it is null, button clicks do nothing.
   */
  private var listener: OnClickListener? = null

  init {
    initWidget()
    setPopup()
  }

  private fun initWidget() {
    // The layout is inflated with no parent, so its root layout params are not applied. setPopup
    // sets the window size instead.
    menuView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_purchase_operate_pop, null)
    popupLayout = menuView.findViewById(R.id.popup_layout)
    btnQualityCreate = menuView.findViewById(R.id.btn_quality_create)
    btnSave = menuView.findViewById(R.id.btn_save)
    btnModify = menuView.findViewById(R.id.btn_modify)
    btnRevoke = menuView.findViewById(R.id.btn_revoke)
    btnDelete = menuView.findViewById(R.id.btn_delete)
    btnReturn = menuView.findViewById(R.id.btn_return)
    btnSales = menuView.findViewById(R.id.btn_sales)
    btnDaft = menuView.findViewById(R.id.btn_draft)
    btnSellOut = menuView.findViewById(R.id.btn_sell_out)
    btnSellOutCancel = menuView.findViewById(R.id.btn_sell_out_cancel)
    btnQualityCreate.setOnClickListener(this)
    btnSave.setOnClickListener(this)
    btnModify.setOnClickListener(this)
    btnRevoke.setOnClickListener(this)
    btnDelete.setOnClickListener(this)
    btnReturn.setOnClickListener(this)
    btnSales.setOnClickListener(this)
    btnDaft.setOnClickListener(this)
    btnSellOut.setOnClickListener(this)
    btnSellOutCancel.setOnClickListener(this)
  }

  private fun setPopup() {
    contentView = menuView
    this.width = ViewGroup.LayoutParams.MATCH_PARENT
    this.height = ViewGroup.LayoutParams.MATCH_PARENT
    this.isFocusable = true
    // The drawable is fully transparent, so the full-screen window does not cover the screen with
    // a visible color.
    this.setBackgroundDrawable(ColorDrawable(0x0000000))
    // Dismiss when a touch is released outside the popup content
    menuView.setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View, event: MotionEvent): Boolean {
        // These bounds are positions inside popupLayout's parent, while event.x and event.y are
        // relative to menuView. For example, if the layout's top is 1200 and a touch is released
        // at y=300, the popup is dismissed.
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
        // Returning true consumes every touch on the backdrop, including touches that do not
        // dismiss the popup.
        return true
      }
    })
  }

  /**
   * Any code missing from the list hides its button, so an empty list hides them all. Each button
   * accepts one or two codes.
   */
  fun setActions(list: List<String>) {
    btnQualityCreate.visibility = if (list.contains("QUALITY_CREATE")) View.VISIBLE else View.GONE
    btnSave.visibility = if (list.contains("SAVE")) View.VISIBLE else View.GONE
    btnModify.visibility = if (list.contains("MODIFY")) View.VISIBLE else View.GONE
    btnRevoke.visibility = if (list.contains("REVOKE")) View.VISIBLE else View.GONE
    btnDelete.visibility = if (list.contains("DELETE")) View.VISIBLE else View.GONE
    btnReturn.visibility = if (list.contains("RETURN")) View.VISIBLE else View.GONE
    // This button is also shown for "PUBLISH", but its click always reports "0".
    btnSales.visibility = if (list.contains("0") || list.contains("PUBLISH")) View.VISIBLE else View.GONE
    btnDaft.visibility = if (list.contains("3") || list.contains("DRAFT")) View.VISIBLE else View.GONE
    btnSellOut.visibility = if (list.contains("FINISH")) View.VISIBLE else View.GONE
    btnSellOutCancel.visibility = if (list.contains("FINISH_CANCEL")) View.VISIBLE else View.GONE
  }

  /**
   * The window is MATCH_PARENT in both directions, so the anchor mainly supplies the window token,
   * and the gravity and offsets have little visible effect.
   */
  fun show(anchor: View) {
    this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
  }

  override fun onClick(v: View) {
    // Returning here leaves the popup open.
    if (listener == null) {
      return
    }
    if (ClickUtils.isFastDoubleClick(v.id)) {
      return
    }
    when (v.id) {
      R.id.btn_quality_create -> listener?.onClick("QUALITY_CREATE")
      R.id.btn_save -> listener?.onClick("SAVE")
      R.id.btn_modify -> listener?.onClick("MODIFY")
      R.id.btn_revoke -> listener?.onClick("REVOKE")
      R.id.btn_delete -> listener?.onClick("DELETE")
      R.id.btn_return -> listener?.onClick("RETURN")
      R.id.btn_sales -> listener?.onClick("0")
      R.id.btn_draft -> listener?.onClick("3")
      R.id.btn_sell_out -> listener?.onClick("FINISH")
      R.id.btn_sell_out_cancel -> listener?.onClick("FINISH_CANCEL")
    }
    // The popup is dismissed only after the listener runs, so the listener sees it still showing.
    if (this.isShowing) {
      this.dismiss()
    }
  }

  /**
   * Receives the code of the clicked button. The sales and draft buttons send "0" and "3".
   */
  interface OnClickListener {
    fun onClick(state: String)
  }

  fun setOnClickListener(listener: OnClickListener) {
    // Only one listener is kept, so a later call replaces the earlier one.
    this.listener = listener
  }
}
