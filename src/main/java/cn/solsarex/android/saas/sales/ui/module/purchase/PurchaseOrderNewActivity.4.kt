package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonInputDialog
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.solsarex.saas.util.keyboard.purchase.PurchaseKeyboardHelper
import kotlinx.android.synthetic.main.activity_purchase_order_new.*

class PurchaseOrderNewActivity : BaseActivity() {
    // Read once when the activity is created, so a later settings change only applies to a new
    // screen.
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial() //是否开启素材

    private var isCanEditAmount = false //是否可详情里面可以直接编辑金额
    private var isBatchOn = false //是否开启商品自动批号
    private var isOpenShareFeeCharge = false //开启公摊费用
    private var isOpenShareFeeExtraCharge = false //开启公摊费用
    private var isCopy = false
    var discountPrice: String? = null // 折让金额
    private var floorAmount: String = "0" // 抹零金额

    private var initPlatePosition = 0
    private var boxNum = 0 //胶筐实际数量，发货-退货
    private var boxAmount: Double = 0.0
    private lateinit var purchaseOrderPresenter: PurchaseOrderNewPresenter
    var goodsList = arrayListOf<GoodsItem>() //货品
    var boardList = arrayListOf<AgentPlateNumberEntity>() //代售板

    private val box_list = arrayListOf<PlasticBox>() //胶筐
    private val retreatBoxList = arrayListOf<PlasticBox>()
    private val plasticBoxes = arrayListOf<PlasticBox>() // 往来记录 胶筐账户信息 从上个页面带过来的
    private val returnBoxList = arrayListOf<PlasticBox>()//胶筐列表

    private fun countProductBox() {
        // Box amount is the sent-box amount minus the returned-box amount, so it can be negative.
        boxAmount = NumberUtils.sub(getBoxListAmount(), getRetreatBoxListAmount())
        // Reset before summing so repeated calls don't add on top of the last result.
        boxNum = 0
        //发货-退货
        for (plasticBox in box_list) {
            boxNum += NumberUtils.toInt(plasticBox.count)
        }
        for (plasticBox in retreatBoxList) {
            boxNum -= NumberUtils.toInt(plasticBox.count)
        }
        // Example: 5 boxes sent and 2 returned gives "胶筐 3个"; a net of zero shows the plain label.
        if (boxNum == 0) {
            tv_plastic_box.text = "胶筐"
        } else {
            tv_plastic_box.text = "胶筐 ${boxNum}个"
        }
    }

