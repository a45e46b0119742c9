/*
 * Binds each stock record to a row of the stock list, using a quick adapter that also supports
 * load-more paging. convert fills one recycled row: image and name, a tag row of batch, board and
 * owner chips, then a stock quantity and cost price string picked by the item's if_fixed code. It
 * also sets an optional unit ratio line, an off-sale tag and a presale stock line. Global switches
 * from SystemSettingsUtils decide whether board numbers and fixed-weight amounts appear; the
 * fixed-weight switch is read once, when the adapter is built.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock_New
import cn.solsarex.android.saas.sales.ui.view.FlowLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 库存管理 adapter
 */
class StockAdapter_New(data: MutableList<Stock_New>?) : BaseQuickAdapter<Stock_New, BaseViewHolder>(R.layout.item_list_stock_new, data), LoadMoreModule {
    //是否开启定重
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    /**
     * Runs on every bind, including rebinds of recycled rows, so each item-dependent view is set
     * on every path rather than left over from an earlier item.
     */
    override fun convert(helper: BaseViewHolder,item: Stock_New) {
        //溯源码
        helper.setGone(R.id.tv_source_code, TextUtils.isEmpty(item.source_code) || item.is_merge == true).setText(R.id.tv_source_code, String.format("溯源码：%s", item.source_code))

        val iv_stock = helper.getView<ImageView>(R.id.iv_stock)
        val tv_defined_name = helper.getView<RoundTextView>(R.id.tv_defined_name)
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val flowLayout = helper.getView<FlowLayout>(R.id.tag_flow_layout)
        val tv_sku = helper.getView<TextView>(R.id.tv_sku)
        val tv_stock = helper.getView<TextView>(R.id.tv_stock)
        val tv_sell_booking_package_show = helper.getView<TextView>(R.id.tv_sell_booking_package_show)
        val tv_unit_info = helper.getView<TextView>(R.id.tv_unit_info)
        val tv_cost_price = helper.getView<TextView>(R.id.tv_cost_price)
        val tvUnSaleTag = helper.getView<TextView>(R.id.tv_un_sale_tag)

        //图片
        ImageLoader.getInstance().load(item.img_url).placeholderId(R.mipmap.ic_stock_image_default).errorId(R.mipmap.ic_stock_image_default).into(iv_stock)
        //商品名
        tv_name.text = item.name
        //商品是否为定重商品
        GoodUtil.setGoodFix(context, item.if_fixed, tv_defined_name)
        flowLayout.SetMarginHorizontal(UiUtils.dp2px(8f))
        flowLayout.SetMarginVertical(UiUtils.dp2px(4f))
        // Shown for agent items, for merged stock, for any batch number, or for a board number when
        // boards are switched on. The tags below are built on the same conditions.
        if (item.isAgent || item.is_merge == true || !TextUtils.isEmpty(item.batch_number) || SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            flowLayout.visibility = View.VISIBLE
        } else {
            flowLayout.visibility = View.GONE
        }
        // Removes the chips left by the previous item bound to this recycled holder before new
        // ones are added.
        flowLayout.removeAllViews()
        /**板号展示，设置打开且板号有内容*/
        var board = ""
        // The board text starts with two spaces so it sits apart from the batch text when both are
        // joined in one chip.
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            board = "  板号：" + item.board_number
        }
        //自营批或者批次号展示
        /**批次号*/
        var batch = ""
        // Agent items merged as agent get no batch text, and other agent items show their batch
        // number. Non-agent merged items get a fixed label, and all remaining items get the batch
        // prefix. So for non-agent items batch is never empty and a chip is always built.
        if (item.isAgent) {
            if (item.is_agent_merge == true) {
                batch = ""
            } else {
                batch = "批次号：" + item.batch_number
            }
        } else if (item.is_merge == true) {
            batch = "自营批"
        } else {
            batch = "批次号：" + item.batch_number
        }
        // Batch and board share one single-line chip that ellipsizes at its end; batch B7 with
        // board 3 reads as the batch prefix, B7, two spaces, then the board prefix and 3.
        if (batch.isNotEmpty() || board.isNotEmpty()) {
            val tv = TextView(context)
            val viewGroup = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tv.layoutParams = viewGroup
            tv.setBackgroundResource(R.drawable.shape_rec_eafaf2_str_0_null_r4)
            tv.maxLines = 1
            tv.setSingleLine()
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_1dc07c))
            tv.setPadding(SizeUtils.dp2px(4F), SizeUtils.dp2px(2F), SizeUtils.dp2px(4F), SizeUtils.dp2px(2F))
            tv.setTextSize(12f)
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.setText(batch + board)
            flowLayout.addView(tv)
        }

        //货主
        if (item.isAgent) {
            val tv = TextView(context)
            val viewGroup = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tv.layoutParams = viewGroup
            tv.setBackgroundResource(R.drawable.shape_rec_ebf5ff_str_0_null_r4)
            tv.maxLines = 1
            tv.setSingleLine()
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_13a8d9))
            tv.setPadding(SizeUtils.dp2px(4F), SizeUtils.dp2px(2F), SizeUtils.dp2px(4F), SizeUtils.dp2px(2F))
            tv.setTextSize(12f)
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.setText(String.format("货主：%s", item.owner_name))
            flowLayout.addView(tv)
        }

        //库存值
        var stockStr = ""
        //成本
        var costPriceStr = ""

        // Hidden up front because only the if_fixed "3" branch fills and shows the unit ratio
        // line.
        tv_unit_info.visibility=View.GONE
        // "1" counts packages and adds weight when fixed weight is on, and "2" counts weight only.
        // "3" uses the item's package text with a per-piece cost. Any other value, null included,
        // shows both package and weight, with cost per weight unit.
        when (item.if_fixed) {
            "1" -> {
                // With package_ formatted as 10, package unit 箱, weight formatted as 200 and
                // weight unit kg, this gives 10箱/200kg when fixed weight is on and 10箱 when it is
                // off.
                stockStr = NumberUtils.toStringDecimal(item.package_) + item.package_unit_name + if (isOpenFixedWeight) "/" + NumberUtils.toStringDecimal(item.weight) + SystemSettingsUtils.getWeightUnit() else ""
                costPriceStr = String.format("¥%s/%s", item.cost_price, item.package_unit_name)
            }
            "2" -> {
                stockStr = NumberUtils.toStringDecimal(item.weight) + SystemSettingsUtils.getWeightUnit()
                costPriceStr = String.format("¥%s/%s", item.cost_price, SystemSettingsUtils.getWeightUnit())
            }
            "3" -> {
                stockStr = item.stock_package_show
                costPriceStr = String.format("¥%s/件", item.cost_price)
                // Uses only the first three units: A, then B with relation 12, then C with
                // relation 6 gives (1A=12B,1B=6C); just A and B gives (1A=12B).
                val sb = StringBuilder()
                for ((index,value) in item.unit_list.orEmpty().withIndex()) {
                    if (index == 0) {
                        sb.append("(")
                        sb.append("1")
                        sb.append(value.name)
                    }
                    if (index == 1) {
                        sb.append("=")
                        sb.append(NumberUtils.toStringDecimal(value.relation_value))
                        sb.append(value.name)
                        if ((item.unit_list?.size ?: 0) > 2) {
                            sb.append(",")
                            sb.append("1")
                            sb.append(value.name)
                            sb.append("=")
                        } else {
                            sb.append(")")
                        }

                    }
                    if (index == 2) {
                        sb.append(NumberUtils.toStringDecimal(value.relation_value))
                        sb.append(value.name)
                        sb.append(")")
                    }
                }

                // An empty or null unit list leaves the builder empty, so the ratio line stays
                // hidden.
                if (sb.isNotEmpty()) {
                    tv_unit_info.visibility=View.VISIBLE
                    tv_unit_info.text="单位比例：$sb"
                } else {
                    tv_unit_info.visibility=View.GONE
                }
            }
            else -> {
                stockStr = NumberUtils.toStringDecimal(item.package_) + item.package_unit_name + "/" + NumberUtils.toStringDecimal(item.weight) + SystemSettingsUtils.getWeightUnit()
                costPriceStr = String.format("¥%s/%s", item.cost_price, SystemSettingsUtils.getWeightUnit())
            }
        }

        tv_stock.text = String.format("剩余库存：%s", stockStr)
        // The full-width colon is the split point handed to SpanUtil for recolouring the text
        // after the label.
        SpanUtil.setTextColorSpanAfter(tv_stock, ContextCompat.getColor(context, R.color.color_2f), "：")

        // Only a cost price of exactly "-" blanks the cost text; any other value, empty included,
        // shows the string built above.
        if (!TextUtils.isEmpty(item.cost_price) && item.cost_price == "-") {
            tv_cost_price.text = ""
        } else {
            tv_cost_price.text = costPriceStr
        }
        // Only status "0" hides the off-sale tag; any other value, null included, shows it.
        if (item.status == "0") {
            tvUnSaleTag.visibility = View.GONE
        } else {
            tvUnSaleTag.visibility = View.VISIBLE
        }

        tv_sku.text = String.format("商品编号：%s", item.sku)
        // The presale line appears only when the item carries non-empty presale text, and it gets
        // the same colon-based span as the stock line.
        if (TextUtils.isEmpty(item.sell_booking_package_show)) {
            tv_sell_booking_package_show.visibility = View.GONE
        } else {
            tv_sell_booking_package_show.visibility = View.VISIBLE
            tv_sell_booking_package_show.text = String.format("预售库存：%s", item.sell_booking_package_show)
            SpanUtil.setTextColorSpanAfter(tv_sell_booking_package_show, ContextCompat.getColor(context, R.color.color_2f), "：")
        }
    }
}
