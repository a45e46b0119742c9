/*
 * On OK, stores the entered count into the tapped box through NumberUtils.toString(count, 0) and
 * refreshes the box list and initBoxView, with no check-mark update or scroll.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

class BoxKeyClickListener(
        private val itemListener: BoxItemClickListener,
        private val box: PlasticBox
        ) : CustomKeyboardUtils.OnBoxKeyClickListener {

    override fun onOkClick(count: Int) {
        box.count = NumberUtils.toString(count, 0)
        itemListener.orderActivity.boxAdapter.notifyDataSetChanged()
        itemListener.orderActivity.initBoxView()
    }
}
