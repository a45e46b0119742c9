/*
 * Shows a dialog whose three text buttons each forward a tap to one registered OnClickListener
 * callback (setStock, setPrice or noSetting) and which reports every dismissal to an
 * OnDismissListener. The window is set up inside onCreateView, before the layout is inflated and
 * wired by initView. Callers should register both listeners before the dialog is shown, because
 * taps and dismissals that happen while a listener is null are silently dropped.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil

class StoreProductImportSucceedDialog : DialogFragment() {

    var hint: String? = null

    private var onDismissListener: OnDismissListener? = null
    var maxNum: Int? = null

    private var listener: OnClickListener? = null

    companion object {
        fun newInstance(): StoreProductImportSucceedDialog {
            val args = Bundle()
            val dialog = StoreProductImportSucceedDialog()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * By this point the DialogFragment has created its dialog, so its window can be adjusted here.
     * A MATCH_PARENT width combined with 32dp of decor padding on each side gives the card a fixed
     * side margin. The transparent background lets the layout's own shape show through.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
        }

        val contentView = inflater.inflate(R.layout.dialog_store_product_import_succeed, container)
        initView(contentView)
        return contentView
    }

    /**
     * Each tap only invokes the matching callback; the dialog never dismisses itself, so the
     * listener has to call dismiss() if the dialog should close.
     */
    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_set_stock).setOnClickListener {
            listener?.setStock()
        }
        view.findViewById<TextView>(R.id.tv_set_price).setOnClickListener {
            listener?.setPrice()
        }
        view.findViewById<TextView>(R.id.tv_no_setting).setOnClickListener {
            listener?.noSetting()
        }
    }

    /**
     * Runs on every dismissal, including a cancel from the back key or a tap outside the dialog,
     * since both are enabled above. The super call is made before the listener is notified.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss()
    }


    interface OnDismissListener {
        fun onDismiss()
    }

    interface OnClickListener {
        fun setStock()
        fun setPrice()
        fun noSetting()
    }

    fun setOnClickListener(l: OnClickListener) {
        listener = l
    }

    fun setOnDismissListener(l: OnDismissListener) {
        this.onDismissListener = l
    }


}
