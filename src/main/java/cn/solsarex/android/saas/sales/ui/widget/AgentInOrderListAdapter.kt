/*
 * Fills each row of an agent in-order list with the owner name, the send date, the delivered
 * totals and a nested list of product rows inflated by hand. The public type field, set by the
 * caller before binding, controls several parts: 0 hides the divider and tv_in, 4 shows the
 * delivered totals in red and hides the received totals, and any other value shows both. Product
 * quantities follow the same is_fixed cases as the detail adapter, and the fixed-weight setting is
 * read once at construction.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentInOrderListEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  代售入账列表数据适配器
 *
 */
class AgentInOrderListAdapter(data: MutableList<AgentInOrderListEntity>) :
    BaseQuickAdapter<AgentInOrderListEntity, BaseViewHolder>(R.layout.item_agent_in_order_list, data), LoadMoreModule{

    /**
     * Captured at construction; only the fixed-product case reads it.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * The default 0 hides the divider and tv_in until the caller sets another value.
     */
    var type:Int = 0

    override fun convert(helper: BaseViewHolder, item: AgentInOrderListEntity) {

        helper.setText(R.id.tv_owner_name, item.owner_name)
            .setText(R.id.tv_order_time, item.tdate + " 发货")
            .setGone(R.id.view_line,type == 0)
            .setGone(R.id.tv_in,type == 0)

        val llProductItemContainer: RoundLinearLayout = helper.getView(R.id.ll_product_item_container)
        val mTvDeliverTotalNumber = helper.getView<TextView>(R.id.tv_deliver_total_number)
        val mTvReceiveTotalNumber = helper.getView<RelativeLayout>(R.id.rl_receive_total_number)
        val mTvTotalNumber = helper.getView<TextView>(R.id.tv_receive_total_number)

        // The totals always use 件 and the system weight unit, whatever units the products carry: 3
        // packages and weight 20 give "3件20" followed by the weight unit.
        mTvDeliverTotalNumber.text = "${NumberUtils.toStringDecimal(item.total_package)}件${NumberUtils.toStringDecimal(item.total_weight)}${SystemSettingsUtils.getWeightUnit()}"

        // Text colour and visibility are set in both branches because recycled rows keep the
        // previous row's values.
        if (type!=4){
            mTvDeliverTotalNumber.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
            mTvReceiveTotalNumber.visibility = View.VISIBLE
            mTvTotalNumber.text = "${NumberUtils.toStringDecimal(item.total_received_package)}件${NumberUtils.toStringDecimal(item.total_received_weight)}${SystemSettingsUtils.getWeightUnit()}"
        }else{
            mTvDeliverTotalNumber.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            mTvReceiveTotalNumber.visibility = View.GONE
        }

        // Clears product rows left in a recycled holder; without this, each rebind would append
        // another copy of the products.
        llProductItemContainer.removeAllViews()

        // A null product list leaves the container empty. Each product inflates a fresh row view,
        // numbered from 1.
        item.products?.forEachIndexed { index, entity ->
            val productView: View = LayoutInflater.from(context).inflate(R.layout.item_agent_in_order_product_list, null)

            val tvIndex: TextView = productView.findViewById(R.id.tv_index)
            val tvProductName: TextView = productView.findViewById(R.id.tv_product_name)
            val tvProductNumber: TextView = productView.findViewById(R.id.tv_product_number)

            tvIndex.text =  (index + 1).toString()
            tvProductName.text = entity.define_name

            // Multi-unit is tested first, then bulk, then fixed. Any other is_fixed shows package
            // count and weight together: packageValue 10 and weight 50 give "10", the package
            // unit, "50", the weight unit.
            val num = when {
                TransformUtil.isFixedMultiUnit(entity.is_fixed) -> "${NumberUtils.toStringDecimal(entity.packageValue)}${entity.package_unit_name}"
                TransformUtil.isBulk(entity.is_fixed) -> "${NumberUtils.toStringDecimal(entity.weight)}${entity.weight_unit_name}"
                TransformUtil.isFixed(entity.is_fixed) -> {
                    if (isOpenFixedWeight){
                        "${NumberUtils.toStringDecimal(entity.packageValue)}${entity.package_unit_name}${NumberUtils.toStringDecimal(entity.weight)}${entity.weight_unit_name}"
                    }else{
                        "${NumberUtils.toStringDecimal(entity.packageValue)}${entity.package_unit_name}"
                    }
                }
                else -> "${NumberUtils.toStringDecimal(entity.packageValue)}${entity.package_unit_name}${NumberUtils.toStringDecimal(entity.weight)}${entity.weight_unit_name}"
            }

            tvProductNumber.text = num

            llProductItemContainer.addView(productView)

        }

    }

}
