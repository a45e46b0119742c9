/*
 * Shows each owner as a single-text row holding only its name, in a list that LoadMoreModule lets
 * grow page by page.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerAdapter(list: MutableList<OwnerInfo>) : BaseQuickAdapter<OwnerInfo, BaseViewHolder>(R.layout.item_list_text, list), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: OwnerInfo) {
        helper.getView<TextView>(R.id.name).text = item.name
    }
}
