/*
 * Lists the products of a store difference report, numbering rows from one and showing each
 * product's name, difference weight and money-formatted difference amount; LoadMoreModule lets the
 * list page in further rows.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.module.store.StoreSetDiffActivity
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreSetDiffAdapter(data: MutableList<StoreSetDiffActivity.Product>) : BaseQuickAdapter<StoreSetDiffActivity.Product, BaseViewHolder>(R.layout.item_store_set_diff, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: StoreSetDiffActivity.Product) {
        holder.setText(R.id.tv_order, "${holder.layoutPosition + 1}.")
            .setText(R.id.tv_name, item.name)
            .setText(R.id.tv_weight, if (TransformUtil.isFixedMultiUnit(item.is_fixed) || TransformUtil.isFixed(item.is_fixed)) "-" else NumberUtils.toStringDecimal(item.diff_weight))
            .setText(R.id.tv_diff, NumberUtils.toStringDecimal(item.diff_amount).formatMoneyText())
    }
}
