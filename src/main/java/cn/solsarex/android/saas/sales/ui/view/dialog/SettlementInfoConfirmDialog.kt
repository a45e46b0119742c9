/*
 * Shows a non-cancelable confirmation of a settlement withdrawal: holder name, branch, formatted
 * account number, amount and fee. `newInstance` stores the five strings in the arguments.
 * `onCreateView` styles the window, inflates the layout and calls `initView`, which reads the
 * strings back and formats them. The caller registers a `RightListener` through `setRightListener`
 * to react to the confirm button. That listener lives in a plain field, so it is null after the
 * fragment is recreated unless it is set again.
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
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.blankj.utilcode.util.SizeUtils

class SettlementInfoConfirmDialog : DialogFragment() {
    private var rightListener: RightListener? = null

    companion object {
        fun newInstance(
            bankUserName: String?,
            bankBranchName: String?,
            bankAccountNumber: String?,
            amount: String?,
            drawFee: String?
        ): SettlementInfoConfirmDialog {
            val fragment = SettlementInfoConfirmDialog()
            val bundle = Bundle()
            bundle.putString("bankUserName", bankUserName)
            bundle.putString("bankBranchName", bankBranchName)
            // Stored under "bankAccount", not the parameter name; `initView` reads the same key,
            // so both must change together.
            bundle.putString("bankAccount", bankAccountNumber)
            bundle.putString("amount", amount)
            bundle.putString("drawFee", drawFee)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = dialog
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(SizeUtils.dp2px(32f), 0, SizeUtils.dp2px(32f), 0)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_settlement_info_confirm_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // With cancel disabled, back presses and outside touches do nothing; only the close icon
        // or the confirm button dismiss the dialog.
        isCancelable = false
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        val tvBankUserName = view.findViewById<TextView>(R.id.tv_bank_user_name_confirm)
        val tvBankBranchName = view.findViewById<TextView>(R.id.tv_bank_branch_name_confirm)
        val tvBankAccount = view.findViewById<TextView>(R.id.tv_bank_account_confirm)
        val tvAmount = view.findViewById<TextView>(R.id.tv_amount_confirm)
        val tvDrawFee = view.findViewById<TextView>(R.id.tv_draw_fee_confirm)
        val btnConfirm = view.findViewById<RoundTextView>(R.id.tv_confirm)

        tvBankUserName.text = arguments?.getString("bankUserName")
        tvBankBranchName.text = arguments?.getString("bankBranchName")
        // The raw account string is passed through `StringUtils.transformBankCardNumber` for
        // display; the original value is not kept anywhere else in the dialog.
        tvBankAccount.text =
            StringUtils.transformBankCardNumber(arguments?.getString("bankAccount"))
        // Amount and fee are shown with a "¥" prefix after `NumberUtils.toStringDecimal`; a
        // missing argument reaches that call as null.
        tvAmount.text = "¥${NumberUtils.toStringDecimal(arguments?.getString("amount"))}"
        tvDrawFee.text = "¥${NumberUtils.toStringDecimal(arguments?.getString("drawFee"))}"
        ivClose.setOnClickListener { dismiss() }

        btnConfirm.setOnClickListener {
            // The listener runs before `dismiss`, so it still sees the fragment attached. With no
            // listener set, confirm only closes the dialog.
            rightListener?.onClick()
            dismiss()
        }
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    /**
     * Callback for the confirm action; it takes no arguments because the dialog returns no data.
     */
    interface RightListener {
        fun onClick()
    }
}
