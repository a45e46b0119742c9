/*
 * Turns each GoodsItem of an order into one list row, using the BaseQuickAdapter library with its
 * load-more module. Three rounding settings are read from system settings when the adapter is
 * built, and setCountParam swaps all three together and rebinds every row. For each row, convert
 * fills text views from the item. Agent items show owner and consignment batch, while others show
 * category and own batch, and the item's ifFixed value picks how count, weight, tare and price are
 * shown.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class OrderGoodsAdapter(data: MutableList<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_order_goods, data), LoadMoreModule {
    var rounding_type = SystemSettingsUtils.getRoundingType()
    var rounding_method = SystemSettingsUtils.getRoundingMethod()
    var precision = SystemSettingsUtils.getPrecision()

    /**
     * Replaces all three values at once and calls notifyDataSetChanged, so rows already on screen
     * are bound again instead of waiting for a scroll.
     */
    fun setCountParam(rounding_type : String, rounding_method : String, precision : String) {
        this.rounding_type = rounding_type
        this.rounding_method = rounding_method
        this.precision = precision
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        val tvPrincipal = holder.getView<RoundTextView>(R.id.tv_principal)
        val ivAgent = holder.getView<ImageView>(R.id.iv_agent)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvPos = holder.getView<TextView>(R.id.tv_pos)
        val tvDelete = holder.getView<ImageView>(R.id.tv_delete)
        val tvCategory = holder.getView<TextView>(R.id.tv_category)
        val tvBatchCode = holder.getView<TextView>(R.id.tv_batch_code)
        val tvSourceCode = holder.getView<TextView>(R.id.tv_source_code)
        val tvCount = holder.getView<TextView>(R.id.tv_count)
        val tvWeight = holder.getView<TextView>(R.id.tv_weight)
        val tvTare = holder.getView<TextView>(R.id.tv_tare)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        val tvCommission = holder.getView<TextView>(R.id.tv_commission)
        val tvTotalPrice = holder.getView<TextView>(R.id.tv_total_price)

        // adapterPosition is zero-based, so the first row shows (1) and the fifth shows (5).
        tvPos.text = String.format("(%s)", holder.adapterPosition + 1)

        GoodUtil.setGoodFix(context, item.ifFixed, tvPrincipal)
        ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE

        tvName.text = item.name?.trim()

        // Agent rows label the lines as owner and consignment batch, and other rows as category
        // and self-run batch. A null or blank value leaves only the label, so both views are
        // rewritten for every row and keep no text from a recycled row.
        if (item.isAgent) {
            tvCategory.text = String.format("货主：%s", item.owner_name ?: "")
            tvBatchCode.text = String.format("代卖批次：%s", if (!item.container_no.isNullOrBlank()) item.container_no else "")
        }
        else {
            tvCategory.text = String.format("分类：%s", item.cat_name ?: "")
            tvBatchCode.text = String.format("自营批次：%s", if (!item.batch_number.isNullOrBlank()) item.batch_number else "")
        }

        // The line is hidden when the source code is null or empty, but its text is set either
        // way.
        tvSourceCode.visibility = if(TextUtils.isEmpty(item.source_code)) View.GONE else View.VISIBLE
        tvSourceCode.text = String.format("溯源码：%s", item.source_code)

        val count : String
        val weight : String
        val tare : String
        val price : String
        // Branches are tried in order and the first predicate that accepts item.ifFixed wins, so
        // the multi-unit test runs before the plain fixed test. Columns that do not apply to a
        // kind show -. The bulk and average-weight kinds pass price through
        // UnitUtils.getPriceWithUnit, while both fixed kinds show item.price as it is.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                count = NumberUtils.toString(item.packageValue, 0)
                weight = "-"
                tare = "-"
                price = NumberUtils.toStringDecimal(item.price)
            }
            TransformUtil.isBulk(item.ifFixed) -> {  // 散货
                count = "-"
                weight = NumberUtils.toStringDecimal(item.weightWithUnit)
                tare = NumberUtils.toStringDecimal(item.tareWithUnit)
                price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
            }
            TransformUtil.isFixed(item.ifFixed) -> {  // 定额
                count = NumberUtils.toString(item.packageValue, 0)
                weight = NumberUtils.toStringDecimal(item.weightWithUnit)
                tare = NumberUtils.toStringDecimal(item.tareWithUnit)
                price = NumberUtils.toStringDecimal(item.price)
            }
            else -> {   // 均重
                count = NumberUtils.toString(item.packageValue, 0)
                weight = NumberUtils.toStringDecimal(item.weightWithUnit)
                tare = NumberUtils.toStringDecimal(item.tareWithUnit)
                price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
            }
        }

        tvCount.text = count
        tvWeight.text = weight
        tvTare.text = tare
        tvPrice.text = price

        // Only visibility depends on the tare setting, since the tare text is computed above in
        // every branch.
        tvTare.visibility = if (SalesSettingsUtils.isOpenTare()) View.VISIBLE else View.GONE

        // Shown for items with commission turned on and for every agent item. Otherwise it is
        // hidden, with its text reset to zero so a reused view shows no earlier amount.
        if (item.OpenCommission() || item.isAgent) {
            tvCommission.visibility = View.VISIBLE
            tvCommission.text = String.format("销售佣金：¥%s", num2str(item.totalCommission))
        }else{
            tvCommission.visibility = View.GONE
            tvCommission.text = String.format("销售佣金：¥%s", "0")
        }

        // The subtotal always uses two decimals, while the commission above uses
        // Constant.DEFAULT_SCALE through num2str.
        tvTotalPrice.text = String.format("小计：¥%s", NumberUtils.toString(item.amount, 2))
    }

    fun num2str(value: Number): String = NumberUtils.toString(value, Constant.DEFAULT_SCALE)
}
