/*
 * Shows the result after a return, in either draft or completed form. newInstance stores isDraft
 * and three display strings in the arguments, and initView reads them back. isDraft picks the
 * header gradient, status icon, message and whether hint_layout is shown. The three action buttons
 * report indexes 0, 1 and 2 to the ClickListener and then dismiss. The close icon dismisses
 * without a callback. The dialog is not cancelable, so these four controls are the only ways out.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import com.blankj.utilcode.util.SizeUtils

/**
 * 退货成功弹窗
 */
class SalesReturnSuccessDialog : DialogFragment() {
    companion object {
        /**
         * The keys written here must match the ones read in initView. Null strings are stored and
         * later shown as empty text.
         */
        fun newInstance(
            isDraft: Boolean,
            returnAmount: String?,
            customName: String?,
            productName: String?
        ): SalesReturnSuccessDialog {
            val dialog = SalesReturnSuccessDialog()
            val bundle = Bundle()
            bundle.putBoolean("isDraft", isDraft)
            bundle.putString("returnAmount", returnAmount)
            bundle.putString("customName", customName)
            bundle.putString("productName", productName)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * This must be set before a button is pressed. If it is null, the buttons only dismiss.
     */
    private var onClickListener: ClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The side padding is 32dp and the width fills the screen; the height keeps the window
            // default.
            window.decorView.setPadding(SizeUtils.dp2px(32f), 0, SizeUtils.dp2px(32f), 0)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
        val contentView = inflater.inflate(R.layout.layout_sales_return_success_dialog, container)
        initView(contentView)
        return contentView
    }

    private fun initView(contentView: View) {
        isCancelable = false
        val rlTitle = contentView.findViewById<RelativeLayout>(R.id.rl_title)
        val ivCancel = contentView.findViewById<ImageView>(R.id.iv_cancel)
        val ivSuccess = contentView.findViewById<ImageView>(R.id.iv_success)
        val tvMessage = contentView.findViewById<TextView>(R.id.tv_message)
        val tvReturnAmount = contentView.findViewById<TextView>(R.id.tv_return_amount)
        val tvCustomName = contentView.findViewById<TextView>(R.id.tv_custom_name)
        val tvProductName = contentView.findViewById<TextView>(R.id.tv_product_name)
        val tvFirst = contentView.findViewById<RoundTextView>(R.id.tv_first)
        val hintLayout = contentView.findViewById<LinearLayout>(R.id.hint_layout)
        val tvSecond = contentView.findViewById<TextView>(R.id.tv_second)
        val tvThird = contentView.findViewById<TextView>(R.id.tv_third)
        // With no arguments this is null, and getBoolean defaults to false. Either way the
        // non-draft branch runs.
        val isDraft = arguments?.getBoolean("isDraft", false)
        // Draft mode hides hint_layout, while completed mode shows it explicitly. Both branches
        // set every styled view, so neither state keeps values from the layout.
        if (isDraft == true) {
            rlTitle.setBackgroundResource(R.drawable.shape_fdedce_to_ffffff_gradient_bg)
            ivSuccess.setImageResource(R.mipmap.ic_draft_status3)
            tvMessage.text = "已存为草稿"
            hintLayout.visibility = View.GONE
        } else {
            rlTitle.setBackgroundResource(R.drawable.shape_fdcece_to_ffffff_gradient_bg)
            ivSuccess.setImageResource(R.mipmap.icon_pay_success2)
            tvMessage.text = "已退货"
            hintLayout.visibility = View.VISIBLE
        }
        // TextView treats a null value as empty text, so a missing amount, customer or product
        // shows blank.
        tvReturnAmount.text = arguments?.getString("returnAmount")
        tvCustomName.text = arguments?.getString("customName")
        tvProductName.text = arguments?.getString("productName")
        // The close icon dismisses without calling the listener.
        ivCancel.setOnClickListener {
            dismiss()
        }
        // The callback runs before dismiss, while the fragment is still attached.
        tvFirst.setOnClickListener {
            onClickListener?.onClick(0)
            dismiss()
        }
        tvSecond.setOnClickListener {
            onClickListener?.onClick(1)
            dismiss()
        }
        tvThird.setOnClickListener {
            onClickListener?.onClick(2)
            dismiss()
        }
    }

    /**
     * type is 0 for tv_first, 1 for tv_second and 2 for tv_third.
     */
    interface ClickListener {
        fun onClick(type: Int)
    }

    fun setClickListener(onClickListener: ClickListener) {
        this.onClickListener = onClickListener
    }
}
