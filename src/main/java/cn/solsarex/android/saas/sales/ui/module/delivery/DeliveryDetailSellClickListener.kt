/*
 * Handles a click on a delivery detail's sales entry by opening SalesDetailActivity for the
 * entity's sell_id, passing false as the third argument.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.view.View

import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity

internal class DeliveryDetailSellClickListener(private val entity: DeliveryDetailEntity, private val activity: DeliveryDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        SalesDetailActivity.startActivity(activity, entity.sell_id, false)
    }

}
