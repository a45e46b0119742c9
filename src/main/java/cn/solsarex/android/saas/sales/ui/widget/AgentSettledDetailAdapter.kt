/*
 * Binds one settled agent-sale product per list row, turning its counts, weights and money fields
 * into styled text. convert first sets the name line, then builds eleven quantity texts in one of
 * three formats chosen by the product's is_fixed value. It then keeps only the boxes that
 * AgentSettleSettingsUtils has switched on, lays them into a GridLayout, and fills the amount
 * lines according to isWholeArk and the agent-rebate setting. Callers set isWholeArk,
 * isAgentAndSelf and the box click callback on the adapter, and each takes effect for rows bound
 * after it is set. Visibility and drawables are set on both sides of each choice because row views
 * are recycled.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.GridLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentSettleSettingBoxEntity
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProduct
import cn.solsarex.android.saas.sales.ui.view.AgentSettleLinearLayout
import cn.solsarex.android.saas.sales.util.AgentSettleSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils.getWeightUnit
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The list may be passed as null. Each row is filled by convert from one AgentLogDetailProduct
 * using the item_agent_settled_detail layout.
 */
class AgentSettledDetailAdapter(data: MutableList<AgentLogDetailProduct>? = null) : BaseQuickAdapter<AgentLogDetailProduct, BaseViewHolder>(
    R.layout.item_agent_settled_detail, data
) {
    /**
     * Drives the amount section at the end of convert. When true, the standalone settle-amount
     * line is always hidden.
     */
    var isWholeArk: Boolean = false
    /**
     * When true, the row shows an extra line with the unit price and the original total amount.
     */
    var isAgentAndSelf: Boolean = false
    /**
     * Read once at construction, so a change to the fixed-weight setting is not seen until a new
     * adapter is created. For fixed (non-calibration) products, it decides whether weight lines
     * follow the package counts.
     */
    private val isOpenFixedWeight: Boolean
    /**
     * Receives the adapter position of the row and the id of the tapped box, from "1" to "10". It
     * stays null until setOnClickListener is called, and taps are ignored while it is null.
     */
    private var onClick: ((position: Int, string: String?) -> Unit)? = null

    init {
        isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    }

    override fun convert(helper: BaseViewHolder, product: AgentLogDetailProduct) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvProductInfo = helper.getView<TextView>(R.id.tv_product_info)
        val glSetting = helper.getView<GridLayout>(R.id.gl_setting)
        val tvAvgPrice = helper.getView<TextView>(R.id.tv_avg_price)
        val tvSellAmount = helper.getView<TextView>(R.id.tv_sell_amount)
        val tvSettleAmount = helper.getView<TextView>(R.id.tv_settle_amount)
        val tvRebateAmount = helper.getView<TextView>(R.id.tv_rebate_amount)
        val tvOwnerCommission = helper.getView<TextView>(R.id.tv_owner_commission)
        val bottomDiver = helper.getView<View>(R.id.bottom_diver)
        // A board number is shown only when the product has one and the board setting is on.
        // Otherwise the plain define_name is used.
        if (!TextUtils.isEmpty(product.board_number) && SystemSettingsUtils.isOpenBoard()) {
            val name = product.define_name + " "
            val number = "板号:" + product.board_number
            val spannableString = SpannableStringBuilder(name)
            // Both spans below start at name.length, so they style only the board-number part and
            // leave the name and its trailing space unstyled.
            spannableString.append(number)
            //颜色
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#6B7280")),
                name.length, spannableString.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            //大小
            spannableString.setSpan(
                AbsoluteSizeSpan(12, true),
                name.length, spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Setting a font size in dp keeps the board-number text size independent of the user's
            // font-scale handling.
            tvName.text = spannableString
        } else {
            tvName.text = product.define_name
        }
        //当商品为拆卸单: 商品名称后显示"拆"标签
        if (product.is_assemble == "1") {
            // A value of exactly "1" marks a disassembly item and puts the flag icon at the start
            // of the name.
            tvName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_agent_split_flag, 0, 0, 0)
        } else {
            // The icon is cleared explicitly, because a recycled view may still carry it from an
            // earlier disassembly row.
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        if (isAgentAndSelf) {
            tvProductInfo.visibility = View.VISIBLE
            // Unit price is shown as the raw cost_price_text string. The amount goes through
            // NumberUtils.toStringDecimal, with a yuan suffix.
            tvProductInfo.text = "单价:" + product.cost_price_text + "  商品金额：" + NumberUtils.toStringDecimal(product.original_total_amount) + "元"
        } else {
            tvProductInfo.visibility = View.GONE
        }

        // Each builder holds one box's full text. The branch below writes a labelled first line,
        // and some branches add more unit or weight lines afterwards.
        val arrive: SpannableStringBuilder = SpannableStringBuilder()
        val sell: SpannableStringBuilder = SpannableStringBuilder()
        val left: SpannableStringBuilder = SpannableStringBuilder()
        val loss: SpannableStringBuilder = SpannableStringBuilder()
        val give: SpannableStringBuilder = SpannableStringBuilder()
        val replenish: SpannableStringBuilder = SpannableStringBuilder()
        val ownerPull: SpannableStringBuilder = SpannableStringBuilder()
        val testEat: SpannableStringBuilder = SpannableStringBuilder()
        val compensationLoss: SpannableStringBuilder = SpannableStringBuilder()
        val assembleOut: SpannableStringBuilder = SpannableStringBuilder()
        val assembleIn: SpannableStringBuilder = SpannableStringBuilder()
        // countUnit is the package unit label used in the calibration/fixed branch.
        val countUnit = UnitUtils.getFixedUnitSting(product.is_fixed, product.package_unit_name)
        // Multi-unit products show every quantity in packages with a fixed suffix, and may add
        // sub-unit counts after it.
        if (TransformUtil.isFixedMultiUnit(product.is_fixed)) {
            //多单位商品 value值为空时就不显示该单位数量
            val arriveStr: Spanned =
                Html.fromHtml("到货量<br><font color='#111928'>" + product.original_package_num + "</font>")
            // Arrival here shows original_package_num as is, with no decimal formatting and no
            // unit. Every other line uses toStringDecimal and the package suffix.
            val sellStr: Spanned =
                Html.fromHtml("销售量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.sell_package) + "件</font>")
            val leftStr: Spanned =
                Html.fromHtml("剩余量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.left_package) + "件</font>")
            val lossStr: Spanned =
                Html.fromHtml("报损<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.loss_package) + "件</font>")
            val giveStr: Spanned =
                Html.fromHtml("赠送<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.give_package) + "件</font>")
            val replenishSpan: Spanned =
                Html.fromHtml("补货<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.replenishment_package) + "件</font>") // 补货 以包件展示
            val ownerPullSpan: Spanned =
                Html.fromHtml("货主拉走<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_pull_package) + "件</font>") // 货主拉走 以包件展示
            val testEatSpan: Spanned =
                Html.fromHtml("试吃<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_test_eat_package) + "件</font>") // 试吃 以包件展示
            val compensationLossSpan: Spanned =
                Html.fromHtml("补损<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_compensation_loss_package) + "件</font>") // 补损 以包件展示
            val assembleOutSpan: Spanned =
                Html.fromHtml("拆卸出库<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_package_out) + "件</font>") //拆卸出库 以包件展示
            val assembleInSpan: Spanned =
                Html.fromHtml("入库量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_package_in) + "件</font>") //入库量 以包件展示
            arrive.append(arriveStr)
            sell.append(sellStr)
            left.append(leftStr)
            loss.append(lossStr)
            give.append(giveStr)
            replenish.append(replenishSpan)
            ownerPull.append(ownerPullSpan)
            testEat.append(testEatSpan)
            compensationLoss.append(compensationLossSpan)
            assembleOut.append(assembleOutSpan)
            assembleIn.append(assembleInSpan)
            // A sub-unit line is added only when unit_info exists and names that unit. It is added
            // to sell, left, loss, give and both disassembly boxes only. Replenish, owner pull,
            // tasting and compensation keep the single package line.
            if (product.unit_info != null && !TextUtils.isEmpty(product.unit_info?.first_unit_name)) {
                // Sub-unit texts are appended directly after the package text, with no separator
                // added here.
                sell.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.sell_first_number) + product.unit_info?.first_unit_name + "</font>"))
                left.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.leftFirstNumber) + product.unit_info?.first_unit_name + "</font>"))
                loss.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.loss_first_number) + product.unit_info?.first_unit_name + "</font>"))
                give.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.give_first_number) + product.unit_info?.first_unit_name + "</font>"))
                assembleOut.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_out_first_number) + product.unit_info?.first_unit_name + "</font>"))
                assembleIn.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_in_first_number) + product.unit_info?.first_unit_name + "</font>"))
            }
            // The second unit follows the same rule as the first and is checked on its own. A
            // product can therefore show the first sub-unit, the second, both or neither.
            if (product.unit_info != null && !TextUtils.isEmpty(product.unit_info?.second_unit_name)) {
                sell.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.sell_second_number) + product.unit_info?.second_unit_name + "</font>"))
                left.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.leftSecondNumber) + product.unit_info?.second_unit_name + "</font>"))
                loss.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.loss_second_number) + product.unit_info?.second_unit_name + "</font>"))
                give.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.give_second_number) + product.unit_info?.second_unit_name + "</font>"))
                assembleOut.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_out_second_number) + product.unit_info?.second_unit_name + "</font>"))
                assembleIn.append(Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_in_second_number) + product.unit_info?.second_unit_name + "</font>"))
            }
        } else if (TransformUtil.isCalibration(product.is_fixed) || TransformUtil.isFixed(product.is_fixed)) {
            // Calibration and fixed products always show a package count with countUnit. Each
            // quantity gets a matching weight text, which is appended only under the condition
            // further below.
            val arriveStr = Html.fromHtml("到货量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.original_package) + countUnit + "</font>")
            val arriveWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.original_weight) + getWeightUnit() + "</font>")
            val sellStr = Html.fromHtml("销售量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.sell_package) + countUnit + "</font>")
            val sellWeight = if (!TransformUtil.isFixed(product.is_fixed) && NumberUtils.toDouble(product.settle_weight) != NumberUtils.toDouble(product.weight)) {
                Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.settle_weight) + getWeightUnit() + "</font><br><font font-size='10px' color='#6B7280'>(实销" + NumberUtils.toStringDecimal(product.sell_package) + countUnit + NumberUtils.toStringDecimal(product.weight) + getWeightUnit() + ")")
            } else {
                // Fixed products, or calibration products whose settle and actual weights are
                // equal, show only the settle weight.
                Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.settle_weight) + getWeightUnit() + "</font>")
            }
            val leftStr = Html.fromHtml("剩余量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.left_package) + countUnit + "</font>")
            val leftWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.left_weight) + getWeightUnit() + "</font>")
            val lossStr = Html.fromHtml("报损<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.loss_package) + countUnit + "</font>")
            val lossWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.loss_weight) + getWeightUnit() + "</font>")
            val giveStr = Html.fromHtml("赠送<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.give_package) + countUnit + "</font>")
            val giveWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.give_weight) + getWeightUnit() + "</font>")
            val replenishBoxStr = Html.fromHtml("补货<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.replenishment_package) + countUnit + "</font>")
            val replenishBoxWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.replenishment_weight) + getWeightUnit() + "</font>")
            val ownerPullStr = Html.fromHtml("货主拉走<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_pull_package) + countUnit + "</font>")
            val ownerPullWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_pull_weight) + getWeightUnit() + "</font>")
            val testEatStr = Html.fromHtml("试吃<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_test_eat_package) + countUnit + "</font>")
            val testEatWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_test_eat_weight) + getWeightUnit() + "</font>")
            val compensationLossStr = Html.fromHtml("补损<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_compensation_loss_package) + countUnit + "</font>")
            val compensationLossWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_compensation_loss_weight) + getWeightUnit() + "</font>")
            val assembleOutStr = Html.fromHtml("拆卸出库<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_package_out) + countUnit + "</font>")
            val assembleOutWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_weight_out) + getWeightUnit() + "</font>")
            val assembleInStr = Html.fromHtml("入库量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_package_in) + countUnit + "</font>")
            val assembleInWeight = Html.fromHtml("<font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_weight_in) + getWeightUnit() + "</font>")
            arrive.append(arriveStr)
            sell.append(sellStr)
            left.append(leftStr)
            loss.append(lossStr)
            give.append(giveStr)
            replenish.append(replenishBoxStr)
            ownerPull.append(ownerPullStr)
            testEat.append(testEatStr)
            compensationLoss.append(compensationLossStr)
            assembleOut.append(assembleOutStr)
            assembleIn.append(assembleInStr)
            // Calibration products always get weight lines. Fixed products get them only when the
            // fixed-weight setting was on when the adapter was created.
            if (TransformUtil.isCalibration(product.is_fixed) || isOpenFixedWeight) {
                arrive.append(arriveWeight)
                sell.append(sellWeight)
                left.append(leftWeight)
                loss.append(lossWeight)
                give.append(giveWeight)
                replenish.append(replenishBoxWeight)
                ownerPull.append(ownerPullWeight)
                testEat.append(testEatWeight)
                compensationLoss.append(compensationLossWeight)
                assembleOut.append(assembleOutWeight)
                assembleIn.append(assembleInWeight)
            }
        } else {
            // Products that are neither multi-unit nor calibration/fixed are counted by weight
            // only. Every box shows a single weight value with getWeightUnit().
            val arriveStr = Html.fromHtml("到货量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.original_weight) + getWeightUnit() + "</font>")
            val sellWeightSpan = Html.fromHtml("")
            // When weight and settle_weight compare equal as doubles, the sell box shows the
            // actual weight. Otherwise it shows settle_weight, followed by a smaller line with the
            // actual weight, mirroring the calibration case but without a package count.
            val sellSpan = if (NumberUtils.toDouble(product.weight) == NumberUtils.toDouble(product.settle_weight)) {
                Html.fromHtml("销售量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.weight) + getWeightUnit() + "</font>")
            } else Html.fromHtml("销售量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.settle_weight) + getWeightUnit() + "</font><br><font font-size='10px' color='#6B7280'>(实销" + NumberUtils.toStringDecimal(product.weight) + getWeightUnit() + ")")
            val leftStr = Html.fromHtml("剩余量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.left_weight) + getWeightUnit() + "</font>")
            val lossStr = Html.fromHtml("报损<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.loss_weight) + getWeightUnit() + "</font>")
            val giveStr = Html.fromHtml("赠送<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.give_weight) + getWeightUnit() + "</font>")
            val replenishStr = Html.fromHtml("补货<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.replenishment_weight) + getWeightUnit() + "</font>")
            val ownerPullStr = Html.fromHtml("货主拉走<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_pull_weight) + getWeightUnit() + "</font>")
            val testEatStr = Html.fromHtml("试吃<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_test_eat_weight) + getWeightUnit() + "</font>")
            val compensationLossStr = Html.fromHtml("补损<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.owner_compensation_loss_weight) + getWeightUnit() + "</font>")
            val assembleOutStr = Html.fromHtml("拆卸出库<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_weight_out) + getWeightUnit() + "</font>")
            val assembleInStr = Html.fromHtml("入库量<br><font color='#111928'>" + NumberUtils.toStringDecimal(product.disassemble_weight_in) + getWeightUnit() + "</font>")
            arrive.append(arriveStr)
            sell.append(sellSpan)
            left.append(leftStr)
            loss.append(lossStr)
            give.append(giveStr)
            replenish.append(replenishStr)
            ownerPull.append(ownerPullStr)
            testEat.append(testEatStr)
            compensationLoss.append(compensationLossStr)
            assembleOut.append(assembleOutStr)
            assembleIn.append(assembleInStr)
        }
        // Box views from a previous binding of this recycled row are removed before new ones are
        // added. Without this, boxes would pile up on scroll.
        glSetting.removeAllViews()
        // Boxes are added in a fixed order, from arrive to disassembly-out. Each one depends on
        // its own switch, so the grid keeps that order with disabled boxes left out.
        val data: MutableList<AgentSettleSettingBoxEntity> = ArrayList<AgentSettleSettingBoxEntity>()
        data.clear()
        if (AgentSettleSettingsUtils.isOpenArrive()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "1"
                // For a disassembly item, the arrive box shows the disassembly-in quantity instead
                // of the arrival quantity. The assembleIn text has no box of its own.
                count = if (product.is_assemble == "1") assembleIn else arrive
            })
        }
        if (AgentSettleSettingsUtils.isOpenSell()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "2"
                count = sell
            })
        }
        if (AgentSettleSettingsUtils.isOpenLeft()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "3"
                count = left
            })
        }
        if (AgentSettleSettingsUtils.isOpenLoss()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "4"
                count = loss
            })
        }
        if (AgentSettleSettingsUtils.isOpenGive()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "5"
                count = give
            })
        }
        if (AgentSettleSettingsUtils.isOpenReplenish()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "6"
                count = replenish
            })
        }
        if (AgentSettleSettingsUtils.isOpenOwnerPull()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "7"
                count = ownerPull
            })
        }
        if (AgentSettleSettingsUtils.isOpenTestEat()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "8"
                count = testEat
            })
        }
        if (AgentSettleSettingsUtils.isOpenCompensationLoss()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "9"
                count = compensationLoss
            })
        }
        if (AgentSettleSettingsUtils.isOpenAssembleOut()) {
            data.add(AgentSettleSettingBoxEntity().apply {
                id = "10"
                count = assembleOut
            })
        }
        // With every box switched off, the whole grid is hidden rather than left as an empty area.
        if (data.isEmpty()) {
            glSetting.visibility = View.GONE
        } else {
            glSetting.visibility = View.VISIBLE
            data.indices.forEach { index ->
                val (boxId, boxCount) = data[index]
                // Each box view gets its text and its position in the list. The destructured pair
                // supplies the id reported on click and the content shown.
                val split = AgentSettleLinearLayout(context, boxCount, true, index)
                split.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        // helper.layoutPosition is read at tap time rather than captured at bind
                        // time, so it reflects the row's current place in the list.
                        onClick?.invoke(helper.layoutPosition, boxId)
                    }
                })
                glSetting.addView(split)
            }
        }
        // Average price and sell amount are always shown. The lines below reuse three text views
        // whose labels depend on the mode.
        tvAvgPrice.text = Html.fromHtml("销售均价 " + NumberUtils.toStringDecimal(product.avg_price) + "元")
        tvSellAmount.text = Html.fromHtml("销售金额 " + NumberUtils.toStringDecimal(product.sell_amount) + "元")
        // The rebate view is hidden only for whole-ark rows with rebate off. The settle view is
        // shown only for non-whole-ark rows with rebate on.
        tvRebateAmount.visibility = if (isWholeArk && !SystemSettingsUtils.isAgentRebate()) View.GONE else View.VISIBLE
        tvSettleAmount.visibility = if (isWholeArk || !SystemSettingsUtils.isAgentRebate()) View.GONE else View.VISIBLE
        // Whole-ark with rebate: the commission view shows the rebate fee and the rebate view
        // shows the settle amount.
        if (isWholeArk && SystemSettingsUtils.isAgentRebate()) {
            tvOwnerCommission.text = Html.fromHtml("返佣费 " + NumberUtils.toStringDecimal(product.agent_rebate_amount) + "元")
            tvRebateAmount.text = Html.fromHtml("结算金额 " + NumberUtils.toStringDecimal(product.settle_amount) + "元")
        } else if (isWholeArk) {
            tvOwnerCommission.text = Html.fromHtml("结算金额 " + NumberUtils.toStringDecimal(product.settle_amount) + "元")
        } else if (SystemSettingsUtils.isAgentRebate()) {
            tvOwnerCommission.text = Html.fromHtml("代卖佣金 " + NumberUtils.toStringDecimal(product.owner_commission) + "元")
            tvRebateAmount.text = Html.fromHtml("返佣费 " + NumberUtils.toStringDecimal(product.agent_rebate_amount) + "元")
            tvSettleAmount.text = Html.fromHtml("结算金额 " + NumberUtils.toStringDecimal(product.settle_amount) + "元")
        } else {
            tvOwnerCommission.text = Html.fromHtml("代卖佣金 " + NumberUtils.toStringDecimal(product.owner_commission) + "元")
            tvRebateAmount.text = Html.fromHtml("结算金额 " + NumberUtils.toStringDecimal(product.settle_amount) + "元")
        }
        // The divider shows under every row except the last one. INVISIBLE keeps its space, so the
        // last row's height matches the others. The row's place is found with indexOf, which
        // returns the first matching entry.
        bottomDiver.visibility = if (this.data.indexOf(product) < this.data.size - 1) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Replaces any earlier callback. Passing null stops box taps from reporting, while the box
     * views still keep their click listeners.
     */
    fun setOnClickListener(onClick: ((position: Int, string: String?) -> Unit)?) {
        this.onClick = onClick
    }
}
