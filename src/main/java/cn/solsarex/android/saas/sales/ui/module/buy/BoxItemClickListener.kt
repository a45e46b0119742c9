/*
 * Opens the box keypad for a box tapped in the order's box list. Position picks the PlasticBox
 * from the adapter's data, and BoxKeyClickListener writes the entered count back into it.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.view.View

import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 点击已存在于 boxList 中的 item
 */
class BoxItemClickListener (
        val orderActivity: BuyOrderActivity
        ) : com.chad.library.adapter.base.listener.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val box = adapter.data[position] as PlasticBox
        CustomKeyboardUtils.showDialogForBox(orderActivity.activity, box, BoxKeyClickListener(this, box))
    }
}
