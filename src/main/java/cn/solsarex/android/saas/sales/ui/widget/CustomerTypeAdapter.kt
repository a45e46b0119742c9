/*
 * Binds a paged list of customer types, writing each type's name into the name view of a generic
 * single-text row layout. No other field of the item is shown.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerTypeAdapter(
    dataList: MutableList<CustomerType>?
) : BaseQuickAdapter<CustomerType, BaseViewHolder>(
    R.layout.item_list_text,
    dataList
), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CustomerType) {
        val typeName = helper.getView<TextView>(R.id.name)
        typeName.text = item.name
    }

}
