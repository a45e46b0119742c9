/*
 * Shows a list of groups, each with a title and a vertical stack of product sub-rows that are
 * inflated by hand instead of through a nested adapter. convert clears the group's container and
 * calls buildProductItem once per product, passing the group's layout position and the product's
 * index. Each sub-row keeps those two indexes in its click listener and reports them through
 * onChildItemListener. Each product is judged counted or not from is_fixed and its filled fields,
 * and that choice sets the row background and whether real counted figures or a pending
 * placeholder are shown.
 */
package cn.solsarex.android.saas.sales.ui.widget.checkx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

//多数据层级列表适配器
class CheckGoodsGroupNewAdapter(data: MutableList<CheckGoodsGroup>) :
    BaseQuickAdapter<CheckGoodsGroup, BaseViewHolder>(R.layout.item_list_check_goods_group_new, data) {

    /**
     * Optional; while it is null, taps on a product sub-row do nothing.
     */
    var onChildItemListener : OnChildItemListener? = null

    override fun convert(helper: BaseViewHolder, item: CheckGoodsGroup) {
        val tvHeaderTitle = helper.getView<TextView>(R.id.tv_header_title)
        val llProducts = helper.getView<ViewGroup>(R.id.ll_products)

        tvHeaderTitle.text = item.title

        // Group rows are recycled, so the previous group's product views must be removed first, or
        // they would pile up under the new ones.
        llProducts.removeAllViews()

        for (i in 0 until item.products.size) {
            // The layout position read at bind time is handed down and kept in each child's click
            // listener as parentPosition.
            llProducts.addView(buildProductItem(helper.layoutPosition, i, item.products[i], llProducts))
        }

    }

    fun buildProductItem(parentPosition: Int, position: Int,item: CheckGoods, parent: ViewGroup): View {
        // The parent is passed so the layout params are resolved, but attachToRoot is false
        // because the caller adds the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_check_goods_new, parent, false)

        val tvGoodsName = view.findViewById<TextView>(R.id.header_view_goods_name)
        val rtvFix = view.findViewById<RoundTextView>(R.id.header_view_goods_fix)
        val ivAgent = view.findViewById<ImageView>(R.id.iv_agent)
        val tvInfo = view.findViewById<TextView>(R.id.header_view_goods_info)
        val tvBeforeStock = view.findViewById<TextView>(R.id.tv_before_stock)
        val tvCheckStock = view.findViewById<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = view.findViewById<TextView>(R.id.tv_check_balance)

        var isCheck: Boolean

        val packageValue = item.packageValue
        val weight = item.weight

        // Null 或 empty 都是未盘点
        when (item.is_fixed) {
            "1"
            -> isCheck = !packageValue.isNullOrEmpty()
            "2"
            -> isCheck = !weight.isNullOrEmpty()
            "3"
                -> {
                // 有一个不为空即视为已盘点
                isCheck = item.unit_list.any { !it.check_number.isNullOrEmpty() }
            }
            else -> {
                isCheck = (!packageValue.isNullOrEmpty() && !weight.isNullOrEmpty())
            }
        }

        GoodUtil.setGoodFix(context, item.is_fixed, rtvFix)

        // The agent icon shows only when agent_sell_id converts to a number above zero.
        ivAgent.visibility =
            if (NumberUtils.toInt(item.agent_sell_id) > 0) View.VISIBLE else View.GONE

        tvGoodsName.text = item.name?.trim()

        // Agent goods list the owner and container_no, and other goods list the category and
        // batch_number. Two spaces go only between parts that are present, e.g. owner "A" with
        // container "B" gives "货主：A  批次号：B", while just container "B" gives "批次号：B".
        val builder = StringBuilder()
        if (item.isAgent()) {
            if (!item.owner_name.isNullOrEmpty()) {
                builder.append("货主：")
                builder.append(item.owner_name)
            }
            if (!item.container_no.isNullOrEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append("  ")
                }
                builder.append("批次号：")
                builder.append(item.container_no)
            }
        } else {
            if (!item.cat_name.isNullOrEmpty()) {
                builder.append("分类：")
                builder.append(item.cat_name)
            }
            if (!item.batch_number.isNullOrEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append("  ")
                }
                builder.append("批次号：")
                builder.append(item.batch_number)
            }
        }

        // The board number is added only when the board setting is on and the product has one.
        val isOpenBoard = SystemSettingsUtils.isOpenBoard()
        if (isOpenBoard && !item.board_number.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append("  ")
            }
            builder.append("板号：${item.board_number}")
        }
        // The info line is hidden when nothing was collected, so the row has no blank line.
        if (builder.isNotEmpty()) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = builder
        } else {
            tvInfo.visibility = View.GONE
        }


        // The current stock is filled in whether or not the product has been counted.
        tvBeforeStock.text = "当前库存: " + GoodUtil.getCheckBeforeStockAttr(
            item.is_fixed,
            item.before_package,
            item.before_weight,
            item.unit_list,
            item.package_unit_name
        )

        if (isCheck) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white))
            tvCheckStock.text = "盘点库存: " + GoodUtil.getCheckStockAttr(
                item.is_fixed,
                item.packageValue,
                item.weight,
                item.unit_list,
                item.package_unit_name
            )

            tvCheckBalance.text = "盘点差额: " + GoodUtil.getCheckBalanceStockAttr(
                item.is_fixed,
                item.before_package,
                item.packageValue,
                item.before_weight,
                item.weight,
                item.unit_list,
                item.package_unit_name
            )

            // The color span is applied after the text is set, because it works on the text
            // already in tvCheckBalance.
            SpanUtil.setTextColorSpanAfter(
                tvCheckBalance,
                context.resources.getColor(R.color.color_24),
                ": "
            )
        } else {
            // tvCheckBalance is not set in this branch, so it keeps the text from the newly
            // inflated layout.
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_fff5f5))
            tvCheckStock.text =  "盘点库存: 待盘点"

            SpanUtil.setTextColorSpanAfter(
                tvCheckStock,
                context.resources.getColor(R.color.color_24),
                ": "
            )
        }

        // A tap on ll_child reports the group position and product index that were captured when
        // this view was built.
        view.findViewById<LinearLayout>(R.id.ll_child).setOnClickListener {
            if (onChildItemListener != null) {
                onChildItemListener?.onChildItemClick(parentPosition, position)
            }
        }

        return view
    }


    /**
     * Implemented by the host to receive the group position and product index of a tapped product.
     */
    interface OnChildItemListener {
        fun onChildItemClick(parentPosition: Int, position: Int)
    }

}
