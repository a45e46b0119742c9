/*
 * Binds one agent settlement record to each row of a paged RecyclerView list that can load more
 * pages. convert fills in the owner name, batch number and date, and picks a review-status badge.
 * It then rebuilds a grid of quantity tiles, one for each statistic that the settle settings
 * switch on. Last, it fills up to six amount lines, laid out according to the record's
 * agent-and-self flag and whether agent rebate is enabled. Every tile label carries the weight
 * unit, which is read once when the adapter is built.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentSettleSettingBoxEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledListEntity
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.ui.view.AgentSettleLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.AgentSettleSettingsUtils
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentSettledListAdapter(data: MutableList<AgentSettledListEntity>) :
    BaseQuickAdapter<AgentSettledListEntity, BaseViewHolder>(R.layout.item_agent_settled_list, data), LoadMoreModule {

    /**
     * The unit is read only at construction, so a later change to the system weight unit appears
     * in tile labels only after a new adapter is created.
     */
    private val weightUnit = SystemSettingsUtils.getWeightUnit()


    /**
     * This runs for every bound row. Holders are recycled, so each view whose visibility varies is
     * set in every branch; otherwise a value from an earlier record could stay on screen.
     */
    override fun convert(helper: BaseViewHolder, agentLog: AgentSettledListEntity) {
        val ivAgentAndSelfFlag = helper.getView<ImageView>(R.id.iv_agent_and_self_flag)
        val viewLineAgentAndSelfFlag = helper.getView<View>(R.id.view_line_agent_and_self_flag)
        val tvOwnerName = helper.getView<TextView>(R.id.tv_owner_name)
        val rtvBatchNumber = helper.getView<RoundTextView>(R.id.rtv_batch_number)
        val tvTdate = helper.getView<TextView>(R.id.tv_tdate)
        val glSetting = helper.getView<GridLayout>(R.id.gl_setting)
        val tvAmountOne = helper.getView<TextView>(R.id.tv_amount_one)
        val tvAmountTwo = helper.getView<TextView>(R.id.tv_amount_two)
        val tvAmountThree = helper.getView<TextView>(R.id.tv_amount_three)
        val tvAmountFour = helper.getView<TextView>(R.id.tv_amount_four)
        val tvAmountFive = helper.getView<TextView>(R.id.tv_amount_five)
        val tvAmountSix = helper.getView<TextView>(R.id.tv_amount_six)
        val ivVerifyStatus = helper.getView<ImageView>(R.id.iv_verify_status)


        tvOwnerName.text = agentLog.owner_name
        rtvBatchNumber.text = "批次号:" + agentLog.batch_number.toTransform()
        tvTdate.text = agentLog.tdate

        //审核提示
        if (agentLog.verify_status == "1" || agentLog.verify_status == "2") {
            // Only statuses "1" and "2" show a badge: "1" uses ic_verify_status_two and "2" uses
            // ic_verify_status_one. Any other value, null included, hides the image.
            ivVerifyStatus.visibility = View.VISIBLE
            ivVerifyStatus.setImageResource(
                if (agentLog.verify_status == "1") {
                    R.mipmap.ic_verify_status_two
                } else {
                    R.mipmap.ic_verify_status_one
                }
            )
        } else {
            ivVerifyStatus.visibility = View.GONE
        }


        //设置
        glSetting.removeAllViews()
        // The grid was emptied just above because a recycled holder would otherwise keep its
        // previous record's tiles. Tiles are now collected in a fixed switch order.
        val settingList = arrayListOf<AgentSettleSettingBoxEntity>()
        val tempList = arrayListOf<AgentSettleSettingBoxEntity>()
        settingList.clear()

        // Each enabled switch appends one tile, with ids "1" to "9" following this order. The tile
        // text is HTML: the label with its unit, a line break, then the value in dark colour,
        // normally written as pieces/weight.
        if (AgentSettleSettingsUtils.isOpenArrive()) {
            tempList.add(AgentSettleSettingBoxEntity().apply {
                id = "1"
                count = Html.fromHtml("到货量(件/$weightUnit)<br><font color='#111928'>${agentLog.original_package}/${agentLog.original_weight}</font>")
            })
        }
        if (AgentSettleSettingsUtils.isOpenSell()) {
            tempList.add(AgentSettleSettingBoxEntity().apply {
                id = "2"
                // The sales tile differs from the rest by showing sell_number alone rather than a
                // pieces/weight pair.
                count = Html.fromHtml("销售量(件/$weightUnit)<br><font color='#111928'>${agentLog.sell_number}</font>")
            })
        }
        if (AgentSettleSettingsUtils.isOpenLeft()) {
            tempList.add(AgentSettleSettingBoxEntity().apply {
                id = "3"
                // This is the only tile that formats its weight through
                // NumberUtils.toStringDecimal; the other values are inserted as received.
                count = Html.fromHtml("剩余量(件/$weightUnit)<br><font color='#111928'>${agentLog.left_package}/${NumberUtils.toStringDecimal(agentLog.left_weight)}</font>")
            })
        }
        if (AgentSettleSettingsUtils.isOpenLoss()) {
            tempList.add(AgentSettleSettingBoxEntity().apply {
                id = "4"
                count = Html.fromHtml("报损(件/$weightUnit)<br><font color='#111928'>${agentLog.loss_package}/${agentLog.loss_weight}</font>")
            })
        }
        if (AgentSettleSettingsUtils.isOpenGive()) {
            tempList.add(AgentSettleSettingBoxEntity().apply {
                id = "5"
                count = Html.fromHtml("赠送(件/$weightUnit)<br><font color='#111928'>${agentLog.give_package}/${agentLog.give_weight}</font>")
            })
        }
        if (AgentSettleSettingsUtils.isOpenReplenish()) {
            tempList.add(AgentSettleSettingBoxEntity().apply {
                id = "6"
                count = Html.fromHtml("补货(件/$weightUnit)<br><font color='#111928'>${agentLog.replenishment_package}/${agentLog.replenishment_weight}</font>")
            })
        }


        if (AgentSettleSettingsUtils.isOpenOwnerPull()) {
            tempList.add(AgentSettleSettingBoxEntity().apply {
                id = "7"
                count = Html.fromHtml("货主拉走(件/$weightUnit)<br><font color='#111928'>${agentLog.owner_pull_package}/${agentLog.owner_pull_weight}</font>")
            })
        }
        if (AgentSettleSettingsUtils.isOpenTestEat()) {
            tempList.add(AgentSettleSettingBoxEntity().apply {
                id = "8"
                count = Html.fromHtml("试吃(件/$weightUnit)<br><font color='#111928'>${agentLog.owner_test_eat_package}/${agentLog.owner_test_eat_weight}</font>")
            })
        }
        if (AgentSettleSettingsUtils.isOpenCompensationLoss()) {
            tempList.add(AgentSettleSettingBoxEntity().apply {
                id = "9"
                count = Html.fromHtml("补损(件/$weightUnit)<br><font color='#111928'>${agentLog.owner_compensation_loss_package}/${agentLog.owner_compensation_loss_weight}</font>")
            })
        }

        settingList.addAll(tempList)

        // When every switch is off the grid is hidden. Otherwise each tile gets its list position
        // as the index argument. For example, with only arrival and loss switched on, ids "1" and
        // "4" become indices 0 and 1.
        if (settingList.isEmpty()) {
            glSetting.visibility = View.GONE
        } else {
            glSetting.visibility = View.VISIBLE
            settingList.forEachIndexed { index, spanned ->
                glSetting.addView(AgentSettleLinearLayout(context, spanned.count, true, index))
            }
        }


        // Agent-and-self rows show the flag icon and hide the separator line. They fill four fixed
        // amounts: product settle amount, real profit, commission and advanced fees.
        if (agentLog.is_agent_and_self == "1") {  // =1时代售代卖
            ivAgentAndSelfFlag.visibility = View.VISIBLE
            viewLineAgentAndSelfFlag.visibility = View.GONE
            tvAmountOne.text = "商品结算金额 ${NumberUtils.toStringDecimal(agentLog.product_settle_amount)}元"
            tvAmountTwo.text = "实际利润 ${NumberUtils.toStringDecimal(agentLog.real_profit_amount)}元"
            tvAmountThree.text = "代卖佣金 ${NumberUtils.toStringDecimal(agentLog.owner_commission)}元"
            tvAmountFour.text = "代卖垫付费用 ${NumberUtils.toStringDecimal(agentLog.other_amount)}元"
            // Line five is used in both sub-branches below, so it is made visible before its text
            // is chosen.
            tvAmountFive.visibility = View.VISIBLE

            // With rebate on, line five shows the rebate and line six shows the red settled total.
            // With rebate off, the total moves to line five and line six is hidden.
            if (SystemSettingsUtils.isAgentRebate()) {
                tvAmountFive.text = "返佣费 ${NumberUtils.toStringDecimal(agentLog.agent_rebate_amount)}元"
                tvAmountSix.visibility = View.VISIBLE
                tvAmountSix.text = Html.fromHtml("结算金额 <font color='#F40C0C'>${NumberUtils.toStringDecimal(agentLog.settled_amount)}元</font>")
            } else {
                tvAmountFive.text = Html.fromHtml("结算金额 <font color='#F40C0C'>${NumberUtils.toStringDecimal(agentLog.settled_amount)}元</font>")
                tvAmountSix.visibility = View.GONE
            }

        } else {
            // Other rows hide the flag icon and show the separator. They fill sales amount,
            // commission and advanced fees on lines one to three.
            ivAgentAndSelfFlag.visibility = View.GONE
            viewLineAgentAndSelfFlag.visibility = View.VISIBLE

            tvAmountOne.text = "销售金额 ${NumberUtils.toStringDecimal(agentLog.sold_amount)}元"
            tvAmountTwo.text = "代卖佣金 ${NumberUtils.toStringDecimal(agentLog.owner_commission)}元"
            tvAmountThree.text = "代卖垫付费用 ${NumberUtils.toStringDecimal(agentLog.other_amount)}元"

            // The settled total goes on line four when rebate is off, or on line five after a
            // rebate line on four when it is on. For example, with rebate off, lines one to four
            // are visible and five and six are gone.
            if (SystemSettingsUtils.isAgentRebate()) {
                tvAmountFour.text = "返佣费 ${NumberUtils.toStringDecimal(agentLog.agent_rebate_amount)}元"
                tvAmountFive.visibility = View.VISIBLE
                tvAmountFive.text = Html.fromHtml("结算金额 <font color='#F40C0C'>${NumberUtils.toStringDecimal(agentLog.settled_amount)}元</font>")
            } else {
                tvAmountFour.text = Html.fromHtml("结算金额 <font color='#F40C0C'>${NumberUtils.toStringDecimal(agentLog.settled_amount)}元</font>")
                tvAmountFive.visibility = View.GONE
            }

            // Line six is never used for these rows, so it is always hidden here.
            tvAmountSix.visibility = View.GONE
        }



    }

    private fun addView(spanned: Spanned): LinearLayout {
        val linearLayout = LinearLayout(context)
        linearLayout.setBackgroundResource(R.drawable.shape_rec_str_0_5_cd_r0)
        linearLayout.layoutParams =
            ViewGroup.LayoutParams((DensityUtil.getWidth() * 0.5).toInt(), UiUtils.dp2px(70f))
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.orientation = LinearLayout.VERTICAL
        val contentLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentView = TextView(context)
        contentView.setPadding(UiUtils.dp2px(16f), 0, 0, 0)
        contentView.textSize = 14f
        contentView.setTextColor(ContextCompat.getColor(context, R.color.color_88))
        contentView.includeFontPadding = false
        contentView.setLineSpacing(6f, 1.2f)
        contentView.text = spanned
        contentView.layoutParams = contentLayoutParams
        linearLayout.addView(contentView)
        return linearLayout
    }


}
