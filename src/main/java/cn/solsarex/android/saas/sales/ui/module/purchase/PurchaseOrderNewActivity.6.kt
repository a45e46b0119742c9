package cn.solsarex.android.saas.sales.ui.module.purchase

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseGoodItemParams
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.PurchasePlateNumberParams
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter

/**
 * 新建采购单
 */
class PurchaseOrderNewActivity : BaseActivity() {
    private var warehouse: Warehouse? = null
    private var employee: Employee? = null
    private var supplier: Supplier? = null
    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private val chargeList = ArrayList<PurchaseChargeEntity>()
    private var accountList = ArrayList<Account>()
    private var account = Account()
    private var isMultipleAccount = false
    private var floorAmount = "0"
    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
    private var isBatchOn = false
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    private val isOpenBatch = PurchaseSettingsUtils.isOpenBatch()
    var goodsList = ArrayList<GoodsItem>()
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    private var uploadImageList = ArrayList<UploadImageEntity>()
    var boardList = ArrayList<AgentPlateNumberEntity>()

    var discountPrice: String? = null

    fun returnPurchaseRecentDetail(it: BuyOrderDetail) {
        // Boards are restored only when the board and batch settings are both on and the loaded
        // order has boards. Otherwise isBatchOn keeps its current value.
        if (SystemSettingsUtils.isOpenBoard() and isOpenBatch) {
            if (it.is_open_board == "1") {
                isBatchOn = true
                boardList.clear()
                it.board_list?.let { boardList.addAll(it) }
                agentOrderGoodPlateAdapter.setBatchOn(isBatchOn)
                agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
            }
        }
        // Goods are replaced, not merged. The adapter flags are set before the share fee is
        // recounted and the view rebuilt.
        goodsList.clear()
        it.products?.let { goodsList.addAll(it) }
        purchaseOrderGoodAdapter.setBatchOn(isBatchOn)
        purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)

