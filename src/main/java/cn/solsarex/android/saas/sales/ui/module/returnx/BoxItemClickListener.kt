package cn.solsarex.android.saas.sales.ui.module.returnx

import android.view.View
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 退回包装项点击侦听: edits the returned count of the tapped box on the box keyboard, then
 * refreshes the box list, the totals and the arrears.
 */
class BoxItemClickListener(private val activity: SalesReturnOrderDetailActivity) : com.chad.library.adapter.base.listener.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The adapter's own PlasticBox is edited, so the map entry sharing it follows.
        val box = adapter.data[position] as PlasticBox
        CustomKeyboardUtils.showDialogForBoxReturn(activity, box, object : CustomKeyboardUtils.OnBoxKeyClickListener {
            override fun onOkClick(count: String) {
                box.count = count
                adapter.notifyItemChanged(position)
                activity.setTotalInfo()
                activity.countOweAmount()
            }
        })
    }
}
