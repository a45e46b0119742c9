/*
 * Binds stock rows in a goods selection list and overlays what has been entered for each stock.
 * Each row shows the image, the category icon, the agent marker, the name, the code, and either
 * the agent or the own batch, plus stock figures chosen by ifFixed category. The row is then
 * matched against the shared goodsItemList. On a match it shows the entered count, weight, price
 * and commissions; otherwise that block is hidden. isOpenCabinet hides the agent commission line.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsAgentRightAdapter(data: MutableList<Stock>?, private val goodsItemList: ArrayList<GoodsItem>, private val isOpenCabinet: Boolean)
    : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_agent, data) {
    init {
        // Registering the id lets taps on the delete icon reach the adapter's child-click
        // listener.
        addChildClickViewIds(R.id.iv_delete)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Stock) {
        val iv_img = helper.getView<ImageView>(R.id.iv_thumbnail)
        val iv_leimu = helper.getView<ImageView>(R.id.iv_leimu)
        val iv_agent = helper.getView<ImageView>(R.id.iv_agent)
        val tv_name = helper.getView<TextView>(R.id.tv_goods_name)
        val tv_number = helper.getView<TextView>(R.id.tv_code)
        val tv_batchNo = helper.getView<TextView>(R.id.tv_number)
        val tv_count = helper.getView<TextView>(R.id.tv_count)
        val tv_weight = helper.getView<TextView>(R.id.tv_weight)
        val vg_info = helper.getView<ViewGroup>(R.id.vg_input_info)
        val tv_input_count = helper.getView<TextView>(R.id.tv_input_count)
        val tv_input_weight = helper.getView<TextView>(R.id.tv_input_weight)
        val tv_input_price = helper.getView<TextView>(R.id.tv_input_price)
        val tv_input_agentcom = helper.getView<TextView>(R.id.tv_input_agent_com)
        val tv_input_sellcom = helper.getView<TextView>(R.id.tv_input_sell_com)

        if (isOpenCabinet) {
            tv_input_agentcom.visibility = View.GONE
        } else {
            tv_input_agentcom.visibility = View.VISIBLE
        }


        // flag is the unit shown after the entered price: the configured weight unit by default,
        // or the piece suffix for fixed and fixed multi-unit goods.
        var flag = SystemSettingsUtils.getWeightUnit()
        if (item.isFixed() || TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            flag = "件"
        }
        ImageLoader.getInstance().load(item.img_url).into(iv_img)
        GoodUtil.setGoodIcon(item.ifFixed, iv_leimu)
        iv_agent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE

        tv_name.text = (item.name as CharSequence).trim().toString()
        tv_number.text = String.format("速记码：%s", item.sku)
        if (item.isAgent()) {
            tv_batchNo.text = String.format("代卖批次：%s", item.container_no)
        } else {
            tv_batchNo.text = String.format("自营批次：%s", item.batch_number)
        }
        // Fixed multi-unit goods show the preformatted stock_package_show with the weight view
        // hidden. Bulk goods hide the count view, whose text becomes a zero placeholder. Other
        // goods show both views, with packageValue formatted by NumberUtils plus the piece suffix.
        var countText: String
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            tv_count.visibility = View.VISIBLE
            tv_weight.visibility = View.GONE

            countText = item.stock_package_show!!
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            tv_count.visibility = View.GONE
            tv_weight.visibility = View.VISIBLE

            countText = "0"
        } else {
            tv_count.visibility = View.VISIBLE
            tv_weight.visibility = View.VISIBLE

            countText = NumberUtils.toString(item.packageValue, 0) + "件"
        }
        tv_count.text = String.format("数量：%s", countText)

        tv_weight.text = String.format("重量：%s%s", item.getWeightWithUnit(), SystemSettingsUtils.getWeightUnit())

        // A negative index means no entered GoodsItem matches this stock. Visibility of the input
        // block is set in both branches because rows are recycled.
        val position = item.queryIndexFormItemList_Buy(goodsItemList)
        if (position >= 0) {

            val goodsItem = goodsItemList[position]
            val owner_unit = getUnitString(goodsItem.owner_commission_unit)
            val customer_unit = getUnitString(goodsItem.custom_commission_unit)

            vg_info.visibility = View.VISIBLE

            tv_input_count.text = String.format("数量：%s件", goodsItem.packageValue)
            tv_input_weight.text = String.format("重量：%s%s", NumberUtils.toStringDecimal(goodsItem.weightWithUnit), SystemSettingsUtils.getWeightUnit())

            // Count and weight text are written above for every category, and this branch only
            // picks which of them is visible. Fixed multi-unit goods use the stock's own price,
            // and the other categories use the entered item's priceWithUnit.
            val inputPriceText: String?
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                tv_input_count.visibility = View.VISIBLE
                tv_input_weight.visibility = View.GONE
                inputPriceText = item.price
            }else if (TransformUtil.isBulk(item.ifFixed)) {
                tv_input_count.visibility = View.GONE
                tv_input_weight.visibility = View.VISIBLE

                inputPriceText = goodsItem.priceWithUnit
            } else {
                tv_input_count.visibility = View.VISIBLE
                tv_input_weight.visibility = View.VISIBLE

                inputPriceText = goodsItem.priceWithUnit
            }
            tv_input_price.text = String.format("单价：%s元/%s", inputPriceText, flag)

            // For unit code "3" the raw owner_commission is followed directly by the unit label.
            // Any other code shows the unit-converted value as an amount per unit.
            if (goodsItem.owner_commission_unit == "3") {
                tv_input_agentcom.text = String.format("代卖佣金：%s%s", goodsItem.owner_commission, owner_unit)
            } else {
                tv_input_agentcom.text = String.format("代卖佣金：%s元/%s", goodsItem.ownerCommissionWithUnit, owner_unit)
            }

            // Sales commission follows the same rule, using custom_commission_unit and
            // custom_commission.
            if (goodsItem.custom_commission_unit == "3") {
                tv_input_sellcom.text = String.format("销售佣金：%s%s", goodsItem.custom_commission, customer_unit)
            } else {
                tv_input_sellcom.text = String.format("销售佣金：%s元/%s", goodsItem.customCommissionWithUnit, customer_unit)
            }

        } else {

            vg_info.visibility = View.GONE
        }

        addChildClickViewIds(R.id.iv_delete)
    }

    /**
     * Null or empty tags give an empty label. PACKAGE_ gives the piece suffix, KG the configured
     * weight unit, and PERCENT a percentage label. Any other tag also falls through to an empty
     * string.
     */
    fun getUnitString(tag: String?): String {

        if (TextUtils.isEmpty(tag)) {
            return ""
        }
        var flag = ""
        if (tag == Constant.PACKAGE_) {
            flag = "件"
        } else if (tag == Constant.KG) {
            flag = SystemSettingsUtils.getWeightUnit()
        } else if (tag == Constant.PERCENT) {
            flag = "% * 销售额"
        }

        return flag
    }
}
