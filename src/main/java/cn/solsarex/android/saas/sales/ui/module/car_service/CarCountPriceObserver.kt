/*
 * Handles the car price result for the delivery fragment: a non-null result reveals the price bar,
 * shows the amount to pay, wires the expense-detail, confirm and appointment buttons, and shows or
 * hides the refund label. Views are looked up through the fragment's root view each time, so that
 * view must already be created when the response arrives.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarCountPriceResultEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver

class CarCountPriceObserver(
    private val fragment: CarServiceDeliverFragment
) : HttpObserver<CarCountPriceResultEntity>() {
    /**
     * Hands the base observer the fragment's context, which is null once the fragment is detached.
     */
    override fun showProgressDialog(): Context? {
        return fragment.context
    }

    override fun onSucceed(t: CarCountPriceResultEntity?) {
        if (null != t) {
            fragment.view!!.findViewById<RoundLinearLayout>(R.id.rl_price).visibility = View.VISIBLE
            fragment.view!!.findViewById<TextView>(R.id.tv_amount).text = t.need_pay_price
            // The listener captures this result, so the detail screen opens with the prices from
            // the latest response.
            fragment.view!!.findViewById<RelativeLayout>(R.id.rl_right).setOnClickListener {
                ExpenseDetailActivity.start(fragment.context, 0, t)
            }
            fragment.view!!.findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
                // Params are built at click time, so they carry the fragment's selections at that
                // moment, plus the image of the car at selectPosition.
                val params = fragment.buildParams()
                val item = fragment.cityCarList[fragment.selectPosition]
                params.order_vehicle_img = item?.image_url
                CarServiceConfirmOrderActivity.start(fragment.activity, params)
            }
            fragment.view!!.findViewById<RoundTextView>(R.id.tv_appointment).setOnClickListener {
                fragment.showCustomerDateDialog(true)
            }

            // The refund label shows only for a positive amount: a return_amount of 5 shows it, 0
            // hides it.
            if (NumberUtils.toDouble(t.return_amount) > 0) {
                fragment.view!!.findViewById<RoundTextView>(R.id.tv_refund_amount).visibility = View.VISIBLE
                fragment.view!!.findViewById<RoundTextView>(R.id.tv_refund_amount).text =
                    "返 ¥ " + NumberUtils.toString(t.return_amount)
            } else {
                fragment.view!!.findViewById<RoundTextView>(R.id.tv_refund_amount).visibility = View.GONE
            }
        }
    }
}
