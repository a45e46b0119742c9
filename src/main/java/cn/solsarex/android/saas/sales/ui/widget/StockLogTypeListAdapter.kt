/*
 * Shows each stock log type as a single text row holding its type_name, inside a list that
 * supports load-more paging; there is no other per-row logic.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockLogTypeEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StockLogTypeListAdapter(data: MutableList<StockLogTypeEntity>?) : BaseQuickAdapter<StockLogTypeEntity, BaseViewHolder>(R.layout.item_list_text, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: StockLogTypeEntity) {
        helper.getView<TextView>(R.id.name).text = item.type_name
    }
}
