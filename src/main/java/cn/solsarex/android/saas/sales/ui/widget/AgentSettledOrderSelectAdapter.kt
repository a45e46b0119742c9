/*
 * Binds one selectable order row per item in a paged list, used to pick orders for agent
 * settlement. convert first sets the checkbox icon from isChecked. It then fills the name and info
 * lines according to order_type, and sets the fields shared by all types in one chained call.
 * Money values are formatted with NumberUtils.toStringDecimal, and the commission unit price gets
 * a suffix from getComUnitString. The rebate line follows the system rebate switch, and the
 * divider is hidden on the last row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledOrderListEntity
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 代售结算选择销售单适配器
 */

class AgentSettledOrderSelectAdapter(data: MutableList<AgentCustomSettledOrderListEntity>) :
    BaseQuickAdapter<AgentCustomSettledOrderListEntity, BaseViewHolder>(
        R.layout.item_agent_settled_order_select,
        data
    ), LoadMoreModule {


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AgentCustomSettledOrderListEntity) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        val tvCustomName = helper.getView<TextView>(R.id.tv_custom_name)
        val tvInfoOne = helper.getView<TextView>(R.id.tv_info_one)
        val tvInfoTwo = helper.getView<TextView>(R.id.tv_info_two)
        val tvSellText = helper.getView<TextView>(R.id.tv_sell_text)

        //是否选中
        ivSelect.setImageResource(if (item.isChecked) R.mipmap.button_select_02 else R.mipmap.button_select_01)


        // An order_type other than "1" to "4" matches no branch, which leaves the name, info and
        // quantity texts untouched.
        when (item.order_type) {
            //销售单
            "1" -> {
                tvCustomName.text = item.custom_name
                tvInfoOne.text = "门店：" + item.shop_name
                // The level line appears only when a level name is present; its text is set either
                // way.
                tvInfoTwo.visibility = if (item.product_level_name.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvInfoTwo.text = "等级：" + item.product_level_name
                tvSellText.text = "销售数量：" + item.sell_text
            }
            //委外单
            "2" -> {
                tvCustomName.text = item.custom_name
                tvInfoOne.text = "委外批次：" + item.batch_number
                tvInfoTwo.visibility = View.GONE
                tvSellText.text = "委外数量：" + item.sell_text
            }
            //批次转换
            "3" -> {
                // Batch conversions put the batch number in the name line and set no info-one
                // text, because that view is hidden by the order_type "3" check in the chain
                // below.
                tvCustomName.text = "批次：" + item.batch_number
                tvSellText.text = "转换数量：" + item.sell_text
                tvInfoTwo.visibility = View.GONE
            }
            //退货单
            "4" -> {
                // Return orders combine the customer name with the return-flag drawable and a
                // two-space string through SpanUtil.
                tvCustomName.text = SpanUtil.getImageSpan(
                    item.custom_name,
                    ContextCompat.getDrawable(context, R.mipmap.ic_return_flag2),
                    "  "
                )
                tvInfoOne.text = "门店：" + item.shop_name
                tvInfoTwo.visibility = if (item.product_level_name.isNullOrEmpty()) View.GONE else View.VISIBLE
                tvInfoTwo.text = "等级：" + item.product_level_name
                tvSellText.text = "销售数量：" + item.sell_text
            }
        }
        // These fields are common to every order type. setGone(id, true) hides a view and false
        // shows it, so info-one is shown again for every type except "3". The divider is hidden
        // only when this row's layout position is the last index of data.
        helper.setText(R.id.tv_order_no, item.order_no)
            .setText(R.id.tv_tdate, item.tdate)
            .setGone(R.id.tv_info_one, item.order_type == "3")
            .setText(R.id.tv_settle_amount, "结算金额：¥" + NumberUtils.toStringDecimal(item.settle_amount))
            .setText(R.id.tv_price, "销售单价：¥" + NumberUtils.toStringDecimal(item.price))
            .setText(
                R.id.tv_owner_com_price,
                "代卖佣金单价：" + NumberUtils.toStringDecimal(item.owner_commission_price) + getComUnitString(
                    item.owner_commission_unit,
                    item.is_fixed,
                    item.package_unit_name
                )
            )
            .setText(R.id.tv_sell_amount, "销售金额：¥" + NumberUtils.toStringDecimal(item.sell_amount))
            .setText(R.id.tv_agent_com, "代卖佣金：¥" + NumberUtils.toStringDecimal(item.owner_commission))
            .setGone(R.id.tv_agent_rebate, !SystemSettingsUtils.isAgentRebate())
            .setText(R.id.tv_agent_rebate, "返佣费：¥" + NumberUtils.toStringDecimal(item.agent_rebate_amount))
            .setGone(R.id.view_line, helper.layoutPosition == data.size - 1)
    }

    /**
     * Returns the unit that follows the commission unit price. PACKAGE_ gives 元/ plus the
     * UnitUtils.getFixedUnitSting result, and KG gives 元/ plus the weight unit, read on every
     * call. PERCENT gives %, and an empty, null or unmatched tag gives an empty string. For
     * example, a PERCENT tag yields the formatted price followed directly by %.
     */
    private fun getComUnitString(tag: String?, isFixed: String?, packageUnitName: String?): String {
        if (TextUtils.isEmpty(tag)) {
            return ""
        }
        return when {
            tag == Constant.PACKAGE_ -> "元/" + UnitUtils.getFixedUnitSting(isFixed, packageUnitName)
            tag == Constant.KG -> "元/" + SystemSettingsUtils.getWeightUnit()
            tag == Constant.PERCENT -> "%"
            else -> ""
        }
    }


}
