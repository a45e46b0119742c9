/*
 * Displays a cancellable tips dialog with two fixed, HTML-formatted lines. They explain that a
 * positive difference is entered when the actual outbound quantity or sales amount exceeds the
 * customer's order value, and a negative one when it falls below. The window gets the transparent
 * background, 32 dp side padding and full width used by the other store dialogs. The confirm
 * button simply closes the dialog.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil

class StoreDiffTipsDialog : DialogFragment() {

    companion object {
        fun newInstance(): StoreDiffTipsDialog {
            val bundle = Bundle()
            val dialog = StoreDiffTipsDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    private var listener: OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Unlike the success dialog, this one closes on back press or an outside tap as well as
        // through its button.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }

        return inflater.inflate(R.layout.dialog_store_diff_tips, container).apply {
            initView(this)
        }
    }

    private fun initView(parentView: View) {
        val tvContent1 = parentView.findViewById<TextView>(R.id.tv_content1)
        // Html.fromHtml renders the font tag so the positive and negative difference wording
        // appears in the highlight color. The text is fixed, so nothing arrives through the
        // arguments bundle.
        tvContent1.text = Html.fromHtml("实际出库量/销售额＞客户下单值时，请输入<font color='#f40c0c'>正数差值</font>")
        val tvContent2 = parentView.findViewById<TextView>(R.id.tv_content2)
        tvContent2.text = Html.fromHtml("实际出库量/销售额＜客户下单值时，请输入<font color='#f40c0c'>负数差值</font>")
        val tvConfirm = parentView.findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.setOnClickListener {
            dismiss()
        }
    }

    interface OnClickListener {
        fun onConfirm(code: String)
    }

    fun setOnClickListener(l: OnClickListener) {
        this.listener = l
    }

}
