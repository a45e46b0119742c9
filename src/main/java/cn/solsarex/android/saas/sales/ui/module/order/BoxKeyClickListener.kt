/*
 * Stores a count typed on the custom keyboard into one PlasticBox, then refreshes the order's box
 * list and box view.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

class BoxKeyClickListener(
        private val parent: InitBoxListener,
        private val item: PlasticBox
) : CustomKeyboardUtils.OnBoxKeyClickListener {
    override fun onOkClick(count: String) {
        // NumberUtils.toString receives the typed text with 0 as its default.
        item.count = NumberUtils.toString(count, 0)
        parent.salesOrder.boxAdapter.notifyDataSetChanged()
        parent.salesOrder.initBoxView()
    }
}
