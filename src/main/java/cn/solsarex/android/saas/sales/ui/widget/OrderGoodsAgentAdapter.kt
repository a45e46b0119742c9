/*
 * Binds agent-sale goods rows: name, an optional source code, type icons, quantity, weight and
 * price chosen by the item's fixed type, owner and sales commissions with unit labels, a total,
 * and a delete icon. The init block registers the delete icon as a child click view, so taps reach
 * the adapter's child click listener. isCabinet hides the agent commission line. Subclasses can
 * call convert through super and then change the bound views.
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
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class OrderGoodsAgentAdapter(data: MutableList<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_order_goods_agent_arrival, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        var quantity = "-"
        var weight = "-"
        var price = "-"

        // The source-code line is hidden when empty, but its text is still set, so "溯源码：" plus the
        // empty code is written to a gone view.
        val tvGoodsName = helper.setText(R.id.tv_goods_name, item.name)
                .setGone(R.id.tv_source_code, TextUtils.isEmpty(item.source_code))
        val sourceCode = String.format("溯源码：%s", item.source_code)
        tvGoodsName.setText(R.id.tv_source_code, sourceCode)
        val ivStandard = helper.getView<ImageView>(R.id.iv_standard)
        val ivFace = helper.getView<ImageView>(R.id.iv_face)
        val ivDelete = helper.getView<ImageView>(com.yalantis.ucrop.R.id.iv_delete)

        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvAgentCommission = helper.getView<TextView>(R.id.tv_agent_com)
        val tvSellCommission = helper.getView<TextView>(R.id.tv_sell_com)
        val tvTotalPrice = helper.getView<TextView>(R.id.tv_total_price)


        val weightUnit = if (item.isFixed) "" else SystemSettingsUtils.getWeightUnit()

        val ownerUnit = getUnitString(item.owner_commission_unit)
        val customUnit = getUnitString(item.custom_commission_unit)

        GoodUtil.setGoodIcon(item.ifFixed, ivStandard)
        ivFace.visibility = if (item.isAgent) View.VISIBLE else View.GONE

        // ifFixed must be non-null, and price must be non-null for fixed multi-unit items, or the
        // !! throws. Multi-unit items show a whole-number count and the raw price. Bulk items show
        // only weight and unit price at DEFAULT_SCALE. All other items show all three.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            quantity = NumberUtils.toString(item.packageValue, 0)
            weight = "-"
            price = item.price!!
        } else if (TransformUtil.isBulk(item.ifFixed!!)) {
            quantity = "-"
            weight = NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE)
            price = NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE)
        } else {
            quantity = NumberUtils.toString(item.packageValue, 0)
            weight = NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE)
            price = NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE)
        }

        tvQuantity.text = quantity
        tvWeight.text = weight
        tvPrice.text = price
        // isCabinet is read at bind time, so changing it affects only rows bound afterwards unless
        // the list is refreshed.
        tvAgentCommission.visibility = if (isCabinet) View.GONE else View.VISIBLE

        // Unit code "3" prints the raw owner_commission followed by its label. Any other code
        // prints the unit-converted value as yuan per unit, for example "代卖佣金：2元/件" for package
        // units.
        if (item.owner_commission_unit =="3"){
            val agentCommissionString = String.format("代卖佣金：%s%s", item.owner_commission, ownerUnit)
            tvAgentCommission.text = agentCommissionString
        }else{
            val agentCommissionString = String.format("代卖佣金：%s元/%s", item.ownerCommissionWithUnit, ownerUnit)
            tvAgentCommission.text = agentCommissionString
        }

        // Uses the same two formats as the agent commission, applied to the custom commission
        // fields.
        if (item.custom_commission_unit =="3"){
            val sellCommissionString = String.format("销售佣金：%s%s", item.custom_commission, customUnit)
            tvSellCommission.text = sellCommissionString
        }else{
            val sellCommissionString = String.format("销售佣金：%s元/%s", item.customCommissionWithUnit, customUnit)
            tvSellCommission.text = sellCommissionString
        }

        // The total is always shown with two decimal places.
        val totalString = String.format("合计：%s", NumberUtils.toString(item.totalAgentAmount, 2))
        tvTotalPrice.text = totalString
        // Only an explicit "0" hides the icon; null or any other value shows it. INVISIBLE keeps
        // the icon's space, so row layout does not shift.
        if (null != item.can_delete && item.can_delete.equals("0")) {
            ivDelete.visibility = View.INVISIBLE
        } else {
            ivDelete.visibility = View.VISIBLE
        }
    }

    init {
        addChildClickViewIds(R.id.iv_delete)
    }

    var isCabinet: Boolean = false

    /**
     * Maps a commission unit code to its display label: package gives "件", KG gives the configured
     * weight unit, and PERCENT gives "% * 销售额". Null, empty or unknown codes give an empty string.
     */
    fun getUnitString(tag: String?):String{
        return if (TextUtils.isEmpty(tag)){
            ""
        }else{
            if (tag == Constant.PACKAGE_){
                "件"
            }else if (tag == Constant.KG){
                SystemSettingsUtils.getWeightUnit()
            }else if (tag == Constant.PERCENT){
                "% * 销售额"
            }else{
                ""
            }
        }
    }
}
