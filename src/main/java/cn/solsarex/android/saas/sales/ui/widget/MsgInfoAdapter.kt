/*
 * Binds each MsgInfo into an item_rv_message row, with atime going to the date view and content to
 * the content view.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MsgInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MsgInfoAdapter(list: MutableList<MsgInfo>) : BaseQuickAdapter<MsgInfo, BaseViewHolder>(R.layout.item_rv_message, list) {
    override fun convert(helper: BaseViewHolder, item: MsgInfo) {
        helper.setText(R.id.date, item.atime)
        // title fills both the companyName and title views, so these two views always show the
        // same text.
        helper.setText(R.id.companyName, item.title)
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.content, item.content)
    }
}
