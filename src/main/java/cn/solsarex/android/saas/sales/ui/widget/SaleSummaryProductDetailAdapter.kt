/*
 * Binds one sales-summary product row per SaleSummaryProductDetail in a list that supports
 * load-more. convert reads the profit preference and system settings, loads the image, and uses
 * the if_fixed code twice: once for the title icon and once for the quantity text and price unit.
 * The labeled fields are then filled through SpanUtil. The owner, batch, board and trace rows are
 * shown or hidden per item from agent_sell_id, board_number and deal_type_id, and each branch sets
 * visibility explicitly so a recycled holder does not keep the last row's state.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductDetail
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SaleSummaryProductDetailAdapter(data: MutableList<SaleSummaryProductDetail>) : BaseQuickAdapter<SaleSummaryProductDetail, BaseViewHolder>(R.layout.item_list_sale_summary_product_detail, data), LoadMoreModule {

    //是否开启查看利润
    private val showProfit: Int = if ("1" == SpUtils.getString("is_show_profit")) View.VISIBLE else View.GONE
    /**
     * Read once when the adapter is built, so a later change to the fixed-weight setting only
     * reaches a new adapter, while the profit flag is reread on every bind.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: SaleSummaryProductDetail) {
        // Cost uses setVisible, so with profit off it becomes INVISIBLE and keeps its space, while
        // margin profit uses setGone and collapses.
        helper.setVisible(R.id.tv_sell_cost, "1" == SpUtils.getString("is_show_profit"))
                .setGone(R.id.tv_margin_profit, "1" != SpUtils.getString("is_show_profit"))
        val imgView = helper.getView<ImageView>(R.id.mImg)
        val ownerTag = helper.getView<RoundTextView>(R.id.ownerTag)
        val typeTag = helper.getView<TextView>(R.id.typeTag)
        val batchNumber = helper.getView<TextView>(R.id.batchNumber)
        val owner = helper.getView<TextView>(R.id.owner)
        val boardNumber = helper.getView<TextView>(R.id.boardNumber)
        val tvTraceNo = helper.getView<TextView>(R.id.tv_trace_no)
        val tvSellNumber = helper.getView<TextView>(R.id.tv_sell_number)
        // A null or empty URL skips the loader; otherwise the same default image serves as
        // placeholder and as error fallback.
        if (TextUtils.isEmpty(item.getImg_url())) {
            imgView.setImageResource(R.mipmap.ic_stock_image_default)
        } else {
            ImageLoader.getInstance().load(item.getImg_url())
                    .errorId(R.mipmap.ic_stock_image_default)
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .into(imgView)
        }

        var iconId = R.mipmap.ic_good_calibration
        // Null, empty or unknown codes all keep the calibration icon.
        if (!TextUtils.isEmpty(item.getIf_fixed())) {
            iconId = when (item.getIf_fixed()) {
                "1" -> R.mipmap.ic_good_fixed
                "2" -> R.mipmap.ic_good_bulk
                "3" -> R.mipmap.ic_good_multi_unit
                else -> R.mipmap.ic_good_calibration
            }
        }
        helper.getView<TextView>(R.id.title).text = SpanUtil.getImageSpan(item.getDefine_name(), ContextCompat.getDrawable(context, iconId), "  ")


        // The batch row hides only for a non-agent sale ("0") with no batch, so agent_sell_id "12"
        // with an empty batch still shows the row.
        if (item.getAgent_sell_id() == "0" && TextUtils.isEmpty(item.getBatch_number())) {
            batchNumber.visibility = View.GONE
        } else {
            batchNumber.visibility = View.VISIBLE
        }

        // Any agent_sell_id other than "0", null included, counts as an agent sale and shows the
        // owner.
        if (item.getAgent_sell_id() != "0") {
            ownerTag.visibility = View.VISIBLE
            owner.visibility = View.VISIBLE
            owner.text = String.format("%s", item.getOwner_name())
        } else {
            ownerTag.visibility = View.GONE
            owner.visibility = View.GONE
        }

        // `and` does not short-circuit, so the board setting is read even for an empty board
        // number; the row shows only when both hold.
        if (!item.getBoard_number().isNullOrEmpty() and SystemSettingsUtils.isOpenBoard()) {
            boardNumber.visibility = View.VISIBLE
            boardNumber.text = String.format("板号: %s", item.getBoard_number())
        } else {
            boardNumber.visibility = View.GONE
        }
        batchNumber.text = String.format("%s", item.getBatch_number())
        tvTraceNo.text = String.format("流水号:%s", item.getTrace_no())

        var sellNumber = ""
        var price = ""

        // "1" shows packages, plus weight when fixed weight is on, priced per package unit; "2"
        // shows weight per weight unit; "3" shows packages per unit_name; anything else, null
        // included, shows packages/weight priced per weight unit. For example, code "1" with the
        // setting on, package 3 and weight 12 gives "3<package unit>/12<weight unit>".
        when (item.getIf_fixed()) {
            "1" -> {
                price = item.getPackage_unit_name().toString()
                sellNumber = if (isOpenFixedWeight) {
                    String.format("%s%s/%s%s", NumberUtils.toStringDecimal(item.getPackage_()), item.getPackage_unit_name(), NumberUtils.toStringDecimal(item.getWeight()), item.getWeight_unit_str())
                } else {
                    String.format("%s%s", NumberUtils.toStringDecimal(item.getPackage_()), item.getPackage_unit_name())
                }

            }
            "2" -> {
                price = item.getWeight_unit_str().toString()
                sellNumber = String.format("%s%s", NumberUtils.toStringDecimal(item.getWeight()), item.getWeight_unit_str())
            }
            "3" -> {
                price = item.getUnit_name().toString()
                sellNumber = String.format("%s%s", NumberUtils.toStringDecimal(item.getPackage_()), item.getUnit_name())
            }
            else -> {
                price = item.getWeight_unit_str().toString()
                sellNumber = String.format("%s%s/%s%s", NumberUtils.toStringDecimal(item.getPackage_()), item.getPackage_unit_name(), NumberUtils.toStringDecimal(item.getWeight()), item.getWeight_unit_str())
            }
        }

        // Each labeled field passes its full text, one color and ":" to SpanUtil; the label prefix
        // is added here, so the when above builds only the value.
        SpanUtil.setTextColorSpanAfter(tvSellNumber, context.resources.getColor(R.color.color_111928), "销量:$sellNumber", ":")
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(R.id.tv_price), context.resources.getColor(R.color.color_111928), "单价:${(NumberUtils.toStringDecimal(item.getPrice())).formatMoneyText()}元/$price", ":")
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(R.id.tv_sell_cost), context.resources.getColor(R.color.color_111928), "成本:${(NumberUtils.toStringDecimal(item.getCost())).formatMoneyText()}元", ":")
        helper.getView<TextView>(R.id.tv_sell_amount).text = "${(NumberUtils.toStringDecimal(item.getAmount())).formatMoneyText()}元"
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(R.id.tv_margin_profit), context.resources.getColor(R.color.color_111928), "毛利润:${(NumberUtils.toStringDecimal(item.getMargin_profit())).formatMoneyText()}元", ":")
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(R.id.custom), context.resources.getColor(R.color.color_111928), "客户:${item.getCustom_name()}", ":")
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(R.id.tdate), context.resources.getColor(R.color.color_111928), "业务时间:${item.getTdate()}", ":")
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(R.id.sell_user_name), context.resources.getColor(R.color.color_111928), "销售员:${item.getSell_user_name()}", ":")
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(R.id.warehouse_name), context.resources.getColor(R.color.color_111928), "仓库:${item.getWarehouse_name()}", ":")
        SpanUtil.setTextColorSpanAfter(helper.getView<TextView>(R.id.shop_name), context.resources.getColor(R.color.color_111928), "门店:${item.getShop_name()}", ":")
        // Deal type "4" shows the type tag and hides the trace number. Every other type does the
        // reverse.
        if (item.getDeal_type_id().equals("2")) {
            typeTag.visibility = View.GONE
            tvTraceNo.visibility = View.VISIBLE
            // This rewrites the same trace text already set above, then keeps it visible.
            tvTraceNo.text = String.format("流水号:%s", item.getTrace_no())
        } else if (item.getDeal_type_id().equals("4")) {
            typeTag.visibility = View.VISIBLE
            tvTraceNo.visibility = View.GONE
        } else {
            typeTag.visibility = View.GONE
            tvTraceNo.visibility = View.VISIBLE
        }
    }
}
