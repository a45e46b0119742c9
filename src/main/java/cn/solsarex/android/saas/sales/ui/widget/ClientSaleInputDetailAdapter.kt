/*
 * Binds each ClientSellGoodEntity into one row of a list that can load more pages, showing
 * product, client, batch and board, sale quantity, commission unit price and amount, sale unit
 * price and sale amount. convert picks the quantity text, the price and the price unit from
 * is_fixed, testing the TransformUtil checks in a fixed order. getComUnitString gives the suffix
 * shown after the commission unit price. Once every label is set, the sale amount prefix is
 * colored red.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 委外单-销售录入信息adapter
 */
class ClientSaleInputDetailAdapter(data: MutableList<ClientSellGoodEntity>) : BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sale_input_detail, data),LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity) {
        val  tvAmount = helper.getView<TextView>(R.id.tv_amount)
        // Builds the line in reverse, so each earlier field is put in front. For example, client
        // "A", batch "B1" and board "7" give "A B1 板号：7". Any empty field is skipped.
        var boardAndBatchNumber = if (!TextUtils.isEmpty(item.board_number)) "板号：${item.board_number}" else ""
        boardAndBatchNumber = if(!TextUtils.isEmpty(item.batch_number)) "${item.batch_number} $boardAndBatchNumber" else boardAndBatchNumber
        boardAndBatchNumber = if(!TextUtils.isEmpty(item.client_name)) "${item.client_name} $boardAndBatchNumber" else boardAndBatchNumber

        val comment: String
        val goodPrice: String
        val priceUnitStr:String
        // The first check that matches wins. The else branch takes any is_fixed value that none of
        // the three checks accepts, and it shows both the package count and the weight. The bulk
        // and else branches pass weight and price through UnitUtils and label them with the
        // configured weight unit. This keeps the number and its label on the same setting.
        if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
            comment = "${NumberUtils.toStringDecimal(item.packageValue)}${item.unit_name}"
            goodPrice = item.price
            priceUnitStr = item.unit_name
        } else if (TransformUtil.isFixed(item.is_fixed)) {
            comment = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}"
            goodPrice = item.price
            priceUnitStr = item.package_unit_name
        } else if (TransformUtil.isBulk(item.is_fixed)) {
            comment = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            goodPrice = UnitUtils.getPriceWithUnit(false, item.price)
            priceUnitStr = SystemSettingsUtils.getWeightUnit()
        } else {
            comment = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
            goodPrice = UnitUtils.getPriceWithUnit(false, item.price)
            priceUnitStr = SystemSettingsUtils.getWeightUnit()
        }

        // The commission price line joins the formatted client_commission with the unit suffix
        // chosen from client_commission_unit, is_fixed and package_unit_name.
        helper
                .setText(R.id.tv_name, item.product_name)
                .setText(R.id.tv_detail, boardAndBatchNumber)
                .setText(R.id.tv_time, item.tdate)
                .setText(R.id.tv_count, "销售数量：${comment}")
                .setText(R.id.tv_client_com_price, "委外佣金单价：${NumberUtils.toStringDecimal(item.client_commission)}${getComUnitString(item.client_commission_unit, item.is_fixed, item.package_unit_name)}")
                .setText(R.id.tv_client_com_amount, "委外佣金金额：¥${NumberUtils.toStringDecimal(item.client_commission_amount)}")
                .setText(R.id.tv_goods_count,
                        "销售单价：${NumberUtils.toStringDecimal(goodPrice)}元/${priceUnitStr}")
                .setText(R.id.tv_amount, "销售金额：¥${NumberUtils.toStringDecimal(item.amount)}")

        // Runs after tv_amount has been given its text above, so the prefix it colors is already
        // there.
        SpanUtil.setTextColorSpan(tvAmount,ContextCompat.getColor(context, R.color.color_ff0000),"销售金额：¥")
    }

    //获取佣金单位
    private fun getComUnitString(tag: String?, ifFixed: String?, packageUnitName: String?) = when {
        // An empty or unknown unit tag adds no suffix. A percent tag turns a commission of "5"
        // into "委外佣金单价：5%". The package and kg tags give "元/" plus the package unit from UnitUtils
        // or the configured weight unit.
        tag.isNullOrEmpty() -> ""
        tag == Constant.PACKAGE_ -> "元/" + UnitUtils.getFixedUnitSting(ifFixed, packageUnitName)
        tag == Constant.KG -> "元/" +  SystemSettingsUtils.getWeightUnit()
        tag == Constant.PERCENT -> "%"
        else -> ""
    }
}
