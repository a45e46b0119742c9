package cn.solsarex.android.saas.sales.ui.module.purchase

import android.annotation.SuppressLint
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseBoxDialog
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseGoodEditDialog
import com.luck.picture.lib.entity.LocalMedia
import me.grantland.widget.AutofitTextView

class PurchaseOrderDetailActivity : ProgressActivity() {

    @JvmField
    var purchaseId: String? = null
    private var isModify: Boolean = false
    private var goodsList: ArrayList<GoodsItem> = ArrayList()
    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()
    @JvmField
    var discountPrice:String? = null

    private var initParentPlatePosition = 0
    private var initSonPlatePosition = 0
    private var isBatchOn = false
    private var isCanEditAmount = false
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false

    private var selectImage = ArrayList<LocalMedia>()

    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()



    /**
     * 求总金额
     */
    @SuppressLint("SetTextI18n")
    internal fun count() {

        // Shows goods total minus the purchase discount, two decimals: goods 100.5 and discount
        // 0.25 give "¥100.25". Boxes, extras and rounding-off are added only in tv_total_amount.
        findViewById<TextView>(R.id.tv_product_total_amount).text = java.lang.String.format(
            "¥%s",
            NumberUtils.toString(
                GoodUtil.getGoodsTotalPrice(getAllProductList())-
                        NumberUtils.toDouble(discountPrice), 2
            )
        )

        findViewById<TextView>(R.id.tv_extra_charge_amount).text = "¥" + NumberUtils.toStringDecimal(getTotalExtraChargeAmount())
        findViewById<TextView>(R.id.tv_charge_amount).text = "¥" + NumberUtils.toStringDecimal(getTotalChargeAmount())
        // The rounding-off amount is read back from what tv_floor_amount currently shows, so it
        // must be set before count() runs.
        val floorAmount = NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))

        // Example: goods 100, discount 5, boxes 20, returned boxes 8, extra charge 3, rounding-off
        // 0.5 give 109.5.
        findViewById<AutofitTextView>(R.id.tv_total_amount).text = NumberUtils.toStringDecimal(getTotalAmount(floorAmount))
    }

    fun getTotalAmount(
        floorAmount: Double
    ): Double {
        //总金额=商品金额-采购折扣+箱金额-退押金箱+额外收费-抹零
        return GoodUtil.getGoodsTotalPrice(getAllProductList())-
                NumberUtils.toDouble(discountPrice)+
                GoodUtil.getBoxTotalAmount(box_list) -
                GoodUtil.getBoxTotalAmount(retreatBoxList) +
                getTotalExtraChargeAmount()  -
                floorAmount
    }

    /**
     * Products on plates come first, then loose goods. The list is new on each call, but its
     * elements are the same GoodsItem objects.
     */
    internal fun getAllProductList(): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
            for (plate in boardList) {
                list.addAll(plate.product)
            }
        list.addAll(goodsList)
        return list
    }

    private fun showGoodEditDialog(
            goodsItem: GoodsItem?,
            parentPosition: Int,
            position: Int,
            goodsSelectedListExclude: List<GoodsItem> = ArrayList()
    ) {
        // Kept so later steps know which plate and row the dialog was opened for.
        initParentPlatePosition = parentPosition
        initSonPlatePosition = position
        PurchaseGoodEditDialog().showDialogForPurchase(
                context = this@PurchaseOrderDetailActivity,
                goodsItem = goodsItem,
                isBatchOn = isBatchOn,
                isCanEditAmount = isCanEditAmount,
                goodPriceReadOnlyFlag = true,
                isEditList = isModify,
                isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge,
                goodsSelectedListExclude = goodsSelectedListExclude,
                isOpenBatch = isBatchOn
        )
                .setOnClickListener(
                        onConfirm = { count, weight, tare, price, commission, suggestPrice, sourceCode, amount, unitID, unitLevel, unitName, shareFee, sourceChange, packageChange, weightChange, tareChange, commissionChange, priceChange, suggestPriceChange, amountChange ->

                            val isShareFeeChange = NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount) && NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.share_fee)

                            goodsItem?.let {
                                it.packageValue = count
                                it.weight = weight
                                it.tare = tare
                                it.price = price

                                it.buy_commission = commission
                                it.suggest_price = suggestPrice
                                it.source_code = sourceCode
                                it.amount = amount

                                // Unit fields are taken over only for fixed multi-unit goods;
                                // other goods keep their unit.
                                if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                                    it.unit_id = unitID
                                    it.unit_level = unitLevel
                                    it.unit_name = unitName
                                }

                                // When the amount changed but the share fee was left as it was,
                                // the share fee is recomputed. Otherwise the entered share fee is
                                // kept and only the cost is recalculated.
                                if (isShareFeeChange) {
                                    countShareFee()
                                } else {
                                    it.share_fee =  shareFee
                                    calCostAmount()
                                }

                                // Change flags are recorded only when editing an existing order.
                                if (isModify) {
                                    it.sourceChange = sourceChange
                                    it.packageChange = packageChange
                                    it.weightChange = weightChange
                                    it.tareChange = tareChange
                                    it.commissionChange = commissionChange
                                    it.priceChange = priceChange
                                    it.suggestPriceChange = suggestPriceChange
                                    it.amountChange = amountChange
                                }

                                // A parentPosition of -1 marks a loose item in goodsList; any
                                // other value is an index into boardList.
                                if (parentPosition != -1) {
                                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                                } else {
                                    purchaseOrderGoodAdapter.notifyDataSetChanged()
                                }
                                initGoodsView()
                            }
                        },
                        onDelete = {
                            if (isModify && !goodsItem?.id.isNullOrEmpty()) {
                                // A saved item of an order being modified is deleted through the
                                // server; the local list is not touched here.
                                purchaseOrderDetailPresenter.requestDeleteProduct(purchaseId, goodsItem?.product_id, goodsItem?.board_id)
                            } else {
                                if (parentPosition != -1) {
                                    // position indexes the products of that plate, not the
                                    // combined list.
                                    boardList[parentPosition].product.removeAt(position)
                                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                                } else {
                                    purchaseOrderGoodAdapter.remove(position)
                                }
                                initGoodsView()
                                // The share fee is recomputed after the item is gone, so it no
                                // longer takes part.
                                countShareFee()
                            }
                        }
                ).show()
    }

    fun returnBoxData(list: List<PlasticBox>) {
        val dialoglist = ArrayList<PlasticBox>()
        val returnboxlist = ArrayList<PlasticBox>()
        dialoglist.clear()
        // Both lists are cloned, so dialog edits leave the caller's list untouched until confirm.
        // The !! throws if a clone comes back null.
        dialoglist.addAll(CloneObjectUtils.cloneObject<List<PlasticBox>>(list)!!)

        returnboxlist.clear()
        returnboxlist.addAll(CloneObjectUtils.cloneObject<List<PlasticBox>>(list)!!)

        // Fills current count and deposit into the copies by metarial_id; the first match wins.
        // Boxes with no match keep the values from list.
        for (temporary in dialoglist) {
            for (i in box_list.indices) {
                if (box_list[i].metarial_id == temporary.metarial_id) {
                    temporary.count = box_list[i].count
                    temporary.deposit = box_list[i].deposit
                    break
                }
            }
        }

        for (temporary in returnboxlist) {
            for (i in retreatBoxList.indices) {
                if (retreatBoxList[i].metarial_id == temporary.metarial_id) {
                    temporary.count = retreatBoxList[i].count
                    temporary.deposit = retreatBoxList[i].deposit
                    break
                }
            }
        }

        showBoxDialog(dialoglist, returnboxlist)
    }

    private fun showBoxDialog(plasticBoxes: List<PlasticBox>, returnBoxList: ArrayList<PlasticBox>) {
        val dialog = PurchaseBoxDialog()
        dialog.createDialog(this@PurchaseOrderDetailActivity, plasticBoxes, returnBoxList).show()
        dialog.setOnClickListener(object : PurchaseBoxDialog.OnClickListener {
            override fun onConfirm(list: List<PlasticBox>, retreatBoxList: List<PlasticBox>) {
                // The box lists are vals, so they are refilled in place rather than reassigned.
                box_list.clear()
                box_list.addAll(list)
                this@PurchaseOrderDetailActivity.retreatBoxList.clear()
                this@PurchaseOrderDetailActivity.retreatBoxList.addAll(retreatBoxList)
                countProductBox()
                // Runs after both lists are replaced, so the totals use the confirmed boxes.
                count()

            }

        })
    }

    /**
     * Always the original path, whether or not the image was cut or compressed.
     */
    private fun getImagePrimaryPath(position: Int): String {
        val originPath = selectImage[position].path
        return originPath
    }

    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
//         1.media.getPath(); 原图path
//         2.media.getCutPath();裁剪后path，需判断media.isCut();是否为true
//         3.media.getCompressPath();压缩过后的path，需判断media.isCompressed();是否为true
        var path = ""
        // A compressed image always wins over a cut one, because the compressed file is the final
        // result.
        if (media.isCut && !media.isCompressed) {
            // 裁剪过
            path = media.cutPath
        } else if (media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.compressPath
        } else {
            // 原图
            path = media.path
        }
        return path
    }


}
