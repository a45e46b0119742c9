package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.widget.JointOrderGoodAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.rt.printerlibrary.observer.PrinterObserver

class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {
    // 1: 显示rv_goods，其他: 显示rv_joint_goods
    private var mType = 0
    // 杂费总额分摊-分摊代采商杂费
    private var isOpenShareFeeAgentExtraCharge = false
    // 杂费总额分摊-分摊自营杂费
    private var isOpenShareFeeOwnExtraCharge = false
    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private var splitGoodsList = ArrayList<GoodsItem>()
    private lateinit var jointOrderGoodAdapter: JointOrderGoodAdapter

    private fun initGoodsView() {
        if (goodsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.GONE
        } else {
            // Only one goods list is shown at a time, and mType selects which one.
            if (mType == 1) {
                findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.VISIBLE
            }
        }
        if (boardList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.VISIBLE
        }

        // The totals bar is hidden only when there are neither goods nor plates.
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<RoundLinearLayout>(R.id.ll_goods_total).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_goods_total).visibility = View.VISIBLE
        }

        // Totals cover the products of every plate number plus the goods outside plates.
        var quantity = 0.0
        var weight = 0.0
        boardList.forEach {
            quantity += NumberUtils.toDouble(GoodUtil.getTotalCount(it.product))
            weight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(it.product))
        }

        quantity += NumberUtils.toDouble(GoodUtil.getTotalCount(goodsList))
        weight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(goodsList))

        findViewById<TextView>(R.id.tv_total_quantity).text =
                String.format("合计数量 %s件", NumberUtils.toStringDecimal(quantity))
        findViewById<TextView>(R.id.tv_total_weight).text =
                String.format("合计重量 %s%s",
                        NumberUtils.toStringDecimal(weight),
                        SystemSettingsUtils.getWeightUnit())
    }

    private fun countSplitGood() {
        val count = NumberUtils.toDouble(GoodUtil.getTotalCount(splitGoodsList))
        val weight = NumberUtils.toDouble(GoodUtil.getTotalNetWeight(splitGoodsList))
        findViewById<TextView>(R.id.tv_split_goods_total_quantity).text =
                String.format("合计数量 %s件", NumberUtils.toStringDecimal(count))
        findViewById<TextView>(R.id.tv_split_goods_total_weight).text =
                String.format("合计重量 %s%s",
                        NumberUtils.toStringDecimal(weight),
                        SystemSettingsUtils.getWeightUnit())
    }

    private fun countShareFee() {
        // Returning here on an empty list also keeps the goodsList.size - 1 accesses below from
        // going out of range.
        if (goodsList.isEmpty()) return

        // Only the charge types whose sharing switches are on add to the amount being spread.
        var amount = 0.0
        if (isOpenShareFeeAgentExtraCharge) amount += calculateAgentExtraAmount()
        if (isOpenShareFeeOwnExtraCharge) amount += calculateOwnerExtraAmount()
        var totalAmount = 0.0
        goodsList.forEach {
            totalAmount += NumberUtils.toDouble(it.total_amount)
        }
        // Each item's share is amount × its total_amount / totalAmount. When every total_amount is
        // zero, all shares are set to "0", and the residue step below then moves the whole amount
        // onto the last item.
        goodsList.forEach {
            if (totalAmount == 0.0) {
                it.share_fee = "0"
            } else {
                val ratio = NumberUtils.div(NumberUtils.toString(it.total_amount), totalAmount)
                it.share_fee = NumberUtils.toStringDecimal(NumberUtils.mul(amount, ratio))
            }
        }

        // 分摊后的误差计入最后一个商品
        var totalShareFee = 0.0
        goodsList.forEach {
            totalShareFee += NumberUtils.toDouble(it.share_fee)
        }
        if (totalShareFee > amount) {
            goodsList[goodsList.size - 1].share_fee =
                    NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsList[goodsList.size - 1].share_fee) - (totalShareFee - amount))
        } else if (totalShareFee < amount) {
            goodsList[goodsList.size - 1].share_fee =
                    NumberUtils.toStringDecimal(amount - totalShareFee + NumberUtils.toDouble(goodsList[goodsList.size - 1].share_fee))
        }

        // Cost prices depend on share_fee, so this must run after the shares and residue are
        // settled.
        calCostAmount()
        jointOrderGoodAdapter.notifyDataSetChanged()
    }

    private fun calCostAmount() {
        goodsList.forEach { item ->
            val costAmount = NumberUtils.toDouble(item.total_amount) + NumberUtils.toDouble(item.share_fee)
            item.total_cost_amount = NumberUtils.toStringDecimal(costAmount)

            // Fixed and fixed multi-unit goods are priced per package, so the divisor is
            // packageValue; all other goods divide by weightWithUnit.
            var quantity: String = if (TransformUtil.isFixedMultiUnit(item.ifFixed)
                    || TransformUtil.isFixed(item.ifFixed)
            ) {
                NumberUtils.toString(item.packageValue)
            } else {
                NumberUtils.toStringDecimal(item.weightWithUnit)
            }
            // A zero package count or weight would divide by zero, so the cost price is set to "0"
            // and the item is skipped.
            if (NumberUtils.toDouble(quantity) == 0.0) {
                item.in_cost_price = "0"
                return@forEach
            }
            val costPrice = NumberUtils.div(costAmount, quantity)
            item.in_cost_price = UnitUtils.getPriceWithUnitInverse(
                    TransformUtil.isFixed(item.ifFixed)
                            || TransformUtil.isFixedMultiUnit(item.ifFixed), NumberUtils.toString(costPrice)
            )

        }
    }

    private fun showCloseBoardDialog() {
        val dialog = CommonConfirmDialog.newInstance(
                "提示",
                "关闭板号后，已选商品将会清空，确定关闭?"
        )
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                //关闭板号开关
                findViewById<Switch>(R.id.sv_board).isChecked = false
                findViewById<RoundLinearLayout>(R.id.ll_board_goods).visibility = View.GONE
                // Clearing boardList and then calling initGoodsView hides the plate list and drops
                // plate products from the totals.
                boardList.clear()
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
                dialog.dismiss()
            }

        })
    }

    private fun showBoardAddDialog() {
        val dialog = PlateNumberAddDialog()
        dialog.setRightListener(object : PlateNumberAddDialog.RightListener {
            override fun onClick(plateNumber: String) {
                val entity = AgentPlateNumberEntity()
                entity.board_number = plateNumber
                boardList.add(entity)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                // initGoodsView refreshes the plate list visibility and the totals after a plate
                // is added.
                initGoodsView()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    companion object {
        fun start(context: Activity, objectId: String?, isModify: Boolean) {
            val intent = Intent(context, AgentOrderDetailActivity::class.java)
            intent.putExtra("object_id", objectId)
            intent.putExtra("object_boolean", isModify)
            // Request code 4179 is used only in modify mode, so callers get a result back only for
            // edits.
            if (isModify) {
                context.startActivityForResult(intent, 4179)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
