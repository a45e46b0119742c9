/*
 * Shows a printer password tip with a single button that only closes it. There are no arguments or
 * callbacks, and newInstance just constructs the dialog. The window has no title, a transparent
 * background, zero padding and WRAP_CONTENT width, so the layout alone decides the dialog's size.
 * Unlike the other dialogs, it leaves isCancelable at its default, so back and outside taps also
 * close it.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R

class PrinterPasswordTipsDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title feature is requested before the view is inflated and returned.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.apply {
                this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                this.decorView.setPadding(0, 0, 0, 0)
                val lp = this.attributes
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                this.attributes = lp
            }
        }
        val view = inflater.inflate(R.layout.layout_printer_password_tips_dialog, container)
        initView(view)
        return view
    }

    fun initView(view: View) {
        val tvClose = view.findViewById<TextView>(R.id.tv_ok)
        // Dismissing is the only action; nothing is reported to the caller.
        tvClose.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun newInstance(): PrinterPasswordTipsDialog {
            return PrinterPasswordTipsDialog()
        }
    }
}
