/*
 * Shows a dismissable dialog with a settlement card holder's name and card number, and lets the
 * user copy the number. The `SettleAgentPayResult` travels through the fragment arguments under
 * "result". `onCreateView` first styles the dialog window, then inflates the layout and hands it
 * to `initView`. `initView` reads the result back, fills the two labels and wires up the close and
 * copy actions.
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

import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SettleAgentPayResult
import cn.solsarex.android.saas.sales.util.DensityUtil

class SettleInfoDialog : DialogFragment() {
    companion object {
        /**
         * Build the dialog through this factory. Arguments are restored when the fragment is
         * recreated, so the result survives; a value set only on the `result` field would not.
         */
        fun newInstance(result: SettleAgentPayResult): SettleInfoDialog {
            val args = Bundle()
            args.putSerializable("result", result)
            val fragment = SettleInfoDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * `initView` always overwrites this field from the arguments, so assigning it before showing
     * the dialog does not change what is displayed.
     */
    var result: SettleAgentPayResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val dialog = dialog
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        // Runs in `onCreateView`, before the inflated view becomes the dialog's content, which is
        // when window features can still be requested.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 32dp of horizontal padding on each side, combined with a `MATCH_PARENT` width, gives
            // a full-width dialog inset from the screen edges.
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            val lp: WindowManager.LayoutParams = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.dialog_settle_info, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // `requireArguments` throws if no arguments were set, and the non-null cast throws if
        // "result" is missing.
        result = requireArguments().getSerializable("result") as SettleAgentPayResult
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvAccount = view.findViewById<TextView>(R.id.tv_account)
        tvName.text = result?.cz_card_name
        tvAccount.text = result?.cz_card

        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        val tvCopy = view.findViewById<TextView>(R.id.tvCopy)
        ivClose.setOnClickListener { dismiss() }
        tvCopy.setOnClickListener {
            // Copies the card number and then closes the dialog, so a single tap both copies and
            // dismisses.
            CommonUtils.copyText(requireContext(), result?.cz_card)
            dismiss()
        }
    }
}
