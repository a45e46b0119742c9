/*
 * Opens the price keypad when an extra-charge row is tapped. The entered price is stored as the
 * charge's amount, then the charge list and its section are refreshed. The row comes from
 * adapter.data, and unlike the goods listener, no fast-tap guard is applied.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.view.View

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OtherAdapterItemClickListener(
    private val buyOrderActivity: BuyOrderActivity
) : com.chad.library.adapter.base.listener.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        val item = adapter.data[i] as ExtraCharge
        CustomKeyboardUtils.showDialogForOther(buyOrderActivity, item, object : CustomKeyboardUtils.OnOtherKeyClickListener {
            override fun onOkClick(price: Double) {
                item.amount = NumberUtils.toString(price)
                buyOrderActivity.otherAdapter.notifyDataSetChanged()
                buyOrderActivity.initOtherView()
            }
        })
    }
}
