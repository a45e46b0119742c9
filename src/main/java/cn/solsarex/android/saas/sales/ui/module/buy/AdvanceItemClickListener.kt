/*
 * Opens the keypad for an advance tapped in the order's advance list. Position picks it from the
 * adapter's data, and AdvanceKeyClickListener writes the entered amount back into that same
 * object.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.view.View

import cn.solsarex.android.saas.sales.entity.Advance
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AdvanceItemClickListener (
        val orderActivity: BuyOrderActivity
        ) : com.chad.library.adapter.base.listener.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val advance = adapter.data[position] as Advance
        CustomKeyboardUtils.showDialogForAdvance(orderActivity, advance, AdvanceKeyClickListener(this, advance))
    }
}
