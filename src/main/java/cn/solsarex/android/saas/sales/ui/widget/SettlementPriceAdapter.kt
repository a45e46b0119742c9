/*
 * Binds goods items to settlement-price rows of item_list_settlement_price, with load-more
 * support. Each row shows the fixed-state tag, agent icon and trimmed name, plus a batch line:
 * container_no for agent goods, batch_number otherwise. It then shows the settlement unit price
 * and the sales fee.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 单价核算适配器
 */
class SettlementPriceAdapter(data: MutableList<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_settlement_price, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvGoodsFixState = helper.getView<RoundTextView>(R.id.tv_goods_fix_state)
        val ivIsAgent = helper.getView<ImageView>(R.id.iv_is_agent)
        val tvGoodName = helper.getView<TextView>(R.id.tv_goods_name)
        val tvBatch = helper.getView<TextView>(R.id.tv_batch_number)
        val tvSettlePrice = helper.getView<TextView>(R.id.tv_settle_price)
        val tvSoldPrice = helper.getView<TextView>(R.id.tv_sold_price)
        GoodUtil.setGoodFix(context, item.ifFixed, tvGoodsFixState)
        ivIsAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE
        tvGoodName.text = item.name?.trim()
        // Visibility is reset on both branches so recycled rows start clean. The line is hidden
        // only when the chosen value equals an empty string.
        if (item.isAgent) {
            if (item.container_no == "")
                tvBatch.visibility = View.GONE
            else
                tvBatch.visibility = View.VISIBLE
            tvBatch.text = String.format("代卖批次：%s", item.container_no)
        } else {
            if (item.batch_number == "")
                tvBatch.visibility = View.GONE
            else
                tvBatch.visibility = View.VISIBLE
            tvBatch.text = String.format("自营批次：%s", item.batch_number)
        }
        var settlePrice: String
        var soldPrice: String
        // Fixed goods, marked by item.isFixed or by a fixed multi-unit ifFixed, show the raw
        // prices, with null read as an empty string. All other goods first pass both prices
        // through UnitUtils.getPriceWithUnit with false.
        if (item.isFixed || TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            settlePrice = item.settle_price ?: ""
            soldPrice = item.sold_price ?: ""
        }else{
            settlePrice = UnitUtils.getPriceWithUnit(false, item.settle_price)
            soldPrice = UnitUtils.getPriceWithUnit(false, item.sold_price)
        }
        // Both values go through NumberUtils.toStringDecimal before the label is added.
        tvSettlePrice.text = String.format("结算单价：%s", NumberUtils.toStringDecimal(settlePrice))
        tvSoldPrice.text = String.format("销售费用：%s", NumberUtils.toStringDecimal(soldPrice))
    }


}