        countShareFee()
        initGoodsView()
        setCopyOrderViewShow()
        showSettingView(false)
    }

    private fun buildBody(state: String): PurchaseOrderBody {
        val orderBody = PurchaseOrderBody()

        orderBody.warehouse_id = warehouse?.warehouse_id
        orderBody.supplier_id = supplier?.supplier_id
        orderBody.buy_user_id = employee?.user_id
        orderBody.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        if (isMultipleAccount) {
            val chooseList = ArrayList<SalesOrder.Choose>()
            accountList.forEach {
                val choose = SalesOrder.Choose()
                choose.accountId = it.accountId
                choose.price = it.price
                chooseList.add(choose)
            }
            orderBody.choose = chooseList
            // In multi-account mode the paid amount is the sum of each account's price, so 100 and
            // 50.5 give 150.5.
            var totalAmount = 0.0
            chooseList.forEach {
                totalAmount += NumberUtils.add(NumberUtils.toDouble(it.price))
            }
            orderBody.paid_amount =NumberUtils.toStringDecimal(totalAmount)
        } else {
            orderBody.account_id = account.accountId
            // With no account or account "0" nothing is paid. Otherwise the full order total is
            // sent as paid.
            if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                orderBody.paid_amount= "0"
            } else {
                orderBody.paid_amount= NumberUtils.toStringDecimal(getTotalAmount())
            }
        }
        orderBody.note = findViewById<EditText>(R.id.et_note).text.toString()
        orderBody.set_can_edit_amount = SystemSettingsUtils.getBuyCanEditAmount()
        orderBody.state = state
        orderBody.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        orderBody.car_number = findViewById<EditText>(R.id.et_car_number).text.toString()
        orderBody.container_no = findViewById<EditText>(R.id.et_container_no).text.toString()

         // A discount is sent only when it is above zero. Any other value sends type "0" with
         // value "0".
         if(NumberUtils.toDouble(discountPrice) > 0) {
             orderBody.discount_type = "1"
             orderBody.discount_value = discountPrice
        } else {
             orderBody.discount_type = "0"
             orderBody.discount_value = "0"
        }
        orderBody.floor_amount = floorAmount
        // Images without a filename are dropped. With no uploads the images field stays unset.
        if (uploadImageList.isNotEmpty()) {
            val imgList = ArrayList<UploadImageEntity>()
            imgList.clear()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    imgList.add(it)
                }
            }
            orderBody.images = imgList
        }
        // 是否开启板号 //1有
        orderBody.set_open_board = if (SystemSettingsUtils.isOpenBoard() and isBatchOn || (!SystemSettingsUtils.isOpenBoard() and boardList.isNotEmpty())) "1" else "0"

        // 板号列表
        if (boardList.isNotEmpty()) {
            // The board list is sent whenever it has entries, whatever the board setting is.
            val plnList = ArrayList<PurchasePlateNumberParams>()
            boardList.forEach {
                val agentPln = PurchasePlateNumberParams()
                agentPln.board_id = it.board_id
                agentPln.board_number = it.board_number
                val goodsItem = ArrayList<PurchaseGoodItemParams>()
                it.product.forEach {
                    goodsItem.add(initGoodParams(it))
                }
                agentPln.product = goodsItem
                plnList.add(agentPln)
            }
            orderBody.board_list = plnList
        }

        // 商品列表
        if (goodsList.isNotEmpty()) {
            val goodsItemList = ArrayList<PurchaseGoodItemParams>()
            goodsList.forEach {
                goodsItemList.add(initGoodParams(it))
            }
                orderBody.products = goodsItemList
        }

        val boxList = ArrayList<PlasticBox>()

        // Taken boxes with a count of zero or less are not sent.
        box_list.forEach {
            if (NumberUtils.toDouble(it.count) > 0) {
                val box = PlasticBox()
                box.metarial_id = it.metarial_id
                box.deposit = it.deposit
                box.name = it.name
                box.basket_count = it.count
                boxList.add(box)
            }
        }
        // A returned box whose metarial_id matches a taken box is merged into that entry, even
        // with a zero count. Otherwise it becomes a new return-only entry, but only if its count
        // is above zero. For example, material A taken 3 and returned 1 gives one entry with
        // basket_count 3 and return_count 1.
        retreatBoxList.forEach {
            if (boxList.isNotEmpty() && boxList.size > 0) {
                var isEquals = false
                for (box in boxList) {
                    if (it.metarial_id == box.metarial_id) {
                        isEquals = true
                        box.return_count = it.count
                        box.return_deposit = it.deposit
                        break
                    }
                }
                if (!isEquals) {
                    if (NumberUtils.toDouble(it.count) > 0) {
                        val box = PlasticBox()
                        box.metarial_id = it.metarial_id
                        box.return_deposit = it.deposit
                        box.name = it.name
                        box.return_count = it.count
                        boxList.add(box)
                    }
                }
            } else {
                if (NumberUtils.toDouble(it.count) > 0) {
                    val box = PlasticBox()
                    box.metarial_id = it.metarial_id
                    box.return_deposit = it.deposit
                    box.name = it.name
                    box.return_count = it.count
                    boxList.add(box)
                }
            }
        }
        // Boxes, charges and extra charges are set only when non-empty. Otherwise the body keeps
        // its defaults for them.
        if (boxList.isNotEmpty()) {
            orderBody.metarials = boxList
        }
        if (chargeList.isNotEmpty()) {
            orderBody.otherAmount = chargeList
        }
        if (extraChargeList.isNotEmpty()) {
            orderBody.buy_others = extraChargeList
        }

        if (isBatchOn) {
            // All whitespace is stripped from the batch number, so "A 12 3" becomes "A123".
            orderBody.batch_number = findViewById<ClearEditText>(R.id.et_batch_number).text?.replace("\\s".toRegex(), "")
        }
        // Extra-charge sharing maps to set_share_cost and charge sharing to set_share_cost_buy.
        orderBody.set_share_cost = if (isOpenShareFeeExtraCharge) "1" else "0"
        orderBody.set_share_cost_buy = if (isOpenShareFeeCharge) "1" else "0"
        return orderBody
    }



    private fun initGoodParams(goodsItem: GoodsItem): PurchaseGoodItemParams {
        val item = PurchaseGoodItemParams()
        item.product_id = goodsItem.product_id
        // packageValue is sent as a decimal string.
        item.packageValue = NumberUtils.toStringDecimal(goodsItem.packageValue)
        item.weight = goodsItem.weight
        item.tare = goodsItem.tare
        item.price = goodsItem.price
        item.buy_commission = goodsItem.buy_commission
        // The suggested price is sent only when the batch is on.
        if (isBatchOn) {
            item.suggest_price = goodsItem.suggest_price
        }
        item.source_code = goodsItem.source_code
        item.amount = goodsItem.amount
        // 固定多计量单位时才传单位id
        if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
            item.unit_id = goodsItem.unit_id
        }

      // Share fee and cost fields are sent only when either kind of fee sharing is on.
      if(isOpenShareFeeExtraCharge || isOpenShareFeeCharge) {
          item.share_fee = goodsItem.share_fee
          item.total_cost_amount = goodsItem.total_cost_amount
          item.cost_price = goodsItem.cost_price
      }
        return item
    }

}
