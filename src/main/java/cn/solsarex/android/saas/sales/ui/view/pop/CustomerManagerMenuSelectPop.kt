/*
 * Shows a full-screen, focusable popup menu with two entries and reports which one was tapped to a
 * single callback, as 0 or 1, before closing. Construction inflates the layout and wires the entry
 * clicks first, then configures the window. The root view's touch listener treats a release
 * outside the inner layout as a dismissal. On API 24 and above, show trims the height so the
 * window ends at the bottom of the visible display frame. setOnClickListener returns the popup so
 * it can be chained.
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
import android.widget.TextView
import cn.solsarex.android.saas.sales.R

class CustomerManagerMenuSelectPop(private val context: Context) : PopupWindow() {

    private lateinit var menuView: View
    private lateinit var popupLayout: LinearLayout
    private lateinit var tvBatchSettingMaintainer: TextView
    private lateinit var tvContact: TextView

    /**
     * A null callback means a tap on an entry only closes the menu.
     */
    private var onClick: ((Int) -> Unit)? = null

    init {
        // This must run before setPopup, because setPopup reads the lateinit menuView and would
        // throw if it were still unset.
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_customer_manager_menu_select_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        tvBatchSettingMaintainer = menuView.findViewById(R.id.tv_batch_setting_maintainer)
        tvContact = menuView.findViewById(R.id.tv_contact_add)

        tvBatchSettingMaintainer.setOnClickListener {
            // Index 0 stands for this entry. The callback runs before the menu closes.
            onClick?.invoke(0)
            disMiss()
        }

        tvContact.setOnClickListener {
            // Index 1 stands for this entry.
            onClick?.invoke(1)
            disMiss()
        }
    }

    private fun setPopup() {
        contentView = menuView
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true
        // Colour 0 is fully transparent.
        setBackgroundDrawable(ColorDrawable(0))
        // Dismiss when a touch is released outside the menu area
        menuView.setOnTouchListener { _, event ->
            val popTop: Int = popupLayout.top
            val popBottom: Int = popupLayout.bottom
            val popLeft: Int = popupLayout.left
            val popRight: Int = popupLayout.right
            val y = event.y.toInt()
            val x = event.x.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                // The edges are inclusive, so a release exactly on popBottom or popRight keeps the
                // menu open.
                if (y < popTop || y > popBottom || x < popLeft || x > popRight) {
                    dismiss()
                }
            }
            // Returning true consumes every touch that reaches the root view, including touches
            // inside the menu area.
            true
        }
    }

    fun show(anchor: View) {
        // The anchor's context must be an Activity, otherwise this cast throws ClassCastException.
        show(anchor, anchor.context as Activity)
    }

    fun show(anchor: View, activity: Activity) {
        if (Build.VERSION.SDK_INT >= 24) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            val visibleFrame = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
            // Recomputed on every show from the decor's visible frame bottom and the anchor's
            // visible bottom, e.g. 2000 minus 1800 gives 200.
            height = visibleFrame.bottom - rect.bottom
            showAsDropDown(anchor, 0, 0)
        } else {
            // Below API 24 the height stays MATCH_PARENT, as set in setPopup.
            showAsDropDown(anchor, 0, 0)
        }
    }

    private fun disMiss() {
        // The guard skips dismiss when the popup is not showing.
        if (isShowing) {
            dismiss()
        }
    }

    fun setOnClickListener(onClick: ((Int) -> Unit)?): CustomerManagerMenuSelectPop {
        this.onClick = onClick
        return this
    }
}
