/*
 * Submit handler that checks the shared selected text, then writes it into the activity's time
 * view, closes the picker and recomputes the price.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R

class CarServiceConfirmOrderNewActivityShowCustomerDateDialog22(private val outer: CarServiceConfirmOrderNewActivityShowCustomerDateDialog2) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // A null or empty selection shows a toast and returns early, so the picker stays open and
        // no price is recalculated.
        if (outer.selectText.element.isNullOrEmpty()) {
            ToastUtils.showShort("请选择时间")
            return
        }
        outer.activity.findViewById<TextView>(R.id.tv_time).text = outer.selectText.element
        outer.activity.mPickView?.dismiss()
        outer.activity.carCountPrice()
    }
}
