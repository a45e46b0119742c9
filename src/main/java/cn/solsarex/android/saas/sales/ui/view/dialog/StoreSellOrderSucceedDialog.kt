/*
 * A non-cancelable dialog that confirms a completed sale. It shows the customer name, warehouse,
 * quantity and amount passed in through newInstance. The print and call-car buttons forward to a
 * caller-set OnClickListener. Back presses and outside taps do not close it. Only the close icon
 * dismisses it, and onDismiss then notifies the dismiss listener. The call-car button appears only
 * for order_type "1" when the call-car order id converts to 0.0.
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
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil

class StoreSellOrderSucceedDialog : DialogFragment() {
    /**
     * If no listener is set, the print and call-car buttons do nothing.
     */
    private var listener: OnClickListener? = null

    private var onDismissListener: OnDismissListener? = null

    companion object {
        /**
         * amount and call_car_order_id may be null. The other values are non-null Strings.
         */
        fun newInstance(custom_name: String, warehouse_name: String, num: String, amount: String?, order_type: String, call_car_order_id: String?): StoreSellOrderSucceedDialog {
            val args = Bundle()
            args.putString("custom_name", custom_name)
            args.putString("warehouse_name", warehouse_name)
            args.putString("num", num)
            args.putString("amount", amount)
            args.putString("order_type", order_type)
            args.putString("call_car_order_id", call_car_order_id)
            val fragment = StoreSellOrderSucceedDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        dialog?.let {
            // Back presses and outside taps are ignored, so the close icon is the only way out.
            dialog!!.setCancelable(false)
            dialog!!.setCanceledOnTouchOutside(false)

            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window: Window? = dialog!!.window
            if (window != null) {
                //去掉dialog黑色边框
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The horizontal padding on both sides of the decor view keeps the full-width
                // window inset from the screen edges.
                window.decorView.setPadding(DensityUtil.dip2px(window.context, 32F), 0, DensityUtil.dip2px(window.context, 32F), 0)
                val wlp: WindowManager.LayoutParams = window.attributes
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = wlp

            }
        }
        val dialogView = inflater.inflate(R.layout.dialog_store_sell_order_succeed, container)
        initView(dialogView)
        return dialogView
    }

    private fun initView(view: View) {
        val ivClose: ImageView = view.findViewById(R.id.iv_close_storeSellOrderSucceed)
        ivClose.setOnClickListener { dismiss() }

        // requireArguments throws if the fragment was created without arguments, so instances must
        // come from newInstance.
        view.findViewById<TextView>(R.id.tv_custom_name_storeSellOrderSucceedDialog).text = requireArguments().getString("custom_name")
        view.findViewById<TextView>(R.id.tv_warehouse_name_storeSellOrderSucceedDialog).text = requireArguments().getString("warehouse_name")
        view.findViewById<TextView>(R.id.tv_num_storeSellOrderSucceedDialog).text = requireArguments().getString("num")
        // A null amount becomes an empty string, so only the fixed suffix shows. For example,
        // "12.5" is shown as "12.5元".
        view.findViewById<TextView>(R.id.tv_amount_storeSellOrderSucceedDialog).text = (requireArguments().getString("amount") ?: "") + "元"

        val tvPrint: TextView = view.findViewById(R.id.tv_print_storeSellOrderSucceed)
        tvPrint.setOnClickListener {
            listener?.print()
        }

        val tvCallCar: TextView = view.findViewById(R.id.tv_call_car)
        val callCarOrderId = requireArguments().getString("call_car_order_id")
        if (requireArguments().getString("order_type") == "1") {
            if (NumberUtils.toDouble(callCarOrderId) != 0.0) {
                tvCallCar.visibility = View.GONE
            } else {
                tvCallCar.visibility = View.VISIBLE
            }
        } else {
            tvCallCar.visibility = View.GONE
        }

        // The handler is attached even when the button is GONE, but a GONE view cannot be clicked.
        tvCallCar.setOnClickListener {
            listener?.callCar()
        }

    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        fun print()
        fun callCar()
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        this.onDismissListener = listener
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * Runs on every dismissal, including the close icon.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss()
    }

}
