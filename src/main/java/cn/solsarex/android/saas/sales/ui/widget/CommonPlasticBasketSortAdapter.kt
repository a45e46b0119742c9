/*
 * Lists basket entries by name in a sort layout. DraggableModule adds the library's drag support
 * and LoadMoreModule adds paging, while binding itself only sets the name.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommonPlasticBasketSortAdapter(list: MutableList<CommonPlasticBasketEntity>) : BaseQuickAdapter<CommonPlasticBasketEntity, BaseViewHolder>(R.layout.item_common_plastic_basket_sort, list), DraggableModule, LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: CommonPlasticBasketEntity) {
        // Unlike the non-sort basket list, state does not change how the row looks here.
        helper.setText(R.id.tv_name,item.name)

    }
}
