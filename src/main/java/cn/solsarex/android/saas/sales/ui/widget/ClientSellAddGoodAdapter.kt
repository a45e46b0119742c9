/*
 * Binds each ClientSellGoodEntity into a goods row: name, an info line, a quantity and the
 * commission. The info line is built piece by piece in a StringBuilder. It shows owner and
 * container for agent-sold goods, otherwise category and batch, plus the board number when the
 * board setting is on. The quantity and commission text depend on is_fixed and
 * client_commission_unit. getComUnitString supplies the unit suffix.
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

class ClientSellAddGoodAdapter(data: MutableList<ClientSellGoodEntity>) : BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sell_add_good, data) {
    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity) {

        val mTvGoodsName =  helper.getView<TextView>(R.id.tv_name)
        val mTvInfo =  helper.getView<TextView>(R.id.tv_info)
        val mTvCount =  helper.getView<TextView>(R.id.tv_count)
        val mTvCommission =  helper.getView<TextView>(R.id.tv_commission)

        // A null name is passed as null because of the safe call.
        mTvGoodsName.text =  item.name?.trim()

        //商品预览框内容
        val goodsPreText = StringBuilder()
        //代卖商品：显示货主、箱号
        if (TransformUtil.isAgent(item.agent_sell_id)) {
            // A field is added only when it is non-empty. Each later field puts two spaces in
            // front only if something came before it, so the line never starts with a separator.
            if (!TextUtils.isEmpty(item.owner_name)) {
                goodsPreText.append(item.owner_name)
            }
            if (!TextUtils.isEmpty(item.container_no)) {
                if (goodsPreText.isNotEmpty()) {
                    goodsPreText.append("  ")
                }
                goodsPreText.append(item.container_no)
            }
        }
        //普通商品：显示品类、批次号
        else {
            //品类
            if (!TextUtils.isEmpty(item.cat_name)) {
                goodsPreText.append(item.cat_name)
            }
            //批次号
            if (!TextUtils.isEmpty(item.batch_number)) {
                if (goodsPreText.isNotEmpty()) {
                    goodsPreText.append("  ")
                }
                goodsPreText.append(item.batch_number)
            }
        }
        //板号
        if (SystemSettingsUtils.isOpenBoard()) {
            // The board number is added only when SystemSettingsUtils.isOpenBoard() is true. This
            // holds for both agent and normal goods.
            if (!TextUtils.isEmpty(item.board_number)) {
                if (goodsPreText.isNotEmpty()) {
                    goodsPreText.append("  ")
                }
                goodsPreText.append("板号：${item.board_number}")
            }
        }
        // If no part was added, the info view is hidden rather than left blank.
        if (goodsPreText.isNotEmpty()) {
            mTvInfo.visibility = View.VISIBLE
            mTvInfo.text = goodsPreText
        } else {
            mTvInfo.visibility  = View.GONE
        }

        val number: String
        when {
            // These are direct string comparisons on is_fixed, not the TransformUtil checks. "3"
            // adds the fixed word "件" instead of a unit name. Any other value, null included,
            // shows the package count followed by the weight.
            item.is_fixed == "1" ->  number = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            item.is_fixed == "2" -> number = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
            item.is_fixed == "3" -> number = NumberUtils.toStringDecimal(item.packageValue) + "件"
            else -> number = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
        }
        mTvCount.text = "数量：%s".format(number)

        // For a percent unit, the raw client_commission is shown, so "3" becomes "委外佣金：3%".
        // Otherwise the value goes through UnitUtils.getCustomCommissionWithUnit, with the unit
        // defaulting to PACKAGE_ and the amount to "" when null.
        val comUnitString = getComUnitString(item.client_commission_unit, item.is_fixed, item.package_unit_name)
        mTvCommission.text = "委外佣金：%s%s".format(NumberUtils.toStringDecimal(
                if (Constant.PERCENT == item.client_commission_unit) item.client_commission
                else UnitUtils.getCustomCommissionWithUnit(item.client_commission_unit ?: Constant.PACKAGE_, item.client_commission
                        ?: "")), comUnitString)

    }

    //获取佣金单位
    private fun getComUnitString(tag: String?, ifFixed: String?, packageUnitName: String?) = when {
        // An empty or unrecognised tag gives no suffix. Package and kg tags give "元/" plus the
        // package unit or the configured weight unit.
        tag.isNullOrEmpty() -> ""
        tag == Constant.PACKAGE_ -> "元/" + UnitUtils.getFixedUnitSting(ifFixed, packageUnitName)
        tag == Constant.KG -> "元/" +  SystemSettingsUtils.getWeightUnit()
        tag == Constant.PERCENT -> "%"
        else -> ""
    }
}
