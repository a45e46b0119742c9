/*
 * Each call returns a new delivery-address adapter built with a null argument.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import cn.solsarex.android.saas.sales.ui.widget.CarServiceDeliverAddressAdapter

object CarServiceDeliverAddressAdapterFactory : () -> CarServiceDeliverAddressAdapter {
    override fun invoke(): CarServiceDeliverAddressAdapter = CarServiceDeliverAddressAdapter(null)
}
