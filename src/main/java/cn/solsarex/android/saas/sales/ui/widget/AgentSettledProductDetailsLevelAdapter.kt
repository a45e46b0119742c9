/*
 * Binds one product group of the settled-product details. The header shows the product name, total
 * count, average price per unit and total amount, and a nested RecyclerView lists the group's rows
 * through AgentSettledProductDetailsAdapter. isShowCustom and isShowRemark drive the header's
 * column widths and visibility and are copied into the nested adapter, so header labels and child
 * rows follow the same layout. A click on a child row is reported through OnItemChildClickListener
 * as the group's adapter position plus the child's index.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductDetailsProductEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.ObservableHorizontalScrollView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentSettledProductDetailsLevelAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_agent_settled_product_details_level) :
    BaseQuickAdapter<AgentSettledProductDetailsProductEntity, BaseViewHolder>(layoutResId) {
    var isShowCustom = false
    var isShowRemark = false
    // Column width unit, scaled from a 375-wide design to the screen width
    var widthUnit = NumberUtils.div(ScreenUtils.getScreenWidth(), 375)
    /**
     * Set only through setOnItemChildClickListener; while it is null, child clicks do nothing.
     */
    private var onItemChildClickListener: OnItemChildClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AgentSettledProductDetailsProductEntity) {
        val date: TextView = helper.getView(R.id.tv_date_label)
        val customName: TextView = helper.getView(R.id.tv_custom_label)
        val settleCount = helper.getView<TextView>(R.id.tv_count_label)
        val settlePrice = helper.getView<TextView>(R.id.tv_settle_price_label)
        val settleAmount = helper.getView<TextView>(R.id.tv_total_label)
        val remarkLabel = helper.getView<TextView>(R.id.tv_remark_label)
        // Uses the same width table as the child adapter so the header labels line up with the
        // child columns; changing the numbers in one adapter and not the other misaligns them.
        val dateParams: ViewGroup.LayoutParams = date.layoutParams
        val customParams: ViewGroup.LayoutParams = customName.layoutParams
        val settleParams: ViewGroup.LayoutParams = settleCount.layoutParams
        val priceParams: ViewGroup.LayoutParams = settlePrice.layoutParams
        val amountParams: ViewGroup.LayoutParams = settleAmount.layoutParams
        val remarkParams: ViewGroup.LayoutParams = remarkLabel.layoutParams
        dateParams.width = NumberUtils.mul(52, widthUnit).toInt()
        customParams.width = NumberUtils.mul(70, widthUnit).toInt()
        remarkParams.width = NumberUtils.mul(200, widthUnit).toInt()
        if (isShowCustom) {
            settleParams.width = NumberUtils.mul(74, widthUnit).toInt()
            priceParams.width = NumberUtils.mul(60, widthUnit).toInt()
            amountParams.width = NumberUtils.mul(70, widthUnit).toInt()
        } else {
            settleParams.width = NumberUtils.mul(80, widthUnit).toInt()
            priceParams.width = NumberUtils.mul(80, widthUnit).toInt()
            amountParams.width = NumberUtils.mul(100, widthUnit).toInt()
        }
        // The price label uses the package unit name for multi-unit or fixed items and the weight
        // unit name for anything else.
        helper.setText(R.id.tv_name, item.product_name)
            .setText(R.id.tv_count, item.total_settle_text)
            .setText(
                R.id.tv_settle_price,
                item.settle_avg_price.formatMoneyText() + "元/" + if (TransformUtil.isFixedMultiUnit(item.is_fixed) || TransformUtil.isFixed(
                        item.is_fixed
                    )
                ) item.package_unit_name else item.weight_unit_name
            )
            .setText(R.id.tv_settle_amount, item.total_settle_amount.formatMoneyText() + "元")
            .setGone(R.id.tv_custom_label, !isShowCustom)
            .setGone(R.id.tv_remark_label, !isShowRemark)
        val rcyLevel = helper.getView<RecyclerView>(R.id.rcy_level_detail)
        // A new layout manager and child adapter are created on every bind, so a recycled holder
        // never keeps an earlier group's rows. The flags are copied before setNewData so the first
        // child bind already sees them.
        rcyLevel?.layoutManager = LinearLayoutManager(context)
        val productSelectAdapter =
            AgentSettledProductDetailsAdapter()
        rcyLevel?.adapter = productSelectAdapter
        productSelectAdapter.showCustom = isShowCustom
        productSelectAdapter.showRemark = isShowRemark
        productSelectAdapter.setNewData(item.list)
        productSelectAdapter.notifyDataSetChanged()
        // helper.adapterPosition is read when the click happens, so it reflects the holder's
        // current position; RecyclerView returns NO_POSITION (-1) for a holder that is being
        // removed.
        productSelectAdapter.setOnItemClickListener { _, _, i: Int ->
            if (onItemChildClickListener != null) onItemChildClickListener!!.onClick(
                helper.adapterPosition,
                i
            )
        }
        val remark = helper.getView<RoundTextView>(R.id.tv_see_more)
        // The see-more tag exists only while the remark column is enabled.
        remark.visibility = if (isShowRemark) View.VISIBLE else View.GONE
        val scroll = helper.getView<ObservableHorizontalScrollView>(R.id.scroll)
        // The tag shows only when the listener's second argument is 0 and hides for any other
        // value; with remarks off, the callback leaves it gone.
        scroll.setScrollListener { _, i: Int, _, _, _ -> if (isShowRemark) remark.visibility = if (i == 0) View.VISIBLE else View.GONE }
    }

    /**
     * Replaces any earlier listener, so each adapter holds one listener at a time.
     */
    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        onItemChildClickListener = childClickListener
    }

    /**
     * parentPosition is the group's position in this adapter, and position is the row's index
     * within that group's list.
     */
    interface OnItemChildClickListener {
        fun onClick(parentPosition: Int, position: Int)
    }
}
