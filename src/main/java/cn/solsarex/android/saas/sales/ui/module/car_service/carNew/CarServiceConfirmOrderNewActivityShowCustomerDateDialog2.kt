/*
 * Sets up the picker's custom layout by finding its cancel and submit views and giving each a
 * click handler. Both handlers reach back through this object to the activity and to a shared
 * selected-text cell.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.R

import com.bigkoo.pickerview.listener.CustomListener

import kotlin.jvm.internal.Ref

/**
 * selectText is a mutable reference cell, so the submit handler reads whatever has been written
 * into element by the time it is clicked, not the value at construction.
 */
class CarServiceConfirmOrderNewActivityShowCustomerDateDialog2(val activity: CarServiceConfirmOrderNewActivity, val selectText: Ref.ObjectRef<String?>) : CustomListener {
    override fun customLayout(v: View) {
        val tvSubmit = v.findViewById<View>(R.id.tv_submit)
        val ivCancel = v.findViewById<ImageView>(R.id.iv_cancel)
        ivCancel.setOnClickListener(CarServiceConfirmOrderNewActivityShowCustomerDateDialog21(this))
        tvSubmit.setOnClickListener(CarServiceConfirmOrderNewActivityShowCustomerDateDialog22(this))
    }
}
