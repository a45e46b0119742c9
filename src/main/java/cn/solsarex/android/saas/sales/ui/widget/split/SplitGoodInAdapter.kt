/*
 * Binds each split-in goods row by choosing a quantity text and a price unit from the item's
 * ifFixed kind. It shows tare and net weight only for weighed kinds, and only when the stored
 * assemble settings enable them. It then fills the price and amount block according to mType and
 * the agent and share-fee flags. The owner sets the public flags, and convert reads them on every
 * bind, so rows already bound keep their old look until they are rebound. Each branch-dependent
 * view has its visibility set in every branch, because recycled holders keep whatever the previous
 * item left.
 */
package cn.solsarex.android.saas.sales.ui.widget.split

import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AssembleSetEntity
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SplitGoodInAdapter(data: MutableList<SplitSelectedGoods>) : BaseQuickAdapter<SplitSelectedGoods, BaseViewHolder>(R.layout.item_split_good_in,data) {

    /**
     * Read once when the adapter is built, so a later change to the setting only shows in a new
     * adapter. It only decides whether fixed items append their weight to the quantity.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Only checked when mType is not 1; false then hides both amount layouts on every row.
     */
    var isAgentAndSelf: Boolean= false

    var mType: Int = 1

    /**
     * Only read when mType is not 1 and isAgentAndSelf is true. It switches the amount block from
     * one cost line to three lines: shared fee, goods amount and their sum.
     */
    var isOpenShareFee: Boolean = false

    var isShowSuggestPrice=false

    /**
     * False hides the delete view on each row.
     */
    var isCanEdit = true

    /**
     * Loaded from stored preferences once, at construction. Its is_assemble_tare and
     * is_net_weight, when equal to "1", show the tare and net weight rows for bulk and else-branch
     * items.
     */
    var assembleSet=SpUtils.get("sp_assemble_settings",AssembleSetEntity::class.java)

    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods) {
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvSuggestPrice = helper.getView<TextView>(R.id.tv_suggest_price)
        val linearLayoutOne = helper.getView<LinearLayout>(R.id.ll_one)
        val linearLayoutTwo = helper.getView<LinearLayout>(R.id.ll_two)
        val tvCostPrice = helper.getView<TextView>(R.id.tv_cost_price)
        val tvValueOne = helper.getView<TextView>(R.id.tv_value_one)
        val tvValueTwo = helper.getView<TextView>(R.id.tv_value_two)
        val tvValueThree = helper.getView<TextView>(R.id.tv_value_three)
        val tvTare=helper.getView<TextView>(R.id.tv_tare)
        val tvNetWeight=helper.getView<TextView>(R.id.tv_net_weight)

        helper.setText(R.id.tv_warehouse_in_name,"入库仓："+item.warehouse_name)
            .setText(R.id.tv_goods_name, item.name)
            .setGone(R.id.tv_del,!isCanEdit)

        var quantity = ""
        var inCostUnit = ""
        // The first matching check wins, so the order here decides which format an ifFixed value
        // gets. inCostUnit is the unit printed after both the unit price and the suggested price.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                quantity = "${NumberUtils.toStringDecimal(item.packageValue)}${item.unit_name}"
                inCostUnit = item.unit_name ?: ""
                tvTare.visibility=View.GONE
                tvNetWeight.visibility=View.GONE
            }
            // Bulk items show only their weight, in the system weight unit, and are priced per
            // weight unit.
            TransformUtil.isBulk(item.ifFixed) -> {
                quantity = "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
                inCostUnit = SystemSettingsUtils.getWeightUnit()
                tvTare.visibility=if (assembleSet.is_assemble_tare=="1") View.VISIBLE else View.GONE
                tvNetWeight.visibility=if (assembleSet.is_net_weight=="1") View.VISIBLE else View.GONE
            }
            // For fixed items the weight follows the package count only when the fixed-weight
            // setting is on; otherwise the row shows just the count and the package unit.
            TransformUtil.isFixed(item.ifFixed) -> {
                quantity = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}" +
                        "${if (isOpenFixedWeight) "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}" else ""}"
                inCostUnit = item.package_unit_name ?: ""
                tvTare.visibility=View.GONE
                tvNetWeight.visibility=View.GONE
            }
            else -> {
                // Any other kind always shows both the package count and the weight, but is priced
                // per weight unit, not per package.
                quantity = "${NumberUtils.toStringDecimal(item.packageValue)}${item.package_unit_name}" +
                        "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))}${SystemSettingsUtils.getWeightUnit()}"
                inCostUnit = SystemSettingsUtils.getWeightUnit()
                tvTare.visibility=if (assembleSet.is_assemble_tare=="1") View.VISIBLE else View.GONE
                tvNetWeight.visibility=if (assembleSet.is_net_weight=="1") View.VISIBLE else View.GONE
            }
        }

        // Tare and net weight texts are filled on every bind even when hidden, so showing them
        // needs only a visibility change.
        tvTare.text=Html.fromHtml("去皮：<font color='#1F2A37'>${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.tare))}${SystemSettingsUtils.getWeightUnit()}</font>")
        tvNetWeight.text=Html.fromHtml("净重：<font color='#1F2A37'>${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.sub(NumberUtils.toDouble(item.weight), NumberUtils.toDouble(item.tare)).toString()))}${SystemSettingsUtils.getWeightUnit()}</font>")
        tvQuantity.text = Html.fromHtml("数量：<font color='#1F2A37'>$quantity</font>")
        // The boolean for getPriceWithUnit is true for fixed and fixed multi-unit kinds, and
        // Kotlin's or evaluates both checks. The price keeps up to 6 decimals before subZeroAndDot
        // trims it.
        tvCostPrice.text = Html.fromHtml("单价：<font color='#1F2A37'>${NumberUtils.subZeroAndDot(NumberUtils.toString(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item.ifFixed) or TransformUtil.isFixedMultiUnit(item.ifFixed), item.cost_price),6))}元/$inCostUnit</font>")

        // With mType 1 only the first amount layout shows, plus the optional suggested price, and
        // tvValueOne holds the stock-in cost.
        if (mType == 1) {
            linearLayoutOne.visibility = View.VISIBLE
            linearLayoutTwo.visibility = View.GONE
            if (isShowSuggestPrice) {
                tvSuggestPrice.visibility = View.VISIBLE

                tvSuggestPrice.text = Html.fromHtml("销售指导价：<font color='#1F2A37'>${NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item.ifFixed) or TransformUtil.isFixedMultiUnit(item.ifFixed),item.suggest_price))}元/$inCostUnit</font>")
            }else {
                tvSuggestPrice.visibility = View.GONE
            }

            //入库成本
            tvValueOne.text = Html.fromHtml("入库成本：<strong><font color='#1F2A37'>${NumberUtils.subZeroAndDot(NumberUtils.toString(item.cost_amount,6))}元</font><strong>")

        }else{
            // Hidden here because a recycled holder may have shown it for an mType 1 row.
            tvSuggestPrice.visibility = View.GONE
            if (isAgentAndSelf) {
                linearLayoutOne.visibility = View.VISIBLE
                if (isOpenShareFee) {
                    linearLayoutTwo.visibility = View.VISIBLE

                    tvValueOne.text = Html.fromHtml("分摊费用：<font color='#1F2A37'>${NumberUtils.toStringDecimal(item.share_amount)}元</font>")

                    // Goods amount comes from item.getTotalCostAmount(), while the stock-in cost
                    // line below is built from cost_amount and share_amount.
                    tvValueTwo.text = Html.fromHtml("商品金额：<font color='#1F2A37'>${NumberUtils.subZeroAndDot(NumberUtils.toString(item.getTotalCostAmount(),6))}元</font>")

                    //入库成本
                    tvValueThree.text = Html.fromHtml("入库成本：<strong><font color='#1F2A37'>${NumberUtils.subZeroAndDot(NumberUtils.toString(NumberUtils.add(NumberUtils.toString(item.cost_amount), NumberUtils.toString(item.share_amount)),6))}元</font><strong>")
                }else {
                    linearLayoutTwo.visibility = View.GONE

                    //入库成本
                    tvValueOne.text = Html.fromHtml("入库成本：<strong><font color='#1F2A37'>${NumberUtils.subZeroAndDot(NumberUtils.toString(item.cost_amount,6))}元</font><strong>")
                }
            } else {
                // The texts are left as they were; hiding both layouts is enough, since nothing
                // inside them shows.
                linearLayoutOne.visibility = View.GONE
                linearLayoutTwo.visibility = View.GONE
            }
        }
    }

}
