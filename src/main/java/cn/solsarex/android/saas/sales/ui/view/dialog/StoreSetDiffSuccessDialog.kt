/*
 * Shows a dialog fragment that cannot be cancelled, with a customer name, a weight difference plus
 * the weight unit, and an amount difference formatted as money followed by 元. newInstance stores
 * the three strings as fragment arguments. onCreateView styles the window and inflates the layout,
 * and initView reads the arguments back into text views. The host should call setRightListener
 * before the user taps the detail button; that tap runs the listener and then dismisses, while the
 * close icon only dismisses.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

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
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.blankj.utilcode.util.SizeUtils

class StoreSetDiffSuccessDialog : DialogFragment(){

    /**
     * Stays null until setRightListener is called; until then the detail button only dismisses the
     * dialog.
     */
    private var rightListener: RightListener? = null


    interface RightListener {
        fun onClick()
    }

    companion object {
        /**
         * The values are stored as fragment arguments under the keys that initView reads, so they
         * are kept when the system recreates the fragment.
         */
        fun newInstance(customer_name: String, diff_weight: String,diff_amount:String): StoreSetDiffSuccessDialog{
            val args = Bundle()
            args.putString("customer_name", customer_name)
            args.putString("diff_weight", diff_weight)
            args.putString("diff_amount", diff_amount)
            val fragment = StoreSetDiffSuccessDialog()
            fragment.arguments = args
            return fragment
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent background, 32dp of side padding on the decor view and a MATCH_PARENT
        // width make the dialog fill the screen width, inset 32dp on each side.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.decorView?.setPadding(SizeUtils.dp2px(32f), 0, SizeUtils.dp2px(32f), 0)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        val rootView = inflater.inflate(R.layout.layout_store_set_diff_success_dialog, container)
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View) {
        // Back presses and taps outside the dialog do not close it, so only the two buttons below
        // can dismiss it.
        isCancelable=false
        val close = rootView.findViewById<ImageView>(R.id.iv_close)
        val goDetail = rootView.findViewById<RoundTextView>(R.id.tv_go_detail)
        close.setOnClickListener {
            dismiss()
        }
        goDetail.setOnClickListener {
            rightListener?.onClick()
            dismiss()
        }

        rootView.findViewById<TextView>(R.id.tv_customer_name).text=arguments?.getString("customer_name")
        rootView.findViewById<TextView>(R.id.tv_diff_weight).text = "${NumberUtils.toStringDecimal(arguments?.getString("diff_weight"))}${UnitUtils.getWeightUnit()}"
        rootView.findViewById<TextView>(R.id.tv_diff_amount).text="${NumberUtils.toStringDecimal(arguments?.getString("diff_amount")).formatMoneyText()}元"
    }

    fun setRightListener(rightListener: RightListener){
        this.rightListener = rightListener
    }

}
