/*
 * Singleton picker options listener whose selection callback takes no action, so choosing an
 * option changes nothing by itself.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.view.View

import com.bigkoo.pickerview.listener.OnOptionsSelectListener

object CarServiceConfirmOrderNewActivityShowCustomerDateDialog1 : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View) {
    }
}
