package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.widget.PurchaseModifyBoxAdapter
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.rt.printerlibrary.observer.PrinterObserver
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter
import com.solsarex.saas.util.keyboard.purchase.KeyBoardHelperPurchaseBox
import com.solsarex.saas.util.keyboard.purchase.PurchaseKeyboardHelper

class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    private var discountPrice: String? = null
    private var initParentPlatePosition = 0
    private var initSonPlatePosition = 0
    private var isBatchOn = false
    private var isCanEditAmount = false
    private var isModify = false
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null
    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private lateinit var boxAdapter: PurchaseModifyBoxAdapter
    private var floorAmount: String? = null
    val plasticBoxList = arrayListOf<PlasticBox>()
    val returnBoxList = arrayListOf<PlasticBox>()

    companion object {
        fun start(context: Context?, purchase_order_id: String?) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            // "object_id" is the extra key shared by both start overloads.
            intent.putExtra("object_id", purchase_order_id)
            context?.startActivity(intent)
        }

        // The request code 4179 is used only for modify mode, so a result comes back only when
        // editing.
        fun start(context: Activity?, orderId: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", orderId)
            intent.putExtra("object_boolean", isModify)
            if(isModify) {
                context?.startActivityForResult(intent, 4179)
            }else{
                context?.startActivity(intent)
            }
        }
    }

    private fun getTotalAmount(): Double {
        // Order total is goods minus discount, plus boxes issued, minus boxes returned, plus extra
        // charges, minus the rounding amount. For example, 100 - 5 + 20 - 8 + 3 - 0.5 = 109.5.
        return getGoodsTotalAmount() - NumberUtils.toDouble(discountPrice) + getBoxListAmount() - getRetreatBoxListAmount() + getTotalExtraChargeAmount() - NumberUtils.toDouble(floorAmount)
    }

    // 板号下的商品在前，未分板的商品在后
    internal fun getAllProductList(): ArrayList<GoodsItem> {
        // The new list holds the same item objects, so changes made through it reach the plate and
        // goods lists.
        val list = ArrayList<GoodsItem>()
        boardList.forEach {
            list.addAll(it.product)
        }
        list.addAll(goodsList)
        return list
    }

    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int, goodsSelectedListExclude: List<GoodsItem> = arrayListOf()) {
        PurchaseKeyboardHelper(this, goodsItem, isBatchOn, isCanEditAmount, true, isModify, isOpenShareFeeCharge || isOpenShareFeeExtraCharge, goodsSelectedListExclude).run {
            setOnClickListener(object : PurchaseKeyboardHelper.OnClickListener {
                override fun onConfirm(count: String, weight: String, tare: String, price: String, commission: String, suggestPrice: String, sourceCode: String, amount: String, unitId: String?, unitLevel: String?, unitName: String?, shareFee: String?, isSourceChange: String?, isPackageChange: String?, isWeightChange: String?, isTareChange: String?, isCommissionChange: String?, isPriceChange: String?, isSuggestPriceChange: String?, isAmountChange: String?) {

                    // Computed before the fields below are overwritten, because it compares the
                    // new input with the item's old amount and share fee. If moved after the
                    // assignments, the amount check would always see equal values and fees would
                    // never be re-split.
                    val isRefreshShareFee = (NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount) && NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.share_fee))

                    goodsItem?.let {
                        it.packageValue = count
                        it.weight = weight
                        it.tare = tare
                        it.price = price
                        it.buy_commission = commission
                        it.suggest_price = suggestPrice
                        it.source_code = sourceCode
                        it.amount = amount
                        // Unit fields are taken from the input only for fixed multi-unit goods;
                        // other goods keep their unit.
                        if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                            it.unit_id = unitId
                            it.unit_level = unitLevel
                            it.unit_name = unitName
                        }

                        // 金额改动而分摊费用未改时按比例重新分摊费用，否则直接设置输入的费用
                        if (isRefreshShareFee) {
                            countShareFee()
                        } else {
                            it.share_fee = shareFee
                            calCostAmount()
                        }

                        // Change flags are recorded only when editing an existing order.
                        if (isModify) {
                            it.sourceChange = isSourceChange
                            it.packageChange = isPackageChange
                            it.weightChange = isWeightChange
                            it.tareChange = isTareChange
                            it.commissionChange = isCommissionChange
                            it.priceChange = isPriceChange
                            it.suggestPriceChange = isSuggestPriceChange
                            it.amountChange = isAmountChange
                        }

                        // A parentPosition of -1 marks an item from the ungrouped goods list, so
                        // only that adapter needs refreshing.
                        if (parentPosition != -1) {
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            purchaseOrderGoodAdapter.notifyDataSetChanged()
                        }
                        initGoodsView()
                    }
                }
            })
            show()
        }
    }

    fun returnDeleteGoodResult(result: Any) {
        if (result == true) {
            if (initParentPlatePosition != -1) {
                // initParentPlatePosition and initSonPlatePosition must still point at the item
                // chosen for deletion. A parent of -1 means the item sits in the list with no
                // plate.
                boardList[initParentPlatePosition].product.removeAt(initSonPlatePosition)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                purchaseOrderGoodAdapter.removeAt(initSonPlatePosition)
            }
            initGoodsView()
        } else {
            CommonChooseDialog.newInstance("已有出入库存记录，不能删除", false).show(supportFragmentManager, "dialog")

        }
    }


    /**
     * Copies count and deposit from the selected box lists back into the full lists, matching on
     * metarial_id and using the first match only. Full-list entries with no match keep their
     * previous values.
     */
    fun refreshBoxALlList() {
        for (i in plasticBoxList) {
            for (j in box_list.indices) {
                if (box_list[j].metarial_id == i.metarial_id) {
                    i.count = box_list[j].count
                    i.deposit = box_list[j].deposit
                    break
                }
            }
        }

        for (i in returnBoxList) {
            for (j in retreatBoxList.indices) {
                if (retreatBoxList[j].metarial_id == i.metarial_id) {
                    i.count = retreatBoxList[j].count
                    i.deposit = retreatBoxList[j].deposit
                    break
                }
            }
        }
    }

    private fun showBoxDialog(showAll:Boolean = false, onlyShowKeyboard: Boolean = false, onlyShowKeyboardForReturn: Boolean = false, onlyShowBoxId: String = "") {
        // With showAll the keyboard edits the full box lists; otherwise it edits only the boxes
        // already selected.
        KeyBoardHelperPurchaseBox(this, if (showAll) plasticBoxList else box_list, if (showAll) returnBoxList else retreatBoxList, 0, onlyShowKeyboard, onlyShowKeyboardForReturn, onlyShowBoxId).run {
            setOnClickListener(object : KeyBoardHelperPurchaseBox.OnClickListener {
                override fun onConfirm(list: List<PlasticBox>, retreatBoxList: List<PlasticBox>) {
                    box_list.clear()
                    this@PurchaseOrderDetailNewActivity.retreatBoxList.clear()

                    // With the full lists, only boxes with a count above 0 are kept as selected.
                    // Without it, the returned lists are kept as they are, including zero counts.
                    if(showAll){
                        list.forEach {
                            if (NumberUtils.toDouble(it.count) > 0){
                                box_list.add(it)
                            }
                        }

                        retreatBoxList.forEach {
                            if (NumberUtils.toDouble(it.count) > 0){
                                this@PurchaseOrderDetailNewActivity.retreatBoxList.add(it)
                            }
                        }
                    }else {
                        box_list.addAll(list)
                        this@PurchaseOrderDetailNewActivity.retreatBoxList.addAll(retreatBoxList)
                    }
                    refreshBoxAdapterList()
                    countProductBox()
                    count()
                }
            })
            show()
        }
    }

    fun refreshBoxAdapterList() {
        // Issued boxes get a return count of "0" and returned boxes an issued count of "0". A
        // material present in both lists therefore shows as two rows.
        val allList: MutableList<PlasticBoxDetailEntity> = mutableListOf()
        box_list.forEach {
            val plasticBoxDetailEntity = PlasticBoxDetailEntity().apply {
                metarial_id = it.metarial_id
                name = it.name
                count = it.count
                reCount = "0"
                deposit = it.deposit
            }
            allList.add(plasticBoxDetailEntity)
        }

        retreatBoxList.forEach {
            val plasticBoxDetailEntity = PlasticBoxDetailEntity().apply {
                metarial_id = it.metarial_id
                name = it.name
                count = "0"
                reCount = it.count
                deposit = it.deposit
            }
            allList.add(plasticBoxDetailEntity)
        }

        // The box summary is hidden when no box was issued or returned.
        if (allList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_box_total_modify).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_box_total_modify).visibility = View.VISIBLE
        }

        boxAdapter.setNewData(allList)
        boxAdapter.notifyDataSetChanged()
    }


    private fun checkData(state: String): Boolean {
        if(TextUtils.isEmpty(supplier?.supplier_id)){
            ToastUtils.showShort("请选择供应商")
            return false
        }

        if(TextUtils.isEmpty(warehouse?.warehouse_id)){
            ToastUtils.showShort("请选择仓库")
            return false
        }

        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_date_input).text)) {
            ToastUtils.showShort("请选择业务日期")
            return false
        }

        // Fails only when there are neither ungrouped goods nor plates.
        if(goodsList.isEmpty() and boardList.isEmpty()){
            ToastUtils.showShort("请添加商品")
            return false
        }

        // Plates are checked in order, and the first plate with a bad number or no goods stops the
        // check.
        for (i in boardList.indices) {
            if (!RegularUtils.isInputLimit(boardList[i].board_number)) {
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }

            if (boardList[i].product.isNullOrEmpty()) {
                ToastUtils.showShort("请添加板号下对应的商品")
                return false
            }
        }

        when {
            isBatchOn -> {
                if(TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_batch_number).text)){
                    ToastUtils.showShort("请输入批次号")
                    return false
                }
            }

        }

        return true

    }
    /**
     * Comma-joined names of calibrated goods whose package count is 0, for example "A,B". The
     * result is an empty string when there are none.
     */
    private fun hasPackageZeroGood() = StringBuilder().apply {
        getAllProductList().forEach {
            if (TransformUtil.isCalibration(it.ifFixed) && NumberUtils.toDouble(it.packageValue) == 0.0) {
                if (isNotEmpty()) {
                    append(",")
                }
                append(it.name)
            }
        }
    }.toString()

    private fun showTipDialog(content: String, state: String, isModifySave: Boolean) {
        // content is the list of names from hasPackageZeroGood and is placed before the warning
        // text.
        ConfirmCommonDialog.newInstance(Gravity.CENTER, "$content商品数量为0，开单后为无库存商品").apply {
            setRightListener(object : ConfirmCommonDialog.RightListener {
                override fun onClick() {
                    // A modify save always builds the body with state "0" and ignores the passed
                    // state.
                    if (isModifySave) {
                        purchaseOrderDetailPresenter.requestModify(buildBody("0"))
                    } else {
                        purchaseOrderDetailPresenter.submitPurchaseOrder(buildBody(state))
                    }
                }
            })
        }.show(supportFragmentManager, "commonDialog")
    }

}
