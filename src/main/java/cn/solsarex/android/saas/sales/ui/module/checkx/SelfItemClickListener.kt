/*
 * Tapping a self-list row converts it into a GoodsItem and opens the keyboard dialog with the
 * warehouse id. A SelfDialogListener is attached for that position, so confirmed edits write back
 * to that row.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class SelfItemClickListener(val activity: CheckAddActivity) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity.keyboardHelper?.createDialog(activity, activity.setGoodAttr(activity.selfSelectedAdapter.getItem(position)), activity.warehouse?.warehouse_id, true)?.setOnClickListener(
                SelfDialogListener(this, position))?.show()
    }
}
