/*
 * Cancel handler for the picker layout; it closes the activity's picker view if one exists and
 * leaves the selection untouched.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.view.View

class CarServiceConfirmOrderNewActivityShowCustomerDateDialog21(private val outer: CarServiceConfirmOrderNewActivityShowCustomerDateDialog2) :
    View.OnClickListener {
    override fun onClick(v: View) {
        outer.activity.mPickView?.dismiss()
    }
}
