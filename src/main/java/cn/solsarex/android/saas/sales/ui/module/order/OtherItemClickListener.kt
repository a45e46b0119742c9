/*
 * Opens the numeric keyboard dialog for a tapped extra-charge row. On confirmation, it writes the
 * entered price into that ExtraCharge's amount as a string, then refreshes otherAdapter and the
 * activity's extra-charge view.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class OtherItemClickListener(
        val salesOrderActivity: SalesOrderActivity
) : com.chad.library.adapter.base.listener.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // The row is taken from the adapter that reported the tap, at the tapped position, and is
        // edited in place.
        val item = adapter.data[i] as ExtraCharge

        CustomKeyboardUtils.showDialogForOther(salesOrderActivity, item, object : CustomKeyboardUtils.OnOtherKeyClickListener {
            override fun onOkClick(price: Double) {
                item.amount = NumberUtils.toString(price)
                salesOrderActivity.otherAdapter.notifyDataSetChanged()

                salesOrderActivity.initOtherView()
            }
        })
    }
}
