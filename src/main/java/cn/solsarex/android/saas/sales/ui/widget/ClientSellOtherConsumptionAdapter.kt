/*
 * Renders goods lines of a client consumption order, building a detail line from batch and board
 * numbers and a quantity and unit cost whose format depends on the goods' fixed type. convert
 * picks one of four branches through TransformUtil, where the first matching check wins, and then
 * fills the text views in one chain. The isEdit flag, read on each bind, decides whether the
 * delete icon shows.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Describe:客户消耗单列表适配器
 */
class ClientSellOtherConsumptionAdapter(data : MutableList<ClientSellGoodEntity>?) : BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sell_other_consumption,data) {

    /**
     * Read during convert, so after changing it, visible rows need a refresh to show or hide
     * iv_del.
     */
    var isEdit : Boolean = true

    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity) {
        helper.apply {
            var goodDetail =""
            //有板号
            if (!item?.board_number.isNullOrEmpty()){
                goodDetail +="板号：${item?.board_number}"
            }
            //有批次号
            if (!item?.batch_number.isNullOrEmpty()){
                // The batch number goes first, with two spaces before any board text; for example,
                // batch B1 and board P2 give "B1  板号：P2", and a batch alone leaves trailing
                // spaces.
                goodDetail = "${item?.batch_number}  $goodDetail"
            }

            //为定量时添加计量单位
            var packageStr =""
            var costPrice : String? =""
            // Fixed multi-unit and fixed goods show the package count with their unit name and the
            // raw cost_price. Bulk goods show the converted weight and a converted price. Anything
            // else shows both package and weight.
            if (TransformUtil.isFixedMultiUnit(item?.is_fixed)) {
                packageStr += NumberUtils.toStringDecimal(item?.packageValue) + item?.unit_name
                costPrice = item?.cost_price
            } else if (TransformUtil.isFixed(item?.is_fixed)) {
                packageStr += NumberUtils.toStringDecimal(item?.packageValue)+item?.package_unit_name
                costPrice = item?.cost_price
            } else if (TransformUtil.isBulk(item?.is_fixed)) {
                packageStr += NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item?.weight)) + SystemSettingsUtils.getWeightUnit()
                costPrice = UnitUtils.getPriceWithUnit(false,item?.cost_price)
            }else {
                packageStr += NumberUtils.toStringDecimal(item?.packageValue)+item?.package_unit_name+NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item?.weight)) + SystemSettingsUtils.getWeightUnit()
                costPrice = UnitUtils.getPriceWithUnit(false,item?.cost_price)
            }

            // The batch row hides only when both batch and board numbers are empty, which are
            // exactly the cases where goodDetail stays empty.
            setText(R.id.tv_client_name,item?.product_name)
                .setGone(R.id.tv_batch_no,item?.batch_number.isNullOrEmpty() && item?.board_number.isNullOrEmpty())
                .setText(R.id.tv_batch_no,goodDetail)
                .setText(R.id.tv_date,"业务日期：${item?.tdate}")
                .setText(R.id.tv_vol,"数量：$packageStr")
                .setText(R.id.tv_cost_price,"成本单价：${NumberUtils.toStringDecimal(costPrice)}")
                .setText(R.id.tv_cost_amount,"\u00a5 " +NumberUtils.toStringDecimal(item?.cost))
                .setGone(R.id.iv_del,!isEdit)
        }
    }

}
