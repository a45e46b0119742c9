/*
 * Binds each split-out goods row with a batch line, a quantity text, optional tare and net weight
 * rows, a cost block and a returned-stock badge. For agent items the batch line joins the
 * container number, owner name and board number. The quantity text and price unit are chosen from
 * the item's ifFixed kind. Only mType, isCanEdit and the stored assemble settings come from the
 * adapter, while agent status comes from each item. Visibility and drawables are set both ways in
 * every branch, because recycled holders keep the previous item's state.
 */
package cn.solsarex.android.saas.sales.ui.widget.split

import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AssembleSetEntity
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SpanUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SplitGoodOutAdapter(data: MutableList<SplitSelectedGoods>) : BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_split_good_out, data) {

    var mType: Int = 1

    /**
     * Read once at construction; it only controls whether fixed items append their weight to the
     * quantity.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    var isCanEdit = true

    /**
     * Loaded once at construction. When is_assemble_tare and is_net_weight equal "1", they show
     * the tare and net weight rows for bulk and else-branch items.
     */
    var assembleSet=SpUtils.get("sp_assemble_settings",AssembleSetEntity::class.java)


    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods) {
        val tvBatchInfo = helper.getView<TextView>(R.id.tv_batch_info)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val linearLayoutCost = helper.getView<LinearLayout>(R.id.ll_cost_label)
        val tvCostPrice = helper.getView<TextView>(R.id.tv_cost_price)
        val tvOutCost = helper.getView<TextView>(R.id.tv_out_cost)
        val tvTare=helper.getView<TextView>(R.id.tv_tare)
        val tvNetWeight=helper.getView<TextView>(R.id.tv_net_weight)
        val tvReturnStock = helper.getView<RoundTextView>(R.id.tv_return_stock)

        helper.setText(R.id.tv_warehouse_out_name,"出库仓："+item.warehouse_name)
            .setText(R.id.tv_goods_name, item.name)
            .setGone(R.id.tv_del,!isCanEdit)

        //拼板号
        val isOpenBoard = SystemSettingsUtils.isOpenBoard()
        // Null when the board setting is off or the item has no board number, so agent rows then
        // leave out the board part.
        val boardString: String? = if ((isOpenBoard) && (!item.board_number.isNullOrEmpty())) "板号：${item.board_number}" else null

        if (item.isAgent) {
            // When is_agent_and_self equals "1", the flag icon is placed on the left. Any other
            // value clears it, since the holder may still carry the icon from an earlier row.
            if(item.is_agent_and_self=="1"){
                tvBatchInfo.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_agent_self_flag,0,0,0)
            }else {
                tvBatchInfo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }

            //代采信息
            val spannableString = SpanUtils()
                    // Each part is appended only when present. An agent item with no container,
                    // owner or board therefore shows an empty but visible batch line.
                    if (!item.container_no.isNullOrEmpty()) {
                        spannableString.append(item.container_no ?: "").append("  ")
                    }
                    if (!item.owner_name.isNullOrEmpty()) {
                        spannableString.append(item.owner_name ?: "").setForegroundColor(ContextCompat.getColor(context, R.color.color_6b7280))
                    }
                    if (!boardString.isNullOrEmpty()) {
                        spannableString.append("  ").append(boardString).setForegroundColor(ContextCompat.getColor(context, R.color.color_6b7280))
                    }

            tvBatchInfo.text = spannableString.create()
            tvBatchInfo.visibility = View.VISIBLE

        } else {
            // Non-agent rows clear the flag icon and show the plain batch number, or hide the line
            // when there is none.
            tvBatchInfo.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            if (item.batch_number.isNullOrEmpty()) {
                tvBatchInfo.visibility = View.GONE
            } else {
                tvBatchInfo.visibility = View.VISIBLE
                tvBatchInfo.text = item.batch_number
            }
        }

        var quantity = ""
        var outCostUnit = ""
        // The first matching check wins. outCostUnit is the unit printed after the unit price: the
        // item or package unit for fixed kinds, and the system weight unit otherwise.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                quantity = "${NumberUtils.toStringDecimal(item.packageValue)}${item.unit_name}"
                outCostUnit = item.unit_name ?: ""
                tvTare.visibility=View.GONE
                tvNetWeight.visibility=View.GONE
            }
            TransformUtil.isBulk(item.ifFixed) -> {
                quantity = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
                outCostUnit = SystemSettingsUtils.getWeightUnit()
                tvTare.visibility=if (assembleSet.is_assemble_tare=="1") View.VISIBLE else View.GONE
                tvNetWeight.visibility=if (assembleSet.is_net_weight=="1") View.VISIBLE else View.GONE
            }
            TransformUtil.isFixed(item.ifFixed) -> {
                // The weight follows the package count only when the fixed-weight setting is on.
                quantity = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}" +
                        "${if (isOpenFixedWeight) "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}" else ""}"
                outCostUnit = item.package_unit_name ?: ""
                tvTare.visibility=View.GONE
                tvNetWeight.visibility=View.GONE
            }
            else -> {
                quantity = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}" +
                        "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
                outCostUnit = SystemSettingsUtils.getWeightUnit()
                tvTare.visibility=if (assembleSet.is_assemble_tare=="1") View.VISIBLE else View.GONE
                tvNetWeight.visibility=if (assembleSet.is_net_weight=="1") View.VISIBLE else View.GONE
            }
        }
        tvTare.text=Html.fromHtml("去皮：<font color='#1F2A37'>${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.tare))}${SystemSettingsUtils.getWeightUnit()}</font>")
        // Net weight comes from the parsed weight and tare passed through NumberUtils.sub and is
        // shown in the system weight unit. It is filled even when its row is hidden.
        tvNetWeight.text=Html.fromHtml("净重：<font color='#1F2A37'>${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.sub(NumberUtils.toDouble(item.weight), NumberUtils.toDouble(item.tare)).toString()))}${SystemSettingsUtils.getWeightUnit()}</font>")
        tvQuantity.text = Html.fromHtml("数量：<font color='#1F2A37'>$quantity</font>")

        // Unlike the stock-in adapter, which uses an adapter flag, this decides per item. The cost
        // block always shows when mType is 1, and otherwise only for items whose is_agent_and_self
        // is "1". Hidden rows keep stale text, which never shows while the layout is gone.
        if (mType == 1 || item.is_agent_and_self=="1") {
            linearLayoutCost.visibility = View.VISIBLE
            // The boolean is true for fixed and fixed multi-unit kinds. The price keeps up to 6
            // decimals before trailing zeros are trimmed.
            tvCostPrice.text = Html.fromHtml("单价：<font color='#1F2A37'>${NumberUtils.subZeroAndDot(NumberUtils.toString(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item.ifFixed) or TransformUtil.isFixedMultiUnit(item.ifFixed), item.cost_price),6))}元/$outCostUnit</font>")
            tvOutCost.text = Html.fromHtml("出库成本：<strong><font color='#1F2A37'>${NumberUtils.subZeroAndDot(NumberUtils.toString(item.cost_amount,6))}元</font><strong>")
        } else {
            linearLayoutCost.visibility = View.GONE
        }

        if (item.return_stock_weight.isNullOrEmpty() || (NumberUtils.toDouble(item.return_stock_weight)) == 0.0) {
            tvReturnStock.visibility = View.GONE
        } else {
            tvReturnStock.visibility = View.VISIBLE
            tvReturnStock.text = "已回退库存:" + NumberUtils.toStringDecimal(item.return_stock_weight) + SystemSettingsUtils.getWeightUnit()
        }


    }

}