    internal fun count() {
        if (getTotalExtraChargeAmount() == 0.0) {
            tv_extra_charge.text = "垫付费用"
        } else {
            tv_extra_charge.text = "垫付 " + NumberUtils.toStringDecimal(getTotalExtraChargeAmount()) + "元"
        }
        if (getTotalChargeAmount() == 0.0) {
            tv_charge.text = "采购费"
        } else {
            tv_charge.text = "采购费 " + NumberUtils.toStringDecimal(getTotalChargeAmount()) + "元"
        }
        tv_total_amount.text = NumberUtils.toStringDecimal(getTotalAmount())

        // Loose goods and the goods of every board are summed together for the count and weight
        // label.
        var count: Double = 0.0
        var netWeight: Double = 0.0
        if (goodsList.isNotEmpty()) {
            count += NumberUtils.toDouble(GoodUtil.getTotalCount(goodsList))
            netWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(goodsList))
        }
        if (boardList.isNotEmpty()) {
            for (item in boardList) {
                count += NumberUtils.toDouble(GoodUtil.getTotalCount(item.product))
                netWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(item.product))
            }
        }
        if (count != 0.0 && netWeight != 0.0) {
            tv_product_count.text = NumberUtils.toStringDecimal(count) + "件" + NumberUtils.toStringDecimal(netWeight) + SystemSettingsUtils.getWeightUnit()
        } else if (count != 0.0) {
            tv_product_count.text = NumberUtils.toStringDecimal(count) + "件"
        } else if (netWeight != 0.0) {
            tv_product_count.text = NumberUtils.toStringDecimal(netWeight) + SystemSettingsUtils.getWeightUnit()
        }
        tv_product_original_amount.text = "${NumberUtils.toStringDecimal(getGoodsTotalAmount()).formatMoneyText(false, isBold = false)}元"
        tv_discounts_price.text = "-${NumberUtils.toStringDecimal(discountPrice).formatMoneyText(false, isBold = false)}元"

        // Goods subtotal after the discount, rounded to 2 decimals.
        tv_product_total_amount.text = "${NumberUtils.toString(getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice), 2).formatMoneyText(false, isBold = false)}元"
    }

    // Purchase charges are not part of this total. Example: goods 100, discount 5, boxes 20,
    // returned boxes 8, advanced fees 10, rounding-off 0.5 gives 116.5.
    private fun getTotalAmount(): Double {
        return getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice) + getBoxListAmount() - getRetreatBoxListAmount() + getTotalExtraChargeAmount() - NumberUtils.toDouble(floorAmount)
    }

    internal fun getAllProductList(): ArrayList<GoodsItem> {
        var productList = arrayListOf<GoodsItem>()
        productList.addAll(goodsList)
        for (item in boardList) {
            productList.addAll(item.product)
        }
        return productList
    }

    private fun getPurchaseAutoBatch() {
        if (PurchaseSettingsUtils.isOpenAutoBatch()) {
            purchaseOrderPresenter.getPurchaseRulesBatch()
        } else {
            // When auto batch is off, the tip shows unless the flag has been stored as false; it
            // defaults to true.
            if (SpUtils.getBoolean("sp_is_show_purchase_batch_tips", true)) {
                ll_batch_tips.visibility = View.VISIBLE
            }
        }
    }

    //显示版号添加对话框
    private fun showBoardAddDialog() {
        val dialog = CommonInputDialog.newInstance("新增板号", msgText = "输入板号")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonInputDialog.OnClickListener {
            override fun onConfirm(content: String) {
                val agentPlateNumberEntity = AgentPlateNumberEntity()
                agentPlateNumberEntity.board_number = content
                boardList.add(agentPlateNumberEntity)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
                dialog.dismiss()
            }
        })
    }

    //商品编辑
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int, goodsSelectedListExclude: List<GoodsItem> = arrayListOf()) {
        val helper = PurchaseKeyboardHelper(this, goodsItem, isBatchOn, isCanEditAmount = isCanEditAmount, showCarriage = true, needPrintTag = false, shareFeeOpen = isOpenShareFeeCharge || isOpenShareFeeExtraCharge, goodsSelectedListExclude = goodsSelectedListExclude)
        helper.setOnClickListener(object : PurchaseKeyboardHelper.OnClickListener {
            override fun onConfirm(count: String, weight: String, tare: String, price: String, commission: String, suggestPrice: String, sourceCode: String, amount: String, unitId: String?, unitLevel: String?, unitName: String?, shareFee: String?, isSourceChange: String?, isPackageChange: String?, isWeightChange: String?, isTareChange: String?, isCommissionChange: String?, isPriceChange: String?, isSuggestPriceChange: String?, isAmountChange: String?) {
                // True only when the amount changed but the share fee was left as it was; shared
                // fees are then recomputed across all items instead of taking the entered value.
                var isShareFeeChanged = false
                if (NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount)) {
                    isShareFeeChanged = NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.share_fee)
                }
                // The item's boxes are removed before its fields are overwritten and added back
                // afterwards, so box counts follow the new package value.
                removeProductBox(position, parentPosition != -1)
                goodsItem?.let {
                    it.packageValue = count
                    it.weight = weight
                    it.tare = tare
                    it.price = price
                    it.buy_commission = commission
                    it.suggest_price = suggestPrice
                    it.source_code = sourceCode
                    it.amount = amount
                    // Unit fields are only replaced for fixed multi-unit goods.
                    if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                        it.unit_id = unitId
                        it.unit_level = unitLevel
                        it.unit_name = unitName
                    }
                    if (isShareFeeChanged) {
                        countShareFee()
                    } else {
                        it.share_fee = shareFee
                        calCostAmount()
                    }
                    if (parentPosition != -1) {
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                    }
                    addProductBox(position, parentPosition != -1)
                    initGoodsView()
                }

            }
        })
        helper.show()
    }

    //显示板号删除对话框
    private fun showDeleteBoardDialog(position: Int) {
        MaterialDialog.Builder(this).title("提示").content("删除此板号，里面的商品也会同时删除，确定删除？").positiveText("确定").negativeText("取消").onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                //删除板号时 判断其产品信息是否有素材 有素材清除素材列表中的对应数量
                agentOrderGoodPlateAdapter.data[position].product.forEach({ goodsItem ->
                    if (goodsItem.metarial_info != null) {
                        // Each deleted item lowers the count of the first box with the same
                        // material id by its package value. Example: a count of 10 and a package
                        // value of 3 leaves 7.
                        if (!TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id) && box_list.size > 0) {
                            for (box in box_list) {
                                if (box.metarial_id == goodsItem.metarial_info?.metarial_id) {
                                    box.count = NumberUtils.toInt(NumberUtils.sub(box.count, goodsItem.packageValue)).toString()
                                    break
                                }
                            }
                        }
                    }
                })

                // Shared fees are recomputed after removal because the set of goods changed.
                agentOrderGoodPlateAdapter.remove(position)
                initGoodsView()
                countShareFee()
                setCopyOrderViewShow()
            }
        }).show()
    }

    //填入自动生成的批次号
    fun returnPurchaseRulesBatch(rule: String?) {
        et_batch_number.setText(rule)
    }

    //从上个页面得到胶筐信息
    fun returnBoxData(list: List<PlasticBox>) {

        plasticBoxes.clear()
        plasticBoxes.addAll(CloneObjectUtils.cloneObject(list))

        returnBoxList.clear()
        returnBoxList.addAll(CloneObjectUtils.cloneObject(list))
        compareOtherBoxData()

        // For a new order, boxes are rebuilt from every item in the goods and board lists; a
        // copied order skips this step.
        if (!isCopy) {
            goodsList.forEach({
                addProductBox(it)
            })
            boardList.forEach({
                it.product.forEach({
                    addProductBox(it)
                })
            })
            comparePlasticBox()
        }
        initGoodsView()
    }

    //用退筐列表[retreatBoxList]已有的数量和押金更新胶筐列表[returnBoxList]，再以其替换退筐列表
    private fun compareOtherBoxData() {
        if (!isOpenMetarial) return
        //遍历胶筐列表
        returnBoxList.forEach {
            //胶筐ID在退筐列表中存在时，沿用退筐列表中的数据
            for (index in 0 until retreatBoxList.size) {
                if (retreatBoxList[index].metarial_id == it.metarial_id) {
                    //数量
                    it.count = retreatBoxList[index].count
                    //押金
                    it.deposit = retreatBoxList[index].deposit
                    // Stops at the first matching return-box entry and moves on to the next box.
                    return@forEach
                }
            }
        }
        // Return boxes whose material id is not in returnBoxList are dropped here.
        retreatBoxList.clear()
        retreatBoxList.addAll(returnBoxList)
    }

    //移除所有产品相对应的胶筐(退货)
    private fun removeProductBox() {
        goodsList.forEach({
            removeProductBox(it)
        })
        boardList.forEach({
            it.product.forEach({
                removeProductBox(it)
            })
        })
    }

    //移除当前产品相对应的胶筐(退货) 开启素材功能才需要使用到
    private fun removeProductBox(position: Int, isBoardGood: Boolean) {
        // Box bookkeeping only exists when material is enabled.
        if (!isOpenMetarial) return
        if (isBoardGood) {
            if (boardList.isNotEmpty()) {
                // Board goods are looked up in the board at initPlatePosition.
                removeProductBox(boardList[initPlatePosition].product[position])
            }
        } else {
            if (goodsList.isNotEmpty()) {
                removeProductBox(goodsList[position])
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PurchaseOrderNewActivity::class.java)
            context.startActivity(intent)
        }

        fun startForCopy(context: Context, detail: BuyOrderDetail) {
            val intent = Intent(context, PurchaseOrderNewActivity::class.java)
            // The "copy" action and the order detail under Constant.INTENT_OBJECT are passed to
            // the new screen.
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(intent)
        }
    }
}
