/*
 * Binds BatchInfo rows in the left list, keying badge counts by batch_number and showing the
 * trimmed name.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Stock

import java.util.LinkedHashMap

class CommonLeftSelfAdapter(
    data: MutableList<BatchInfo>?,
    totalCheckStates: LinkedHashMap<String, LinkedHashMap<String, Stock>>
) : CommonLeftAdapter<BatchInfo>(data, totalCheckStates) {
    override fun convert(holder: CommonLeftAdapter.Holder, item: BatchInfo) {
        // The base call applies the selection styling and badge first.
        super.convert(holder, item)
        with(holder) {
            tvName.text = item.name!!.trim()
        }
    }

    /**
     * Batches with no batch_number all fall back to one shared key, so they share one badge count.
     */
    override fun getLeftKey(item: BatchInfo): String = item.batch_number ?: ""
}
