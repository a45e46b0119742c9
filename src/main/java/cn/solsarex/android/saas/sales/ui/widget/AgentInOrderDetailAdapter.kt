/*
 * Fills each row of an agent in-order detail list from an AgentInOrderProductEntity. A row shows
 * an index, the product name, a commission line, the delivered quantity and, when mType is "0",
 * the received quantity with its difference from delivery. The is_fixed value decides which of
 * package count and weight are shown and compared. The fixed-weight case also depends on the
 * isOpenFixedWeight setting, which is read once when the adapter is built. Callers set mType and
 * isCabinet before the list binds; convert reads both on every row, and the two difference totals
 * it builds are local to one call.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentInOrderProductEntity
import cn.solsarex.android.saas.sales.util.SpanUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 代售入账详情适配器
 *
 */

class AgentInOrderDetailAdapter(data: MutableList<AgentInOrderProductEntity>?):
    BaseQuickAdapter<AgentInOrderProductEntity, BaseViewHolder>(R.layout.item_agent_in_order_detail, data), LoadMoreModule{

    /**
     * Read once when the adapter is created, so a later settings change only takes effect in a new
     * adapter instance.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Only "0" shows the received-quantity line; any other value, including null, hides it.
     */
    var mType:String? = null

    /**
     * When true the commission view is hidden on every row, though its text is still set.
     */
    var isCabinet:Boolean = false

    /**
     * Builds the delivered and received strings side by side in one is_fixed branch, computes the
     * signed differences as received minus delivered, then renders the received line as styled
     * text only for mType "0".
     */
    override fun convert(helper: BaseViewHolder, item: AgentInOrderProductEntity) {

        // comUnit depends on the commission unit, is_fixed and the package unit name, and is
        // appended to both forms of the commission text below.
        val comUnit = UnitUtils.getComUnitString(item.owner_commission_unit, item.is_fixed, item.package_unit_name)

        // Unit "3" prints the raw commission followed by comUnit. Every other unit, including
        // null, goes through getOwnerCommissionWithUnit and the "元/unit" pattern, with null fields
        // passed as empty strings.
        val commission: String =
            if ("3" == item.owner_commission_unit) {
                "代售佣金：" + NumberUtils.toStringDecimal(item.owner_commission) + comUnit
            } else {
                String.format("代售佣金：%s元/%s", NumberUtils.toStringDecimal(UnitUtils.getOwnerCommissionWithUnit(item.owner_commission_unit?:"",item.owner_commission?:"")), comUnit)
            }

        // layoutPosition + 1 gives a 1-based index, so the first row shows 1. view_top is hidden
        // only on the row whose position equals the last data index.
        helper.setText(R.id.tv_index, (helper.layoutPosition + 1).toString())
            .setText(R.id.tv_product_name,item.define_name)
            .setGone(R.id.tv_commission,isCabinet)
            .setText(R.id.tv_commission,commission)
            .setGone(R.id.view_top,helper.layoutPosition == data.size - 1)


        val mTvDeliverNumber = helper.getView<TextView>(R.id.tv_deliver_number)
        val mTvReceiveNumber = helper.getView<TextView>(R.id.tv_receive_number)

        // The delivered and received text are built in the same branch, so the two strings always
        // use the same unit layout.
        val deliverNum = StringBuilder()
        val receiveNum = StringBuilder()
        // Both differences start at 0.0, so a branch that does not compare a measure leaves it at
        // zero, and that part is left out of the received line.
        var deliverPackageNumber = 0.0
        var deliverWeightNumber = 0.0

        // Multi-unit fixed products compare package counts only. This check runs first, so it
        // takes priority over the later branches.
        if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
            deliverNum.append(NumberUtils.toStringDecimal(item.packageValue))
                .append(item.package_unit_name)
            receiveNum.append(NumberUtils.toStringDecimal(item.received_package))
                .append(item.package_unit_name)
            // The difference is received minus delivered: received 12 against delivered 10 gives
            // 2, which is shown later as +2件.
            deliverPackageNumber = NumberUtils.sub(
                NumberUtils.toString(item.received_package),
                NumberUtils.toStringDecimal(item.packageValue)
            )
        }else if (TransformUtil.isBulk(item.is_fixed)){
            deliverNum.append(NumberUtils.toStringDecimal(item.weight))
                .append(item.weight_unit_name)

            receiveNum.append(NumberUtils.toStringDecimal(item.received_weight))
                .append(item.weight_unit_name)

            deliverWeightNumber = NumberUtils.sub(
                NumberUtils.toString(item.received_weight),
                NumberUtils.toStringDecimal(item.weight)
            )
        }else if (!TransformUtil.isFixed(item.is_fixed)){
            deliverNum.append(NumberUtils.toStringDecimal(item.packageValue))
                .append(item.package_unit_name)
                .append(NumberUtils.toStringDecimal(item.weight))
                .append(item.weight_unit_name)
            receiveNum.append(NumberUtils.toStringDecimal(item.received_package))
                .append(item.package_unit_name)
                .append(NumberUtils.toStringDecimal(item.received_weight))
                .append(item.weight_unit_name)

            deliverPackageNumber = NumberUtils.sub(
                NumberUtils.toString(item.received_package),
                NumberUtils.toStringDecimal(item.packageValue)
            )

            deliverWeightNumber = NumberUtils.sub(
                NumberUtils.toString(item.received_weight),
                NumberUtils.toStringDecimal(item.weight)
            )

        } else { //定重
            // Fixed products always compare packages. Weight is added only if the fixed-weight
            // setting was on when the adapter was built.
            deliverNum.append(NumberUtils.toStringDecimal(item.packageValue))
                .append(item.package_unit_name)

            receiveNum.append(NumberUtils.toStringDecimal(item.received_package))
                .append(item.package_unit_name)

            deliverPackageNumber = NumberUtils.sub(
                NumberUtils.toString(item.received_package),
                NumberUtils.toStringDecimal(item.packageValue)
            )

            if (isOpenFixedWeight){
                deliverNum.append(NumberUtils.toStringDecimal(item.weight))
                    .append(item.weight_unit_name)
                receiveNum.append(NumberUtils.toStringDecimal(item.received_weight))
                    .append(item.weight_unit_name)

                deliverWeightNumber = NumberUtils.sub(
                    NumberUtils.toString(item.received_weight),
                    NumberUtils.toStringDecimal(item.weight)
                )
            }
        }

        // The delivered text is set on every row, whether or not the received line is shown.
        mTvDeliverNumber.text = deliverNum.toString()

        // Visibility is set in both branches because recycled holders keep the previous row's
        // state.
        if (mType=="0"){
            mTvReceiveNumber.visibility = View.VISIBLE

            val budle = SpanUtils()
                .append("收货量：")
                .append(receiveNum)

            // Parentheses appear only if at least one difference is nonzero. When received equals
            // delivered, the line is just "收货量：" and the received text.
            if (deliverPackageNumber!=0.0 || deliverWeightNumber!=0.0){
                budle.append("(")

                if (deliverPackageNumber!=0.0){
                    // A positive difference gets an explicit "+" and the red color. A negative one
                    // is printed as toStringDecimal formats it, with no sign added, in green.
                    // Package differences are always labelled 件, whatever package_unit_name is.
                    if (deliverPackageNumber>0){
                        budle.append("+").setForegroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
                            .append(NumberUtils.toStringDecimal(deliverPackageNumber)).setForegroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
                            .append("件").setForegroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
                    }else{
                        budle.append(NumberUtils.toStringDecimal(deliverPackageNumber))
                            .setForegroundColor(ContextCompat.getColor(context,R.color.color_0CC276))
                            .append("件").setForegroundColor(ContextCompat.getColor(context,R.color.color_0CC276))
                    }
                }

                // The weight difference uses the system weight unit, not the item's
                // weight_unit_name. When both differences are nonzero they sit next to each other,
                // for example "(+2件" followed by the weight part.
                if (deliverWeightNumber!=0.0){
                    if (deliverWeightNumber>0){
                        budle.append("+").setForegroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
                            .append(NumberUtils.toStringDecimal(deliverWeightNumber)).setForegroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
                            .append(SystemSettingsUtils.getWeightUnit()).setForegroundColor(ContextCompat.getColor(context,R.color.color_F40C0C))
                    }else{
                        budle.append(NumberUtils.toStringDecimal(deliverWeightNumber))
                            .setForegroundColor(ContextCompat.getColor(context,R.color.color_0CC276))
                            .setForegroundColor(ContextCompat.getColor(context,R.color.color_0CC276))
                            .append(SystemSettingsUtils.getWeightUnit()).setForegroundColor(ContextCompat.getColor(context,R.color.color_0CC276))
                    }
                }

                budle.append(")")
            }

            // The styled text is assembled from every segment appended above, including the colour
            // set on each.
            mTvReceiveNumber.text = budle.create()
        }else{
            mTvReceiveNumber.visibility = View.GONE
        }

    }
}
