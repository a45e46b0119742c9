/*
 * Shows a full-screen, transparent popup below an anchor with two menu entries, which report the
 * choice to OnClickListener as 0 or 1 and then close. Touches on menuView dismiss the popup when
 * released outside popupLayout. show resizes the window on API 24 and above.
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

class ReplenishMenuSelectPop(private val context: Context) : PopupWindow() {

    private var listener: OnClickListener? = null;
    private val menuView: View;

    private lateinit var tvCreateNewOrder: TextView;
    private lateinit var tvCopyOrder: TextView;
    private lateinit var popupLayout: LinearLayout;

    init {
        menuView = LayoutInflater.from(context).inflate(R.layout
                .layout_replenish_menu_select_pop, null)
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        popupLayout = menuView.findViewById(R.id.popup_layout);
        tvCreateNewOrder = menuView.findViewById(R.id.tv_create_new_order)
        tvCopyOrder = menuView.findViewById(R.id.tv_copy_order)
        // Create-new reports 0 and copy reports 1; the listener is read at click time, so it can
        // be set after construction.
        tvCreateNewOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.OnClick(0)
                disMiss();
            }
        })
        tvCopyOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.OnClick(1)
                disMiss()
            }
        })
    }

    private fun setPopup() {

        this.contentView = menuView;
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true;
        this.setBackgroundDrawable(ColorDrawable(0x00000000));
        menuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Every touch is consumed, and only an ACTION_UP outside popupLayout's
                // parent-relative bounds dismisses, so the comparison holds only while popupLayout
                // is a direct child of menuView.
                val top = popupLayout.top
                val bottom = popupLayout.bottom
                val left = popupLayout.left
                val right = popupLayout.right
                val y = event.y.toInt()
                val x = event.x.toInt()
                if (event.action == MotionEvent.ACTION_UP) {

                    if (y < top || y > bottom || x < left || x > right) {
                        dismiss();
                    }
                }
                return true;
            }
        })
    }


    fun show(anchor: View) {
        // The anchor's context must itself be an Activity, or the cast throws ClassCastException.
        show(anchor, anchor.context as Activity)
    }

    fun show(anchor: View, activity: Activity) {
        // Below API 24, height stays at the MATCH_PARENT set in setPopup.
        if (Build.VERSION.SDK_INT >= 24) {
            val visibleFrame = Rect()
            // The global visible rect gives the anchor's on-screen bounds, and the decor view's
            // visible display frame bounds the usable window area. Together they size the popup to
            // the space below the anchor.
            anchor.getGlobalVisibleRect(visibleFrame)

            val screenFrame = Rect()
            val window = activity.window
            window.decorView.getWindowVisibleDisplayFrame(screenFrame)
            // Replaces MATCH_PARENT with the decor frame bottom minus the anchor's visible
            // bottom, e.g. 1920 − 1800 = 120 px.
            height = screenFrame.bottom - visibleFrame.bottom
            showAsDropDown(anchor, 0, 0)
        } else {
            showAsDropDown(anchor, 0, 0);
        }
    }

    fun disMiss() {
        // This only dismisses while the popup is shown, so a call on a hidden popup does nothing.
        if (isShowing) {
            dismiss();
        }
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener;
    }

    interface OnClickListener {
        fun OnClick(state: Int);
    }

}
