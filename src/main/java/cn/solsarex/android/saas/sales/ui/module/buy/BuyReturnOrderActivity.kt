/*
 * Screen that turns a purchase order, passed in the intent, into a purchase return order. onInit
 * first wires up the lists, totals and listeners, then copies the order's board products and plain
 * products into editable return items. Tapping an item opens a keypad dialog; its result is
 * written back into the item, and the totals are recomputed. The submit and draft buttons set
 * orderState and send a body built from the items that have values. On success the screen sets
 * RESULT_OK, opens the draft or detail screen chosen by the returned state, and finishes, while
 * the account and return reason come back through onActivityResult.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.BuyReturnBody
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PurchaseReturnPlateEntity
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.ReturnReasonActivity
import cn.solsarex.android.saas.sales.ui.widget.GoodsBuyReturnAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseReturnOrderPlateAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_buy_return_order.*

open class BuyReturnOrderActivity : ProgressActivity() {

    // Read from the intent in initData; when it is null no products are loaded and
    // buildBuyReturnBody sends an empty buy_id.
    private var detail: BuyOrderDetail? = null
    // Assigned in initGoodsAdapter, which init runs before initData, because initData calls
    // notifyDataSetChanged on it.
    private lateinit var purchaseReturnOrderPlateAdapter: PurchaseReturnOrderPlateAdapter

    // Set from onActivityResult; checkData requires it only when the received amount is non-zero.
    var account: Account? = null
    var returnReason: ReturnReason? = null

    // The adapter holds this same list instance, so initData clears and refills it in place
    // instead of assigning a new list the adapter would never see.
    val goodsList = ArrayList<GoodsBuyReturnItem>()
    val goodsAdapter: GoodsBuyReturnAdapter = GoodsBuyReturnAdapter(goodsList)
    // Shared with purchaseReturnOrderPlateAdapter in the same way as goodsList.
    private var boardList = ArrayList<PurchaseReturnPlateEntity>()

    // Set by the submit or draft button just before requestSave and read when the body is built.
    var orderState: String = ORDER_STATE_DEFAULT

    // Sums the amount of every board and plain item in returnGoodsList; for example, amounts
    // "12.50" and "7.50" give 20.0.
    private val totalAmountReceivable: Double
        get() {
            var amount = 0.0
            for (item in returnGoodsList) {
                amount += NumberUtils.toDouble(item.amount)
            }
            return amount
        }

    // For example, a total of 20.0 with "5" entered as received gives a debt of 15.0.
    private val debt: Double
        get() = totalAmountReceivable - NumberUtils.toDouble(et_amount_received)

    override fun getContentResId(): Int = R.layout.activity_buy_return_order

    override fun getToolbarTitle(): CharSequence = "采购退货单"

    // init must run first because it creates the board adapter that initData refreshes.
    override fun onInit(savedInstanceState: Bundle?) {
        init()
        initData()
    }

    override fun onLoad() {

    }

    private fun init() {
        initGoodsAdapter()
        initGoodsView()

        // Recomputes the shown debt on every edit of the received amount.
        et_amount_received.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                tv_debt.text = String.format("¥%s", NumberUtils.toString(debt, Constant.DEFAULT_SCALE))
            }
        })
        // Fills in the full total as the received amount; the text watcher then shows a debt of 0.
        tv_full.setOnClickListener { et_amount_received.setText(NumberUtils.toString(totalAmountReceivable, Constant.DEFAULT_SCALE)) }

        vg_account.setOnClickListener { AccountListActivity.start(this@BuyReturnOrderActivity) }

        // The date starts from the value stored under "sp_tdate", and the picker opens on whatever
        // date is currently shown.
        tv_date.text = SpUtils.getString("sp_tdate")
        vg_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        vg_return_reason.setOnClickListener { ReturnReasonActivity.start(this@BuyReturnOrderActivity, returnReason) }

        // Submitting validates first, and the fast double click check keeps a second tap from
        // sending a second save.
        btn_return.setOnClickListener {
            if (!checkData()) return@setOnClickListener

            if (!ClickUtils.isFastDoubleClick()) {
                orderState = ORDER_STATE_DEFAULT
                requestSave()
            }
        }

        // A draft skips checkData, so it can be saved with no return goods, no received amount and
        // no account.
        btn_draft.setOnClickListener {
            if (!ClickUtils.isFastDoubleClick()) {
                orderState = ORDER_STATE_DRAFT
                requestSave()
            }
        }
    }

    open fun initData() {
        // The nullable cast lets a missing extra end here, leaving both lists empty.
        detail = intent.getSerializableExtra("detail") as BuyOrderDetail?

        if (detail == null) return

        tv_supplier.text = detail!!.supplier_name
        tv_warehouse.text = detail!!.warehouse_name

        // Board products are read only when is_open_board equals "1"; otherwise boardList stays
        // empty and the board section is hidden.
        if (detail!!.is_open_board == "1") {
            boardList.clear()
            val list = detail!!.board_list
            if (list != null) {
                for(i in list) {
                    val item = PurchaseReturnPlateEntity()
                    // This local list shadows the field, so each board gets its own list of
                    // converted items.
                    val goodsList = ArrayList<GoodsBuyReturnItem>()
                    for (p in i.product) { goodsList.add(init(p)) }
                    item.board_id = i.board_id
                    item.board_number = i.board_number
                    item.product = goodsList
                    boardList.add(item)
                }
            }
            purchaseReturnOrderPlateAdapter.notifyDataSetChanged()
        }

        ll_board_goods.visibility = if (boardList.isEmpty()) View.GONE else View.VISIBLE
        rv_board_goods.visibility = if (boardList.isEmpty()) View.GONE else View.VISIBLE

        // Plain products are loaded whatever the board flag is.
        goodsList.clear()
        val products = detail!!.products
        if (products != null) {
            for(i in products) { goodsList.add(init(i)) }
        }
        goodsAdapter.notifyDataSetChanged()

        ll_goods.visibility = if (goodsList.isEmpty()) View.GONE else View.VISIBLE
        rv_goods.visibility = if (goodsList.isEmpty()) View.GONE else View.VISIBLE

        // The owed total is shown as received in the detail, not recomputed here.
        tv_total_debt.text = String.format("¥%s", detail!!.total_owed)
    }

    // Copies the identifiers, price, commission and return limits from the order line, and starts
    // the package at "0" and the weight and amount at "0.00". As a result the item counts as
    // returned only after the dialog sets a positive value.
    fun init(goodItem: GoodsItem): GoodsBuyReturnItem {
        val item = GoodsBuyReturnItem()
        item.buy_product_id = goodItem.id // 采购表id
        item.name = goodItem.name
        item.product_id = goodItem.product_id // 产品id
        item.batch_number = goodItem.batch_number // 批次号
        item.container_no = goodItem.container_no // 柜号
        item.price = goodItem.buy_temporary_price // 采购价
        item.packageValue = "0"
        item.weight = "0.00"
        item.amount = "0.00"
        item.ifSell = goodItem.ifSell // 是否在售
        item.ifFixed = goodItem.ifFixed // 是否定重
        item.fixed_weight = goodItem.fixed_weight // 定重重量
        item.commission = goodItem.buy_commission //采购佣金

        item.max_return_amount = goodItem.max_return_amount
        item.max_return_weight = goodItem.max_return_weight
        item.max_return_package = goodItem.max_return_package // 最多可退包量

        item.agent_sell_id = goodItem.agent_sell_id
        item.board_id = goodItem.board_id
        return item
    }

    fun initGoodsAdapter() {
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
        rv_goods.isNestedScrollingEnabled = false

        rv_board_goods.layoutManager = LinearLayoutManager(this)
        purchaseReturnOrderPlateAdapter = PurchaseReturnOrderPlateAdapter(boardList)
        rv_board_goods.adapter = purchaseReturnOrderPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false

        // The board adapter reports both the board index and the product index inside that board,
        // so the item is looked up through boardList.
        purchaseReturnOrderPlateAdapter.setOnItemChildClickListener(object : PurchaseReturnOrderPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                val goodsItem = boardList[parentPosition].product[position]
                showPurchaseReturnEditDialog(goodsItem, false)
            }
        })

        goodsAdapter.setOnItemClickListener { _, _, position ->
            val item = goodsList[position]
            showPurchaseReturnEditDialog(item, true)
        }
    }

    // isNoPlate picks which adapter to refresh. Numbers are stored as their toString form, so a
    // weight of 2.5 becomes "2.5". The closing initGoodsView also clears the received amount, so
    // it must be entered again after any edit.
    private fun showPurchaseReturnEditDialog(item: GoodsBuyReturnItem, isNoPlate: Boolean) {
        CustomKeyboardUtils.showDialogForBuyReturn(activity, item, object : CustomKeyboardUtils.OnReturnGoodsKeyClickListener {
            override fun onOkClick(count: String, weight: Double, price: Double) {
                item.packageValue = count
                item.weight = weight.toString() + ""
                item.amount = price.toString() + ""
                if (isNoPlate) { goodsAdapter.notifyDataSetChanged() }
                else { purchaseReturnOrderPlateAdapter.notifyDataSetChanged() }
                initGoodsView()
            }
        })
    }

    // Clearing the received field fires the text watcher, which already updates tv_debt; after
    // that the debt equals the total.
    private fun initGoodsView() {
        tv_product_total_amount.text = String.format("¥ %s", NumberUtils.toStringDecimal(totalAmountReceivable))

        et_amount_received.setText("")
        tv_debt.text = String.format("¥%s", NumberUtils.toString(debt, Constant.DEFAULT_SCALE))
        tv_bottom_total_amount_receivable.text = String.format("¥%s", NumberUtils.toStringDecimal(totalAmountReceivable))
    }

    // The products sent are only those in returnGoodsList, and the nullable account and reason
    // fields are left null when nothing has been picked.
    open fun buildBuyReturnBody(): BuyReturnBody {
        val body = BuyReturnBody()
        body.products = returnGoodsList
        body.received_amount = et_amount_received.text.toString()
        body.account_id = account?.accountId
        body.tdate = tv_date.text.toString()
        body.reason_id = returnReason?.reasonId
        body.define_reason = returnReason?.desc
        body.note = et_note.text.toString()
        body.state = orderState
        body.buy_id = detail?.buy_id ?: ""

        return body
    }

    // bindUntilDestroy ties the request to the activity's lifecycle. The next screen is chosen
    // from the state in the response, not from the local orderState, and RESULT_OK is set before
    // finish so the caller receives it.
    private fun requestSave() {
        BuyService.returnSave(buildBuyReturnBody())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy<BuyReturnDetail>())
            .subscribe(object : HttpObserver<BuyReturnDetail>() {
            override fun onSucceed(t: BuyReturnDetail?) {
                // A null response body is turned into an exception instead of a result.
                if (t == null) throw NullPointerException()

                setResult(Activity.RESULT_OK)
                when (t.state) {
                    ORDER_STATE_DRAFT -> BuyReturnDraftActivity.start(activity, t.return_id ?: "")
                    else -> BuyReturnDetailActivity.start(activity, t.return_id ?: "")
                }
                finish()
            }

            override fun showProgressDialog(): Context {
                return activity
            }
        })
    }

    // Checks run in order: at least one return item, a non-blank received amount, then an account
    // only when that amount is non-zero. For example, "0" with no account passes.
    private fun checkData(): Boolean {
        if (returnGoodsList.isEmpty()) {
            ToastUtils.show("请至少选择一个退货商品")
            return false
        }

        if (StringUtils.isBlank(et_amount_received)) {
            ToastUtils.show("请输入实付金额")
            return false
        }

        if (account == null && NumberUtils.toDouble(et_amount_received.text) != 0.0) {
            ToastUtils.show("请选择结算账户")
            return false
        }

        return true
    }

    // Items (board and plain) that have a return package count, weight or amount entered
    private val returnGoodsList: ArrayList<GoodsBuyReturnItem>
        get() {
            // A new list is built on every access, so each total or debt read walks all items
            // again; board items come before plain ones.
            val list = ArrayList<GoodsBuyReturnItem>()

            for (i in boardList) {
                for (item in i.product) {
                    if (NumberUtils.toInt(item.packageValue) > 0
                            || NumberUtils.toDouble(item.weight) > 0
                            || NumberUtils.toDouble(item.amount) > 0) {
                        list.add(item)
                    }
                }
            }

            for (i in goodsList) {
                if (NumberUtils.toInt(i.packageValue) > 0
                        || NumberUtils.toDouble(i.weight) > 0
                        || NumberUtils.toDouble(i.amount) > 0) {
                    list.add(i)
                }
            }

            return list
        }

    // A branch is chosen only by the request code and whether data is present.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && data != null) {
            account = data.getSerializableExtra("account") as Account
            tv_account.text = account?.name
        } else if (requestCode == Constant.REQUEST_CODE_REUTURN && data != null) {
            returnReason = data.getSerializableExtra(Constant.INTENT_REASON) as ReturnReason
            tv_return_reason.text = returnReason?.content
        }
    }

    companion object {

        /**
         * These codes are sent as the body state, and the draft code is matched against the saved
         * order's state.
         */
        private const val ORDER_STATE_DEFAULT = "0"
        private const val ORDER_STATE_DRAFT = "3"

        fun start(activity: Activity, detail: BuyOrderDetail?) {
            val intent = Intent(activity, BuyReturnOrderActivity::class.java)
            intent.putExtra("detail", detail)
            // The caller receives RESULT_OK for request code 4357 after a successful save.
            activity.startActivityForResult(intent, 4357)
        }
    }
}
