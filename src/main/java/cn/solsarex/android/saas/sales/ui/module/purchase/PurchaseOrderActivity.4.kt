package cn.solsarex.android.saas.sales.ui.module.purchase

import android.text.TextUtils
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseBoxDialog
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseGoodEditDialog
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_purchase_order.*

class PurchaseOrderActivity : ToolbarActivity() {

    var discountPrice: String? = null

    lateinit var purchaseOrderPresenter: PurchaseOrderPresenter

    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false

    private var goodsList: ArrayList<GoodsItem> = ArrayList()
    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()

    private val box_list = arrayListOf<PlasticBox>()//返箱
    private val retreatBoxList = arrayListOf<PlasticBox>()//退箱

    private val plasticBoxes = arrayListOf<PlasticBox>()
    private val returnBoxList = arrayListOf<PlasticBox>()

    fun count() {

        // Shows the goods total minus the discount, rounded to two decimals. Box and extra-charge
        // amounts are shown separately.
        tv_product_total_amount.text = String.format("¥%s", NumberUtils.toString(
                GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice), 2))
        tv_extra_charge_amount.text = "¥" + NumberUtils.toStringDecimal(totalExtraChargeAmount)
        tv_charge_amount.text = "¥" + NumberUtils.toStringDecimal(totalChargeAmount)
        tv_total_amount.text = NumberUtils.toStringDecimal(getTotalAmount(NumberUtils.toDouble(tv_floor_amount)))

    }

    fun getTotalAmount(floorAmount: Double): Double {
        // For example, goods 100 − discount 5 + boxes 20 − retreated boxes 8 + extra charge 3 −
        // floor 0.5 = 109.5. The charge amount is not included.
        return GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice) + GoodUtil.getBoxTotalAmount(box_list) - GoodUtil.getBoxTotalAmount(retreatBoxList) + totalExtraChargeAmount - floorAmount
    }

    // Bulk goods come first, then each board's products in board order. The list is new, but the
    // items in it are the same objects.
    fun getAllProductList(): ArrayList<GoodsItem> {
        val goodsItems = ArrayList<GoodsItem>()
        goodsItems.addAll(goodsList)
        boardList.forEach {
            goodsItems.addAll(it.product)
        }
        return goodsItems
    }

    private fun getPurchaseAutoBatch() {
        if (PurchaseSettingsUtils.isOpenAutoBatch()) {
            purchaseOrderPresenter.getPurchaseRulesBatch()
        }
    }

    private fun showBoardAddDialog() {
        val dialog = PlateNumberAddDialog()
        dialog.setRightListener(object : PlateNumberAddDialog.RightListener {
            override fun onClick(plateNumber: String) {
                boardList.add(AgentPlateNumberEntity().apply {
                    board_number = plateNumber

                })
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    private var isBatchOn = false
    private var isCanEditAmount = false
    private var initPlatePosition = 0

    /**
     * 商品编辑对话框
     * 编辑数量、重量、单价等，或删除商品
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int, goodsSelectedListExclude: List<GoodsItem> = arrayListOf()) {
        PurchaseGoodEditDialog().showDialogForPurchase(this, goodsItem, isBatchOn,
                isCanEditAmount, true, false, (isOpenShareFeeCharge || isOpenShareFeeExtraCharge), isBatchOn, goodsSelectedListExclude)
                .setOnClickListener({ count, weight, tare, price, commission, suggestPrice, sourceCode, amount, unitId, unitLevel, unitName, shareFee, extra1, extra2, extra3, extra4, extra5, extra6, extra7, extra8 ->

                    if (isCopy && isOpenMetarial) {
                        comparePlasticBox()
                        isCopy = false
                    }

                    // 金额改动而分摊费用未改动时，重新分摊费用
                    val isAmountChanged = (NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount))
                            && NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.share_fee)

                    // Subtracts this item's box count using its old packageValue. It must run
                    // before the fields below are overwritten, or the new count would be
                    // subtracted instead.
                    removeProductBox(position, parentPosition != -1)

                    goodsItem?.apply {
                        this.packageValue = count//包装数量
                        this.weight = weight //重量
                        this.tare = tare
                        this.price = price//单价
                        this.buy_commission = commission//采购佣金
                        this.suggest_price = suggestPrice//建议售价

                        this.source_code = sourceCode//来源码
                        this.amount = amount//商品金额
                        if (TransformUtil.isFixedMultiUnit(this.ifFixed)) {
                            this.unit_id = unitId
                            this.unit_level = unitLevel
                            this.unit_name = unitName
                        }
                        if (isAmountChanged) {
                            countShareFee()
                        } else {
                            this.share_fee = shareFee
                            calCostAmount()
                        }
                        //具体某个位置中某个商品编辑
                        if (parentPosition != -1) {
                            //板号商品
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            //大货
                            purchaseOrderGoodAdapter.notifyDataSetChanged()
                        }
                        // Adds the box count back using the new packageValue, so the box total
                        // moves by the difference. For example, 10 boxes with a count change from
                        // 3 to 5 go 10 → 7 → 12.
                        addProductBox(position, parentPosition != -1)
                        initGoodsView()

                    }
                }, {
                    if (isCopy && isOpenMetarial) {
                        comparePlasticBox()
                        isCopy = false
                    }
                    // The box count is taken off before the item is removed, because afterwards
                    // the index would point at a different item or past the end.
                    removeProductBox(position, parentPosition != -1 && parentPosition != -1)
                    //具体某个位置中某个商品删除
                    if (parentPosition != -1) {
                        boardList[parentPosition].product.removeAt(position)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        //大货
                        purchaseOrderGoodAdapter.remove(position)
                    }
                    initGoodsView()
                    countShareFee()
                    setCopyOrderViewShow()
                }).show()
    }

    private fun showDeleteBoardDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    _, _ ->
                    agentOrderGoodPlateAdapter.remove(position)
                    initGoodsView()
                    // Share fees are recalculated after the board's products are gone, so the
                    // remaining goods absorb the fees.
                    countShareFee()
                    setCopyOrderViewShow()
                }
                .show()
    }

    fun returnPurchaseRulesBatch(rule: String?) {
        et_batch_number.setText(rule)
    }

    fun returnBoxData(list: List<PlasticBox>) {
        plasticBoxes.clear()
        // plasticBoxes and returnBoxList each get their own cloneObject result rather than sharing
        // one list.
        plasticBoxes.addAll(CloneObjectUtils.cloneObject(list))
        //备份返箱信息
        returnBoxList.clear()
        returnBoxList.addAll(CloneObjectUtils.cloneObject(list))
        compareOtherBoxData()
        // For a copied order the box counts are not rebuilt from products here. They are
        // reconciled later when the first item is edited or deleted.
        if (!isCopy) {
            goodsList.forEach { addProductBox(it) }
            boardList.forEach { boardBean ->
                boardBean.product.forEach { addProductBox(it) }
            }
            comparePlasticBox()
        }
        initGoodsView()
    }

    private fun showBoxDialog() {
        PurchaseBoxDialog().apply {
            createDialog(this@PurchaseOrderActivity, box_list, retreatBoxList).show()
            setOnClickListener(object : PurchaseBoxDialog.OnClickListener {
                override fun onConfirm(list: List<PlasticBox>, returnList: List<PlasticBox>) {
                    //返箱完成后执行
                    box_list.clear()
                    box_list.addAll(list)
                    retreatBoxList.clear()
                    retreatBoxList.addAll(returnList)
                    countProductBox()
                    count()

                }
            }
            )
        }

    }

    //用已选退箱的数量和押金更新返回的箱子列表，再作为退箱列表
    private fun compareOtherBoxData() {
        if (!isOpenMetarial) {
            return
        }
        // Returned boxes whose metarial_id matches an already selected retreat box take its count
        // and deposit. Unmatched boxes keep their own values. The result then replaces the retreat
        // list.
        returnBoxList.forEach { itemOther ->
            for (i in retreatBoxList.indices) {
                if (retreatBoxList[i].metarial_id == itemOther.metarial_id) {
                    itemOther.count = retreatBoxList[i].count
                    itemOther.deposit = retreatBoxList[i].deposit
                    break
                }
            }
        }
        retreatBoxList.clear()
        retreatBoxList.addAll(returnBoxList)
    }

    //所有商品减去对应的箱子数量
    private fun removeProductBox() {
        goodsList.forEach {
            removeProductBox(it)
        }
        boardList.forEach { boardBean ->
            boardBean.product.forEach { removeProductBox(it) }
        }
    }

    //单个数量删减箱子数量
    private fun removeProductBox(position: Int, isBoardGood: Boolean) {
        if (!isOpenMetarial) {
            return
        }
        if (isBoardGood) {
            //板号商品
            if (boardList.isNotEmpty()) {
                // Board goods are looked up in the board at initPlatePosition, not in a board
                // passed in by the caller.
                removeProductBox(boardList[initPlatePosition].product[position])
            }
        } else {
            if (goodsList.isNotEmpty()) {
                removeProductBox(goodsList[position])
            }
        }
    }

    private fun removeProductBox(goodsItem: GoodsItem) {
        goodsItem.metarial_info?.apply {
            // Items without a material id, or an empty box list, leave box counts unchanged.
            if (!TextUtils.isEmpty(metarial_id) && box_list.size > 0) {
                box_list.forEach {
                    if (it.metarial_id == goodsItem.metarial_info?.metarial_id) {
                        //减去箱子的数量
                        it.count = NumberUtils.toInt(NumberUtils.sub(it.count, goodsItem.packageValue)).toString()
                        // This is a non-local return, so only the first box with a matching
                        // metarial_id is reduced.
                        return
                    }
                }
            }

        }
    }

    //单个数量添加箱子数量
    private fun addProductBox(position: Int, isBoardGood: Boolean) {
        if (!isOpenMetarial) {
            return
        }
        if (isBoardGood) {
            //板号商品
            if (boardList.isNotEmpty()) {
                addProductBox(boardList[initPlatePosition].product[position])
            }
        } else {
            if (goodsList.isNotEmpty()) {
                addProductBox(goodsList[position])
            }
        }
        //数量添加,重新计算箱子的抵扣
        comparePlasticBox()
    }

    var isCopy = false

}
