/*
 * Binds Container rows in the left list, keying badge counts by container_no and showing the
 * trimmed name.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.Stock

import java.util.LinkedHashMap

class CommonLeftAgentAdapter(
    data: MutableList<Container>?,
    totalCheckStates: LinkedHashMap<String, LinkedHashMap<String, Stock>>
) : CommonLeftAdapter<Container>(data, totalCheckStates) {

    override fun convert(holder: Holder, item: Container) {
        // The base call runs first so the selection styling and badge are applied before the name.
        super.convert(holder, item)
        with(holder) {
            // name must be non-null, or !! throws during binding.
            tvName.text = item.name!!.trim()
        }
    }

    override fun getLeftKey(item: Container): String = item.container_no
}
