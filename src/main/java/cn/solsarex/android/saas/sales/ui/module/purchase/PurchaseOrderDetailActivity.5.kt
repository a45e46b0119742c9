package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class PurchaseOrderDetailActivity : ProgressActivity() {

    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private var goodsList: ArrayList<GoodsItem> = arrayListOf()
    private var boardList: ArrayList<AgentPlateNumberEntity> = arrayListOf()

    private fun showBoardAddDialog() {
        val dialog = PlateNumberAddDialog()

        dialog.setRightListener(object : PlateNumberAddDialog.RightListener {
            override fun onClick(plateNumber: String) {
                val plate = AgentPlateNumberEntity()
                plate.board_number = plateNumber
                boardList.add(plate)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                // Re-runs visibility, so the board list appears once its first plate is added.
                initGoodsView()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    private fun showDeleteBoardDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // The confirmation warns that the plate's goods are deleted too, so
                        // visibility and share fees are recomputed afterwards.
                        agentOrderGoodPlateAdapter.remove(position)
                        initGoodsView()
                        countShareFee()
                    }
                }).show()
    }

    private fun initGoodsView() {
        // The plastic box total is refreshed only when materials are enabled.
        if (isOpenMetarial) countProductBox()

        if (goodsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
        }

        if (boardList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.VISIBLE
        }

        // Totals, discount, controls and the bottom bar stay visible while either list has
        // entries.
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        }
        count()
    }

    private var discountPrice: String? =
            null
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter


    /**
     * 计算每个商品的摊分费用，并把多出或缺少的差额记到最后一个商品上
     */
    internal fun countShareFee() {
        //计算费用总额
        var countChargeAmount = 0.0
        // With no products there is nothing to share. This return also keeps the last-item
        // indexing below and in calCostAmount from running on an empty list.
        if (this.allProductList.isNullOrEmpty()) {
            return
        }

        // Only the charge kinds switched on by these flags are shared out. If both are off, every
        // share is 0.
        if (isOpenShareFeeExtraCharge) {
            countChargeAmount += getTotalExtraChargeAmount()
        }

        if (isOpenShareFeeCharge) {
            countChargeAmount += getTotalChargeAmount()
        }

        //按金额
        if (PurchaseSettingsUtils.getShareCostType() == "0") {
            //商品总金额减去优惠金额
            val goodsAmount =
                    GoodUtil.getGoodsTotalPrice(this.allProductList) - NumberUtils.toDouble(
                            discountPrice)

            for (bean in this.allProductList!!) {
                //该商品按金额比例分摊的优惠
                var goodsAmount1 = NumberUtils.mul(if (GoodUtil.getGoodsTotalPrice(allProductList) == -0.0)
                    0.0
                else
                    NumberUtils.div(NumberUtils.toString(bean.amount),
                            GoodUtil.getGoodsTotalPrice(allProductList)),
                        NumberUtils.toString(discountPrice))
                goodsAmount1 =
                        NumberUtils.sub(NumberUtils.toString(bean.amount), goodsAmount1)


                if (goodsAmount == 0.0) {
                    bean.share_fee = "0"
                } else {
                    //根据比例和总费用计算每个商品摊分的费用
                    bean.share_fee =
                            NumberUtils.toStringDecimal(
                                    NumberUtils.mul(countChargeAmount, NumberUtils.div(goodsAmount1, goodsAmount)))
                }
            }
            //按摊分比例
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {
            // Ratios are summed first so each item gets its ratio divided by the total. If every
            // ratio is zero, every share is "0".
            var totalNum = 0.0
            for (bean in this.allProductList!!) {
                totalNum += NumberUtils.toDouble(bean.share_ratio)
            }

            for (bean in this.allProductList!!) {
                if (totalNum == 0.0) {
                    bean.share_fee = "0"
                } else {
                    bean.share_fee =
                            NumberUtils.toStringDecimal(
                                    NumberUtils.mul(countChargeAmount, NumberUtils.div(
                                            NumberUtils.toString(bean.share_ratio), totalNum)))
                }
            }
        }

        var shareAmount = 0.0
        for (bean in this.allProductList!!) {
            shareAmount += NumberUtils.toDouble(bean.share_fee)
        }

        // Per-item shares are rounded when stored, so their sum can drift from the charge total.
        // The whole difference goes onto the last item so the shares add up exactly. The list is
        // non-empty here because of the early return.
        if (shareAmount > countChargeAmount) {
            val bean = this.allProductList!![this.allProductList!!.size - 1]
            bean.share_fee = NumberUtils.toStringDecimal(
                    NumberUtils.toDouble(bean.share_fee) - (shareAmount - countChargeAmount))
        } else if (shareAmount < countChargeAmount) {
            val bean = this.allProductList!![this.allProductList!!.size - 1]
            bean.share_fee = (NumberUtils.toStringDecimal(
                    countChargeAmount - shareAmount + NumberUtils.toDouble(bean.share_fee)))
        }
        // Cost figures depend on share_fee, so they are recomputed only after all shares,
        // including the remainder fix, are set.
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()
    }

    private fun calCostAmount() {
        val goodAmountNoCommission =
                GoodUtil.getGoodsTotalPriceNoCommission(this.allProductList)
        for (goodFrom in this.allProductList!!) {
            var discount = 0.0

            // The discount is split by each item's amount without commission. When that total is
            // zero, every item gets no discount.
            if (goodAmountNoCommission != 0.0) {
                discount = NumberUtils.mul(
                        NumberUtils.div(GoodUtil.getGoodAmountNoCommission(goodFrom), goodAmountNoCommission),
                        NumberUtils.toString(discountPrice))
            }

            //设置每个商品的折扣金额
            goodFrom.discount_value = NumberUtils.toStringDecimal(discount)
        }

        var shareAmount = 0.0
        for (bean in this.allProductList!!) {
            shareAmount += NumberUtils.toDouble(bean.discount_value)
        }
        // Same remainder rule as for share fees: rounding drift is moved onto the last item so the
        // discounts add up to discountPrice.
        if (shareAmount > NumberUtils.toDouble(discountPrice)) {
            val bean = this.allProductList!![this.allProductList!!.size - 1]
            bean.discount_value = NumberUtils.toStringDecimal(
                    NumberUtils.toDouble(bean.discount_value) - (shareAmount - NumberUtils.toDouble(
                            discountPrice)))
        } else if (shareAmount < NumberUtils.toDouble(discountPrice)) {
            val bean = this.allProductList!![this.allProductList!!.size - 1]
            bean.discount_value =
                    (NumberUtils.toStringDecimal(NumberUtils.toDouble(discountPrice) - shareAmount + NumberUtils.toDouble(
                            bean.discount_value)))
        }
        // Total cost is amount plus shared fee. Unit cost is that total minus the item's discount,
        // divided by its quantity.
        for (goodFrom in this.allProductList!!) {
            //商品总成本
            val amount = (NumberUtils.toDouble(goodFrom.amount) + NumberUtils.toDouble(
                    goodFrom.share_fee))
            //设置商品的总成本金额
            goodFrom.total_cost_amount = (NumberUtils.toStringDecimal(amount))
            val costAmount =
                    NumberUtils.sub(amount, NumberUtils.toString(goodFrom.discount_value))

            // Fixed and fixed-multi-unit items are priced per package count. Other items are
            // priced per net weight.
            val netWeightValue =
                    if (TransformUtil.isFixedMultiUnit(goodFrom.ifFixed) || TransformUtil.isFixed(
                                    goodFrom.ifFixed))
                        NumberUtils.toString(goodFrom.packageValue)
                    else
                        NumberUtils.toStringDecimal(goodFrom.netWeightWithUnit)

            // A zero quantity would divide by zero, so the cost price is set to "0" instead.
            if (NumberUtils.toDouble(netWeightValue) == 0.0) {
                goodFrom.cost_price = "0"
            } else {
                //设置商品的成本单价   金额/数量
                goodFrom.cost_price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(
                        goodFrom.ifFixed) || TransformUtil.isFixedMultiUnit(goodFrom.ifFixed),
                        NumberUtils.toString(NumberUtils.div(costAmount, netWeightValue)))
            }
        }
    }

    private val box_list: ArrayList<PlasticBox> = arrayListOf()
    private val retreatBoxList: ArrayList<PlasticBox> = arrayListOf()
    private fun countProductBox() {
        // The box amount shown is issued boxes minus returned boxes.
        var d =
                NumberUtils.sub((GoodUtil.getBoxTotalAmount(box_list)), (GoodUtil.getBoxTotalAmount(
                        retreatBoxList)))
        findViewById<TextView>(R.id.tv_plastic_box_amount).text = "¥ " + NumberUtils.toStringDecimal(d)

    }


}
