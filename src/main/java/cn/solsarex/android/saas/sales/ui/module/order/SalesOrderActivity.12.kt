package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.DesignatesSuccessEvent
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockSimple
import cn.solsarex.android.saas.sales.entity.StockSimpleListData
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogGoodsSearchSglAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_sales_order.*

import java.io.Serializable

@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {

    private var action: String? = null
    private var createTime: Long? = null
    private var goodsDialog: Dialog? = null
    protected var goodsDialogAdapter: OrderDialogGoodsAdapter? = null
    private var goodsSearchAdapter: OrderDialogGoodsSearchSglAdapter? = null
    private var orderOriginalTotalAmount: Double = 0.0
    private var orderOriginalTotalTempAmount: Double = 0.0
    /**
     * This defaults to the logged-in user stored in preferences, until another employee is picked.
     */
    private var employee: Employee? = Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))
    private var customer: Customer = Customer()
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    private var goodsList: ArrayList<GoodsItem> = ArrayList()
    private var goodsTempList: ArrayList<GoodsItem> = ArrayList()
    /**
     * The adapter holds this same list instance, so goodsList must be changed in place (clear,
     * addAll) and then notified; assigning a new list would leave the adapter showing the old one.
     */
    private var goodsAdapter: OrderGoodsAdapter = OrderGoodsAdapter(goodsList)
    private var account: Account? = SpEntityUtil.getGlobalAccount()
    private lateinit var salesOrderState: String

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4120 && data != null) {
            employee = data.getSerializableExtra("employee") as Employee
            tv_employee_value.text = employee?.name
        } else if (requestCode == 4096 && data != null) {
            handleCustomerResult(data)
        } else if (requestCode == Constant.REQUEST_CODE_ADD_CUSTOMER && data != null) {
            handleAddCustomerResult(data)
            if (SalesSettingsUtils.isOpenCarCode) {
                vg_license_plate.visibility = View.VISIBLE
            }
        } else if (requestCode == 4097 && data != null) {
            val wh = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Goods are cleared only when a different warehouse is picked; picking the same one
            // keeps the list.
            if (warehouse != wh) {
                warehouse = wh
                goodsList.clear()
                goodsAdapter.notifyDataSetChanged()
                initGoodsView()
            }
            tv_warehouse_value.text = wh.name
        } else if ((requestCode == 4116 || requestCode == 4105) && data != null) {
            //获取商品信息回调
            goodsList.clear()
            // The returned selection replaces the whole list, and the dialog check states are
            // rebuilt from it so both dialogs mark the same products.
            goodsList.addAll(data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>)
            goodsAdapter.notifyDataSetChanged()
            initGoodsView()
            val checkStates = ArrayList<Stock>()
            for (item in goodsList) {
                val stock = Stock()
                BeanUtils.copyProperties(item, stock)
                checkStates.add(stock)
            }
            goodsDialogAdapter?.setCheckStates(checkStates)
            goodsSearchAdapter?.setCheckState(checkStates)

            // The next step runs only on RESULT_OK with a non-empty list: the box dialog if
            // plastic boxes are on, otherwise extra charges if enabled, otherwise the amount
            // dialog.
            if (resultCode == Activity.RESULT_OK && !goodsList.isEmpty()) {
                goodsDialog?.dismiss()
                if (SalesSettingsUtils.isOpenPlasticBox) {
                    getBoxListToDialog()
                } else if (SalesSettingsUtils.isOpenExtraCharge) {
                    getOtherListToDialog()
                } else {
                    initAmountDialog()
                }
            }
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && data != null) {
            //收款账户回调
            account = data.getSerializableExtra("account") as Account
            tv_account.text = account?.name
        } else if (requestCode == 4121 && resultCode == Activity.RESULT_OK && data != null) {
            //选择商品回调
            updateGoodsList(data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>)
        } else if (requestCode == 4132 && data != null) {
            //获取代销商品回调
            val agent = data.getSerializableExtra("owner") as OwnerInfo
            val goodsId = data.getStringExtra("product_id")
            // An empty id is sent when no warehouse is selected.
            val warehouseId = warehouse?.warehouse_id ?: ""
            StockService.getAgentSellProduct("", warehouseId, goodsId, agent.owner_id)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(OnActivityResultSubscriber(agent))
        } else if (requestCode == 4151) {
            val resultList = ArrayList<Stock>()
            val stockList = ArrayList<StockSimple>()

            // Checked stock from both the self and agent maps is stamped with the current
            // warehouse id, or an empty id if no warehouse is set, and sent in one request.
            if (SalesSettingsUtils.isOpenGoodsSelf) {
                val checkMap = DataUtils.getGoodsSelfTotalCheckStates()
                for ((_, value) in checkMap) {
                    for ((_, value1) in value) {
                        val stock = value1 as Stock
                        val temp = StockSimple()
                        BeanUtils.copyProperties(stock, temp)
                        temp.warehouse_id = warehouse?.warehouse_id ?: ""
                        stockList.add(temp)
                    }
                }
            }

            if (SalesSettingsUtils.isOpenGoodsAgent) {
                val checkMap = DataUtils.getGoodsAgentTotalCheckStates()
                for ((_, value) in checkMap) {
                    for ((_, value1) in value) {
                        val stock = value1 as Stock
                        val temp = StockSimple()
                        BeanUtils.copyProperties(stock, temp)
                        temp.warehouse_id = warehouse?.warehouse_id ?: ""
                        stockList.add(temp)
                    }
                }
            }

            if (stockList.isNotEmpty()) {
                val simple = StockSimpleListData()
                simple.products = stockList
                StockService.updateStockList(simple).compose(ResponseTransformer.transform())
                        .subscribe(object : HttpObserver<List<Stock>>() {
                            override fun onSucceed(t: List<Stock>?) {
                                if (t == null) throw NullPointerException()
                                resultList.clear()
                                resultList.addAll(t)
                                goodsDialogAdapter?.setList(resultList)
                            }

                            override fun showProgressDialog(): Context {
                                return activity
                            }
                        })
            } else {
                // If nothing is checked, the dialog list is emptied without a request.
                goodsDialogAdapter?.setList(ArrayList())
            }
        }
    }

    /**
     * Only price and settle_price of goods already in the list are updated, matched by product_id.
     * Returned items that are not in the list are ignored, and with duplicate ids the last match
     * wins.
     */
    private fun updateGoodsList(tempList: ArrayList<GoodsItem>) {
        for (item in goodsList) {
            for (item1 in tempList) {
                if (item.product_id == item1.product_id) {
                    item.price = item1.price
                    item.settle_price = item1.settle_price
                }
            }
        }
        goodsAdapter.notifyDataSetChanged()
        initGoodsView()
    }

    //region 并单
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "挂单").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //重复点击保护
        if (item.itemId == MENU_ITEM_DEFAULT_ID && !ClickUtils.isFastDoubleClick(item.itemId)) {
            when {
                goodsList.size > 0 -> {
                    // Returning false here skips the base handling when the customer check fails.
                    if (!checkCustomer(5)) {
                        return false
                    }
                    getMenuSelectedResult()
                }
                else -> ToastUtils.show("请选择商品")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getMenuSelectedResult() {
        // The fresh, empty order screen is started before the current order is saved and finished,
        // so the user lands on a new order once this one is held.
        startActivity(Intent(activity, SalesOrderActivity::class.java))
        saveParallelOrder()
        finish()
    }

    //设置窗口透明度
    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    //挂单保存
    private fun saveParallelOrder() {
        ToastUtils.show("保存成功")
        // SALES_ORDER_STATE_DEFAULT is lateinit and can only be set inside this class; reading it
        // before it is assigned throws UninitializedPropertyAccessException.
        salesOrderState = SALES_ORDER_STATE_DEFAULT
        val custom_id = customer.custom_id
        val custom_name = customer.name
        val saveTime = System.currentTimeMillis()
        val totalProductName = GoodUtil.getGoodNames(goodsList)
        val finalAmount = num2str(orderTotalAmount)
        val goodsCount = goodsList.size
        val totalQuantity = GoodUtil.getTotalCount(goodsList)
        val totalWeight = GoodUtil.getTotalNetWeight(goodsList)
        // The whole order is stored as JSON next to the summary fields, so a held order can be
        // rebuilt later from that JSON alone.
        val salesOrderJson = Gson().toJson(buildSalesOrder())
        val parallelOrder = ParallelOrder(custom_id, custom_name, saveTime,
                totalProductName, finalAmount, goodsCount, totalQuantity, totalWeight, salesOrderJson)
        val parallelOrderList = ArrayList<ParallelOrder>()
        parallelOrderList.clear()
        // The stored list is copied, so the stored list only changes when it is written back
        // below.
        parallelOrderList.addAll(SpEntityUtil.getParallelOrderList())
        //已经挂单过的话，先移除之前挂单
        for (i in parallelOrderList.indices) {
            // Only the first entry with this activity's createTime is replaced. Breaking right
            // after removeAt stops the loop from reading indices that shifted after the removal.
            if (parallelOrderList[i].createTime == createTime) {
                parallelOrderList.removeAt(i)
                break
            }
        }
        parallelOrderList.add(parallelOrder)
        SpEntityUtil.setParallelOrderList(parallelOrderList)

        // Listeners are told that a held order was saved.
        EventBus.getDefault().post(DesignatesSuccessEvent(true))
    }

    /**
     * This lets subclasses exit without the unsaved-order prompt.
     */
    protected fun superBackPressed() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        //如果商品为空的话，就正常退出
        if (goodsList.isEmpty()) {
            super.onBackPressed()
        } else {
            //判断intent是否有并单名称，如果为空，就弹出保存提示
            val isParallelOrder = intent.getStringExtra("parallelOrderName")
            if (TextUtils.isEmpty(isParallelOrder)) {
                showSaveDialog()
            } else {
                //如果商品数量相同，并且总金额相同，就正常退出订单
                if (goodsTempList.size == goodsList.size && orderOriginalTotalTempAmount == orderOriginalTotalAmount) {
                    super.onBackPressed()
                } else {
                    showSaveDialog()
                }
            }
        }
    }

    private fun showSaveDialog() {
        MaterialDialog.Builder(this)
                .content("操作未完成，是否保存订单？")
                .positiveText("保存").negativeText("不保存")
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    if (!checkCustomer(6)) {
                        return@SingleButtonCallback
                    }
                    saveParallelOrder()
                    // This calls the base back handling directly, skipping the override above so
                    // the save prompt is not shown again.
                    super.onBackPressed()
                }).onNegative(MaterialDialog.SingleButtonCallback { _, _ -> super.onBackPressed() })
                .show()
    }
    //endregion

    override fun getContentResId(): Int {
        return R.layout.activity_sales_order
    }

    override fun onLoad() {
    }

    companion object {
        lateinit var SALES_ORDER_STATE_DEFAULT: String
            private set
        lateinit var SALES_ORDER_STATE_PREPARE: String
            private set
        lateinit var SALES_ORDER_STATE_DRAFT: String
            private set

        fun startActionForParallel(context: Context, createTime: Long) {
            val intent = Intent(context, SalesOrderActivity::class.java)
            intent.putExtra("action", "parallel")
            intent.putExtra("createTime", createTime)
            // NEW_TASK allows starting from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun startActionForScan(context: Context) {
            val intent = Intent(context, SalesOrderActivity::class.java)
            intent.putExtra("action", "scan")
            context.startActivity(intent)
        }

        fun startActionForCopy(context: Context, order: SalesOrder) {
            val intent = Intent(context, SalesOrderActivity::class.java)
            intent.putExtra("action", "copy")
            // The cast selects the Serializable overload of putExtra.
            intent.putExtra("salesOrder", order as Serializable)
            context.startActivity(intent)
        }

        fun startActionForCopyReturn(context: Context, salesOrderReturn: SalesOrderReturn) {
            val intent = Intent(context, SalesOrderActivity::class.java)
            intent.putExtra("action", "copyReturn")
            intent.putExtra("salesOrderReturn", salesOrderReturn as Serializable)
            context.startActivity(intent)
        }
    }
}
