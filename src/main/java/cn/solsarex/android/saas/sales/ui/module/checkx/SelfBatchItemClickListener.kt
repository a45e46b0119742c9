/*
 * Tapping a self-batch row builds a GoodsItem from it and opens the keyboard dialog with the
 * warehouse id. A SelfBatchDialogListener is attached for that same position, so confirmed values
 * land on that row.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class SelfBatchItemClickListener(val activity: CheckAddActivity) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity.keyboardHelper?.createDialog(activity, activity.setGoodAttr(activity.selfBatchSelectedAdapter.getItem(position)), activity.warehouse?.warehouse_id, true)?.setOnClickListener(
                SelfBatchDialogListener(this, position))?.show()
    }
}
