/*
 * Handles taps on a box already in the order. The keypad opens with the listed PlasticBox itself,
 * not a copy, and its result is handled by a BoxKeyClickListener built from this listener and that
 * box.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 包装项点击侦听
 */
class BoxItemClickListener(private val owner: SalesOrderActivity) : com.chad.library.adapter.base.listener.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val box = adapter.data[position] as PlasticBox

        CustomKeyboardUtils.showDialogForBox(owner.activity, box, BoxKeyClickListener(this, box))
    }
}
