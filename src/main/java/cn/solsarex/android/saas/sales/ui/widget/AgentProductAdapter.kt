/*
 * Binds a product list row that shows only the name and the fixed-type badge, which GoodUtil sets
 * from is_fixed. LoadMoreModule lets the list append pages at its end.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentProductAdapter(list: MutableList<AgentProduct>) :
    BaseQuickAdapter<AgentProduct, BaseViewHolder>(R.layout.item_list_agenting_product, list), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AgentProduct) {
        val tvFix = helper.getView<RoundTextView>(R.id.tv_fix)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
        // No other field of AgentProduct is shown in this row.
        GoodUtil.setGoodFix(context, item.is_fixed, tvFix)
    }
}
