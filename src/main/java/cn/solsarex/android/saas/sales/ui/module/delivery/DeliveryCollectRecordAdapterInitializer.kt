/*
 * Builds a DeliveryCollectRecordAdapter from the given entity's financialList, creating a new
 * adapter each time it is invoked.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.ui.widget.DeliveryCollectRecordAdapter

internal class DeliveryCollectRecordAdapterInitializer(private val entity: DeliveryDetailEntity) : () -> DeliveryCollectRecordAdapter {
    override fun invoke(): DeliveryCollectRecordAdapter {
        return DeliveryCollectRecordAdapter(entity.financialList)
    }

}
