/*
 * Binds client cart rows with a name, an info line, a quantity and a commission with its unit. The
 * info line joins non-empty fields with two spaces. Agent-sold goods use owner and container,
 * other goods use category and batch, and the board number is added when the board setting is on.
 * Quantity and commission text depend on is_fixed and client_commission_unit through
 * TransformUtil, UnitUtils and getComUnitString. A tap on the content view goes to the adapter's
 * standard item click listener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ClientGoodCartAdapter(data: MutableList<ClientSellGoodEntity>) :
    BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_good_cart, data) {

    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity) {
        val tvInfo = helper.getView<TextView>(R.id.tv_info)
        val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)
        val tvCommission = helper.getView<TextView>(R.id.tv_commission)

        helper.setText(R.id.tv_name, item.name)

        // Agent info is used when is_sell is exactly "1" or when NumberUtils.toInt of
        // agent_sell_id is above zero. For example, is_sell "0" with agent_sell_id "12" still
        // counts.
        val isAgentSell = TextUtils.equals("1", item.is_sell)
        val showAgentInfo = isAgentSell || NumberUtils.toInt(item.agent_sell_id) > 0
        var content = StringBuilder()

        if (showAgentInfo) {
            if(!item.owner_name.isNullOrEmpty()){
                content.append(item.owner_name)
            }
            if(!item.container_no.isNullOrEmpty()){
                // The separator goes only between parts: owner "A" and container "C1" give "A
                // C1", and a container alone gives "C1".
                if(content.isNotEmpty()){
                    content.append("  ")
                }
                content.append(item.container_no)
            }
        } else {
            if(!item.cat_name.isNullOrEmpty()){
                content.append(item.cat_name)
            }
            if(!item.batch_number.isNullOrEmpty()){
                if(content.isNotEmpty()){
                    content.append("  ")
                }
                content.append(item.batch_number)
            }
        }

        // The board number is added after either branch's text, but only while the board setting
        // is on.
        if(SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()){
            if(content.isNotEmpty()){
                content.append("  ")
            }
            content.append("板号："+ item.board_number)
        }

        // Visibility is set in both cases because recycled rows may have been hidden or shown
        // before.
        if (content.isNotEmpty()) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = content;
        }else{
            tvInfo.visibility = View.GONE
        }

        // The checks run in order. Fixed multi-unit shows the package count with "件" and ignores
        // package_unit_name. Fixed shows the count with its own unit. Bulk shows weight only. Any
        // other kind joins count, unit and weight with no separator.
        tvGoodsNumber.text = if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
            NumberUtils.toStringDecimal(item.packageValue) + "件"
        } else if (TransformUtil.isFixed(item.is_fixed)) {
            NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        } else if (TransformUtil.isBulk(item.is_fixed)){
            NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
        } else{
            NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
        }

        val unit = getComUnitString(
            item.client_commission_unit, item.is_fixed,
            item.package_unit_name
        )
        // Percent commissions pass through unchanged. Other units go through UnitUtils, with a
        // null unit treated as Constant.PACKAGE_ and a null amount as an empty string.
        val commission = if (Constant.PERCENT == item.client_commission_unit) {
            item.client_commission
        } else {
            UnitUtils.getCustomCommissionWithUnit(
                item.client_commission_unit ?: Constant.PACKAGE_,
                item.client_commission ?: ""
            )
        }
        tvCommission.text = NumberUtils.toStringDecimal(commission) + unit
        // The click is bound to the content view and reports layoutPosition at tap time.
        helper.getView<View>(R.id.content).setOnClickListener {
            getOnItemClickListener()?.onItemClick(this@ClientGoodCartAdapter, it, helper.layoutPosition)
        }
    }

    /**
     * Maps the commission unit to a suffix. Empty gives "". Per-package gives "元/" plus the
     * package unit name ("件" if null) for fixed or calibration goods, and "元/件" otherwise. Per-kg
     * uses the configured weight unit, percent gives "%", and anything else gives "".
     */
    private fun getComUnitString(
        tag: String?,
        ifFixed: String?,
        packageUnitName: String?
    ): String {
        if (TextUtils.isEmpty(tag)) {
            return ""
        }
        if (Constant.PACKAGE_ == tag) {
            // `or` here is the non-short-circuit boolean operator, so both checks always run.
            return if (TransformUtil.isFixed(ifFixed) or TransformUtil.isCalibration(ifFixed)) {
                "元/" + (packageUnitName ?: "件")
            } else {
                "元/件"
            }
        }
        if (Constant.KG == tag) {
            return "元/" + SystemSettingsUtils.getWeightUnit()
        }
        return if (Constant.PERCENT == tag) {
            "%"
        } else ""

    }
}
