/*
 * Shows a bottom sheet built on AlertDialog for choosing between taking a photo and picking from
 * the gallery. The content is inflated in show() after super.show(). The window is then anchored
 * to the bottom at full width with a transparent background, and FLAG_ALT_FOCUSABLE_IM is cleared.
 * The two options report 1 and 2 to the Listener before dismissing; cancel only dismisses.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.saas.sales.R

class SelectPicModeDialog(context: Context) : AlertDialog(context, R.style.BottomDialog) {
    private var mListener: Listener? = null

    /**
     * The no-title feature has to be requested before any content is set, so it is done at
     * construction.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Each call inflates a fresh layout and rebinds the listeners, so showing the dialog again
     * rebuilds its content.
     */
    override fun show() {
        super.show()
        val dialogViewLayout = layoutInflater.inflate(R.layout.dialog_select_pic_mode, null)
        dialogViewLayout.findViewById<View>(R.id.tv_take_photo).setOnClickListener {
            // 1 means take a photo and 2 means the gallery. With no listener set, the dialog just
            // closes.
            mListener?.onSelect(1)
            dismiss()
        }

        dialogViewLayout.findViewById<TextView>(R.id.tv_galley).setOnClickListener {
            mListener?.onSelect(2)
            dismiss()
        }

        dialogViewLayout.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        setContentView(dialogViewLayout)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Clearing this flag allows the window to interact with the input method.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    interface Listener {
        fun onSelect(type: Int)
    }

    fun setListener(l: Listener) {
        this.mListener = l
    }
}
