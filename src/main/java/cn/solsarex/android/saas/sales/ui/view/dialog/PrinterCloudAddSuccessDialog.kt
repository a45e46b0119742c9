/*
 * Shows a fixed confirmation dialog after a cloud printer has been added. It takes no arguments,
 * so newInstance only constructs it. The close icon and the complete button each call their own
 * optional listener and then dismiss. Both listeners are plain fields set through the setters, so
 * they must be set on the instance before it is shown.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import com.blankj.utilcode.util.SizeUtils

/**
 * @Description 云打印机添加成功dialog
 */

class PrinterCloudAddSuccessDialog : DialogFragment() {

    /**
     * Called when the complete button is tapped. It is optional, and when it is null the tap only
     * dismisses.
     */
    private var rightListener: RightListener? = null
    private var cancelListener: CancelListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window has a transparent background and 32dp of side padding with MATCH_PARENT
        // width, so the layout spans the screen minus 32dp per side.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.decorView.setPadding(SizeUtils.dp2px(32f), 0, SizeUtils.dp2px(32f), 0)
            val lp: WindowManager.LayoutParams = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_printer_cloud_add_success_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // Back and outside taps are disabled, so the dialog closes only through the icon or the
        // button, and each of these calls its listener if one is set.
        isCancelable = false
        val cancelCheckView = view.findViewById<ImageView>(R.id.cancel)
        val completeView = view.findViewById<RoundTextView>(R.id.tv_ok)
        cancelCheckView.setOnClickListener {
            // The listener runs before dismiss, while the dialog is still attached.
            cancelListener?.onClick()
            dismiss()
        }
        completeView.setOnClickListener {
            rightListener?.onClick()
            dismiss()
        }
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    fun setCancelListener(cancelListener: CancelListener) {
        this.cancelListener = cancelListener
    }

    interface RightListener {
        fun onClick()
    }

    interface CancelListener {
        fun onClick()
    }


    companion object {
        fun newInstance(): PrinterCloudAddSuccessDialog {
            return PrinterCloudAddSuccessDialog()
        }
    }
}
