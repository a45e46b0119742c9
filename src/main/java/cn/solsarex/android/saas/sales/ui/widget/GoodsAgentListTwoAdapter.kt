/*
 * Shows consignment product grid cells, with load-more support, as a name, a package count
 * followed by 件, and a weight followed by the system weight unit. GoodUtil.setGoodFix styles the
 * type badge from ifFixed. The weight is converted through getWeightWithUnit, which is public so
 * the same conversion can be used outside a bind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentSellProductListBean
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 代销商列表Adapter
 *
 */
class GoodsAgentListTwoAdapter(data: MutableList<AgentSellProductListBean>?) : BaseQuickAdapter<AgentSellProductListBean, BaseViewHolder>(R.layout.item_grid_agent_list, data),LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AgentSellProductListBean) {
        val goodNameView = helper.getView<TextView>(R.id.item_goods_right_name)
        val goodPackageView = helper.getView<TextView>(R.id.item_goods_right_package)
        val goodWeightView = helper.getView<TextView>(R.id.item_goods_right_weight)
        val textView = helper.getView<RoundTextView>(R.id.tv_new_fix)
        GoodUtil.setGoodFix(context, item.ifFixed, textView)

        // Read from system settings on every bind, so a changed unit appears once the rows are
        // redrawn.
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        goodNameView.text = item.define_name

        goodPackageView.text = item.packageValue + "件"
        // The unit is part of the format pattern. If getWeightWithUnit returns "12.5" and the unit
        // is 斤, the cell reads "12.5斤".
        goodWeightView.text = String.format("%s$weightUnit", getWeightWithUnit(item))
    }

    /**
     * Passes the raw weight to UnitUtils.getWeightWithUnit, which may return null.
     */
    fun getWeightWithUnit(item: AgentSellProductListBean): String? {
        return UnitUtils.getWeightWithUnit(item.weight)
    }
}
