/*
 * Binds product-level entities to a simple text row, showing only each item's name, with load-more
 * support mixed in from LoadMoreModule.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductLevelAdapter(data: MutableList<GoodLevelEditEntity>) : BaseQuickAdapter<GoodLevelEditEntity, BaseViewHolder>(R.layout.item_list_text, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: GoodLevelEditEntity) {
        helper.getView<TextView>(R.id.name).text = item.name
    }

}
