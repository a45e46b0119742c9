/*
 * Shows one existing sales order as a read-only page and offers the follow-up actions for it.
 * onInit reuses the order-entry layout from SalesOrderActivity, hides or disables its editing
 * controls, and reads the order id and entry flags from the intent. onLoad then fetches the order,
 * and updateView fills the page and picks the visible buttons from the order's actions and state.
 * Printing runs as a chain of requests: judgePrintNum, getPrintSetting, print, and for printer
 * type "A" printSell and getPrintTemplateType. That chain leaves printText, isNewTemplate and
 * printYMBase64Data in fields, and the EventBus handler and onActivityResult read them to print
 * again after a Bluetooth reconnect. EventBus registration lasts from onInit to onDestroy, and the
 * printer observer lasts from onStart to onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.ui.view.ClearTextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNewsResultDialog
import cn.solsarex.android.saas.sales.ui.widget.OrderBoxNotEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsNotEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderOtherNotEditAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper

import com.afollestad.materialdialogs.MaterialDialog
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * Inherits the layout, goodsAdapter and order fields such as isHistoryEntry, deliveryState and
 * selectDeliveryDialogIndex from SalesOrderActivity, and locks that screen's inputs. As a
 * PrinterObserver it receives connection state changes while registered with
 * PrinterObserverManager.
 */
class SalesOrderDetailActivity : SalesOrderActivity(), PrinterObserver {

    /**
     * Null until the detail request in onLoad succeeds. onCreateOptionsMenu checks it to decide
     * whether to add the revoke, new and copy items. The copy and return actions read this same
     * object, including the product prices that updateView rewrites.
     */
    private var salesOrder: SalesOrder? = null
    /**
     * Only startActionForSuccess sets this, to "success". initAction sets it back to null the
     * first time it shows the result dialog, so a later reload does not show the dialog again.
     */
    var actionFirst: String? = null

    var salesOrderNewsResultDialog: SalesOrderNewsResultDialog? = null

    /**
     * Read from the extra named "onject_is_new". It only matters for option 3 of the result
     * dialog, where true just finishes this screen and false first opens a fresh
     * SalesOrderActivity.
     */
    private var isNewVersion: Boolean = false

    /**
     * Holds the order id from the intent. The detail, revoke, delivery-status, share, modify,
     * settlement-price and printSell requests all use it.
     */
    private var sellId: String = ""
    /**
     * Taken once in onInit. getPrintTemplateType reads isEnabled from it to choose between
     * printing now and asking the user to turn Bluetooth on.
     */
    private var btAdapter: BluetoothAdapter? = null
    var device: BluetoothDevice? = null
    /**
     * Set by getPrintTemplateType. It later decides whether reconnects print the WebView image or
     * printText.
     */
    private var isNewTemplate: Boolean = false
    /**
     * getPrintSetting clears this list and refills it on each success, so it only holds the
     * settings from the latest print attempt.
     */
    var printSettingEntities = ArrayList<SaleOrderPrintSettingEntity>()
    /**
     * The connection in initSunmi sets this when the service binds and sets it back to null on
     * disconnect. It stays null until the bind completes.
     */
    var woyouService: IWoyouService? = null

    /**
     * This is the same layout the order-entry screen uses. That is why onInit spends most of its
     * work hiding buttons and disabling fields.
     */
    override fun getContentResId(): Int = R.layout.activity_sales_order

    override fun onInit(savedInstanceState: Bundle?) {
        // Needed so that onEventMainThread receives posted Event objects. onDestroy holds the
        // matching unregister.
        EventBus.getDefault().register(this)
        isLoad = 0

        // Binds the print service here, at start-up, so that it has a chance to connect before the
        // user prints.
        initSunmi()


        // Both start and startActionForSuccess put this extra. The value goes into a non-null
        // String, so an intent without it fails here.
        sellId = intent.getStringExtra("sellId")
        btAdapter = BluetoothAdapter.getDefaultAdapter()

        setToolbarTitle("销售单明细")

        // Only startActionForSuccess puts "intent_action". With the plain start, this stays null
        // and initAction does nothing.
        actionFirst = intent.getStringExtra("intent_action")
        isNewVersion = intent.getBooleanExtra("onject_is_new", false)
        isHistoryEntry = intent.getBooleanExtra("object_is_history_entry", false)

        (findViewById<View>(R.id.vg_header) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(R.id.vg_employee) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(R.id.vg_employee) as LinearLayout).isEnabled = false
        (findViewById<View>(R.id.tv_employee_value) as ClearTextView).isEnabled = false
        (findViewById<TextView>(R.id.tv_employee_value)).hint = ""
        (findViewById<View>(R.id.iv_employee_arrow) as ImageView).visibility = View.GONE
        // Sets the inherited on_custom_search_enable flag to false. Together with disabling
        // et_customer_value and hiding its button, this keeps the customer field read-only.
        on_custom_search_enable = false

        (findViewById<View>(R.id.iv_delete) as ImageView).visibility = View.GONE

        (findViewById<View>(R.id.et_customer_value) as EditText).isEnabled = false
        (findViewById<View>(R.id.btn_customer_value) as Button).visibility = View.GONE

        (findViewById<View>(R.id.vg_warehouse) as LinearLayout).visibility = View.GONE

        (findViewById<View>(R.id.vg_shop) as LinearLayout).visibility = View.VISIBLE

        (findViewById<View>(R.id.tv_goods_add) as TextView).visibility = View.INVISIBLE
        (findViewById<View>(R.id.tv_goods_weight) as TextView).text = String.format("重量(%s)", weightUnit)
        (findViewById<View>(R.id.tv_goods_tare) as TextView).text = String.format("去皮(%s)", weightUnit)

        (findViewById<View>(R.id.btn_discount) as Button).visibility = View.GONE

        (findViewById<View>(R.id.tv_box_add) as TextView).visibility = View.GONE

        (findViewById<View>(R.id.tv_other_add) as TextView).visibility = View.GONE

        (findViewById<View>(R.id.btn_zero) as Button).visibility = View.GONE

        (findViewById<View>(R.id.et_order_amount) as ClearEditText).isEnabled = false
        (findViewById<View>(R.id.et_order_amount) as ClearEditText).hint = ""

        (findViewById<View>(R.id.btn_total_amount) as Button).visibility = View.GONE

        (findViewById<View>(R.id.tv_account) as TextView).hint = ""
        (findViewById<View>(R.id.iv_account_arrow) as ImageView).visibility = View.GONE

        (findViewById<View>(R.id.tv_delivery) as TextView).hint = ""

        (findViewById<View>(R.id.tv_date) as TextView).hint = ""

        (findViewById<View>(R.id.iv_date_arrow) as ImageView).visibility = View.GONE

        (findViewById<View>(R.id.et_note) as EditText).hint = ""
        (findViewById<View>(R.id.et_note) as EditText).isEnabled = false

        (findViewById<View>(R.id.ll_cash_time) as LinearLayout).visibility = View.VISIBLE

        // The delivery row is the one field still editable on this page. Each choice in the dialog
        // is saved to the server right away.
        findViewById<View>(R.id.vg_delivery).setOnClickListener { showDeliveryDialog() }

        // Print button handler. It starts the same chain as result-dialog option 2 and the
        // auto-print in initAction.
        findViewById<View>(R.id.btn_print).setOnClickListener { judgePrintNum() }

        // Hands the loaded order to the return screen. The button only shows when the order's
        // actions include the return action.
        findViewById<View>(R.id.btn_return).setOnClickListener { returnProduct() }

        // Only the id goes to the modify screen, so that screen loads the order again by itself.
        findViewById<View>(R.id.btn_modify).setOnClickListener { SalesOrderModifyActivity.start(this@SalesOrderDetailActivity, sellId) }
    }

    /**
     * Loads the order each time the page loads. bindUntilDestroy ties the request to this
     * activity's lifetime. showPageView gives HttpObserver this activity as its IPageView.
     */
    override fun onLoad() {
        SalesOrderService.detail(sellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun onSucceed(t: SalesOrder?) {
                        // A null body throws instead of drawing an empty page. The field is
                        // assigned before updateView, so invalidateOptionsMenu at the end of
                        // updateView already sees the order.
                        salesOrder = t ?: throw NullPointerException()
                        updateView(t)
                    }

                    override fun showPageView(): IPageView? {
                        return this@SalesOrderDetailActivity
                    }
                })
    }

    /**
     * Requires the order's rounding_type, rounding_method and precision to be non-null, and throws
     * otherwise. Most sections are shown only when their list is non-empty or their amount is
     * non-zero.
     */
    private fun updateView(salesOrder: SalesOrder) {
        val roundingType = salesOrder.rounding_type ?: throw NullPointerException()
        val roundingMethod = salesOrder.rounding_method ?: throw NullPointerException()
        val precision = salesOrder.precision ?: throw NullPointerException()
        // Uses the rounding settings saved with this order, not the current system settings, for
        // the inherited setTypes, for SellKeyboardUtils and for goodsAdapter. The new and copy
        // menu actions later reset these shared settings to the system values.
        setTypes(0, roundingType, roundingMethod, precision)
        SellKeyboardUtils.setCountParam(roundingType, roundingMethod, precision)
        goodsAdapter.setCountParam(roundingType, roundingMethod, precision)

        // Runs before the fields are filled, so on a "success" entry the result dialog, and
        // possibly auto-print, start on the first load.
        initAction(salesOrder)

        (findViewById<View>(R.id.tv_order_state) as TextView).text = salesOrder.statusText
        (findViewById<View>(R.id.tv_order_no) as TextView).text = String.format("单号：%s", salesOrder.order_no)
        // The trace number row shows only when trace_no is not blank. The text is set either way.
        val tvTraceNo = findViewById<View>(R.id.tv_trace_no) as TextView
        tvTraceNo.visibility = if (StringUtils.isNotBlank(salesOrder.trace_no)) View.VISIBLE else View.GONE
        tvTraceNo.text = String.format("流水号：%s", salesOrder.trace_no)
        (findViewById<View>(R.id.tv_create_user_name) as TextView).text = salesOrder.create_user_name

        // The payment-time row appears only for a non-null, non-empty payment_time. This can
        // reverse the VISIBLE that onInit set.
        if (salesOrder.payment_time != null && salesOrder.payment_time != "") {
            (findViewById<View>(R.id.ll_cash_time) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_cash_time) as TextView).text = salesOrder.payment_time

        } else {
            (findViewById<View>(R.id.ll_cash_time) as LinearLayout).visibility = View.GONE
        }
        // Any car_number that is not exactly the empty string, null included, shows the plate row,
        // with its edit arrow hidden. Nothing here hides the row in the other case.
        if ("" != salesOrder.car_number) {
            (findViewById<View>(R.id.vg_license_plate) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_license_plate) as TextView).text = salesOrder.car_number
            (findViewById<View>(R.id.iv_license_plate) as ImageView).visibility = View.GONE

        }
        (findViewById<View>(R.id.tv_employee_value) as ClearTextView).text = salesOrder.sell_user_name
        (findViewById<View>(R.id.et_customer_value) as EditText).setText(salesOrder.custom_name)
        (findViewById<View>(R.id.tv_shop_value) as TextView).text = salesOrder.shop_name

        // Orders that have returns get a tappable row that opens the return list for this sell_id.
        // Otherwise the row is hidden.
        if (salesOrder.isReturn) {
            (findViewById<View>(R.id.vg_return_history) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.vg_return_history) as LinearLayout).setOnClickListener { SalesReturnOrderListActivity.start(this@SalesOrderDetailActivity, salesOrder.sell_id.toString()) }
        } else {
            (findViewById<View>(R.id.vg_return_history) as LinearLayout).visibility = View.GONE
        }

        // Shows the goods header, list and totals only when the order has products. Otherwise all
        // three are hidden.
        if (salesOrder.products.isNotEmpty()) {
            (findViewById<View>(R.id.vg_goods_list_header) as LinearLayout).visibility = View.VISIBLE

            // The settlement-price link needs both at least one agent product and the
            // open-settle-price system setting. The click handler gets the same filtered list.
            val agentList = getGoodsAgentList(salesOrder.products)
            if (agentList.isNotEmpty() && SystemSettingsUtils.isOpenSettlePrice()) {
                (findViewById<View>(R.id.tv_settlement_price) as TextView).visibility = View.VISIBLE
            } else {
                (findViewById<View>(R.id.tv_settlement_price) as TextView).visibility = View.GONE
            }
            (findViewById<View>(R.id.tv_settlement_price) as TextView).text = "设置结算价"
            // The listener is attached even when the link is hidden. It only fires once the link
            // is visible.
            findViewById<View>(R.id.tv_settlement_price).setOnClickListener { SettlementPriceListActivity.start(activity, sellId, agentList) }

            // Changes the order's product objects in place. If before_price is not blank it
            // replaces price; for example, a price of "9.50" with a before_price of "10.00" shows
            // 10.00. The held salesOrder is the same object, so copy and return also see the
            // changed values.
            for (goods in salesOrder.products) {
                if (StringUtils.isNotBlank(goods.before_price)) {
                    goods.price = goods.before_price
                }
                goods.custom_commission = goods.custom_commission_unit_price
            }
            // The read-only goods adapter gets the same order rounding settings as goodsAdapter
            // above.
            val adapter = OrderGoodsNotEditAdapter(salesOrder.products)
            adapter.setCountParam(salesOrder.rounding_type ?: throw NullPointerException(),
                    salesOrder.rounding_method ?: throw NullPointerException(),
                    salesOrder.precision ?: throw NullPointerException())
            (findViewById<View>(R.id.rv_goods) as RecyclerView).adapter = adapter
            (findViewById<View>(R.id.rv_goods) as RecyclerView).layoutManager = LinearLayoutManager(this)
            (findViewById<View>(R.id.rv_goods) as RecyclerView).visibility = View.VISIBLE

            (findViewById<View>(R.id.vg_goods_total_info) as RelativeLayout).visibility = View.VISIBLE

            // The package total is shown as a whole number with a piece unit.
            val amount = NumberUtils.toInt(salesOrder.total_package)
            (findViewById<View>(R.id.tv_goods_total_count) as TextView).text = String.format("总数量：%s件", amount)

            // Converts total_net_weight to the display unit with UnitUtils and shows two decimals
            // plus the unit name; for example, a converted 12.345 shows as 12.35. This local
            // weightUnit hides the inherited one that onInit used for the column headers.
            val totalNetWeight = NumberUtils.toDouble(UnitUtils.getWeightWithUnit(salesOrder.total_net_weight))
            val weightUnit = SystemSettingsUtils.getWeightUnit()
            (findViewById<View>(R.id.tv_goods_total_weight) as TextView).text = String.format("总净重：%1\$.2f%2\$s", totalNetWeight, weightUnit)

            val selling_amount = NumberUtils.toDouble(salesOrder.selling_amount)
            (findViewById<View>(R.id.tv_goods_total_price) as TextView).text = String.format("商品合计：¥%.2f", selling_amount)

            val before_selling_amount = NumberUtils.toDouble(salesOrder.before_selling_amount)
            (findViewById<View>(R.id.tv_goods_original_total_price) as TextView).text = String.format("商品原合计：¥%.2f", before_selling_amount)

            // The discount row shows only for a positive discount_amount. Zero or negative values
            // hide it.
            val discountPrice = NumberUtils.toDouble(salesOrder.discount_amount)
            (findViewById<View>(R.id.tv_goods_discount) as TextView).text = String.format("已优惠：¥%.2f", discountPrice)

            if (discountPrice > 0) {
                (findViewById<View>(R.id.vg_goods_discount_info) as LinearLayout).visibility = View.VISIBLE
            } else {
                (findViewById<View>(R.id.vg_goods_discount_info) as LinearLayout).visibility = View.GONE
            }

        } else {
            (findViewById<View>(R.id.vg_goods_list_header) as LinearLayout).visibility = View.GONE
            (findViewById<View>(R.id.rv_goods) as RecyclerView).visibility = View.GONE
            (findViewById<View>(R.id.vg_goods_total_info) as RelativeLayout).visibility = View.GONE
        }
        // Box (metarials) section, shown only when the order lists boxes. It shows returned count,
        // deposited count and deposit total.
        if (salesOrder.metarials.isNotEmpty()) {
            (findViewById<View>(R.id.vg_box_list_header) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.rv_box) as RecyclerView).visibility = View.VISIBLE
            val adapter = OrderBoxNotEditAdapter(salesOrder.metarials)
            (findViewById<View>(R.id.rv_box) as RecyclerView).layoutManager = LinearLayoutManager(this)
            (findViewById<View>(R.id.rv_box) as RecyclerView).adapter = adapter

            (findViewById<View>(R.id.vg_box_info) as LinearLayout).visibility = View.VISIBLE

            (findViewById<View>(R.id.tv_box_total_return_count) as TextView).text = String.format("退筐数量：%s个", NumberUtils.toInt(salesOrder.total_return_metarial_count))
            (findViewById<View>(R.id.tv_box_total_count) as TextView).text = String.format("押筐数量：%s个", NumberUtils.toInt(salesOrder.total_metarial_count))

            // The deposit total is turned into a whole number and shown without a currency sign,
            // unlike the money totals around it.
            var box_total_price = "" + NumberUtils.toInt(salesOrder.deposit_amount)
            (findViewById<View>(R.id.tv_box_total_price) as TextView).text = String.format("胶筐合计：%s", box_total_price)

        } else {
            (findViewById<View>(R.id.vg_box_list_header) as LinearLayout).visibility = View.GONE
            (findViewById<View>(R.id.rv_box) as RecyclerView).visibility = View.GONE
            (findViewById<View>(R.id.vg_box_info) as LinearLayout).visibility = View.GONE
        }
        // Section for other (advanced) fees, shown only when otherAmount has entries. Its total
        // uses two decimals.
        if (salesOrder.otherAmount.isNotEmpty()) {
            (findViewById<View>(R.id.vg_other_list_header) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.rv_other) as RecyclerView).visibility = View.VISIBLE
            val adapter = OrderOtherNotEditAdapter(salesOrder.otherAmount)
            (findViewById<View>(R.id.rv_other) as RecyclerView).layoutManager = LinearLayoutManager(this)
            (findViewById<View>(R.id.rv_other) as RecyclerView).adapter = adapter

            (findViewById<View>(R.id.vg_other_info) as LinearLayout).visibility = View.VISIBLE
            val other_amount = NumberUtils.toDouble(salesOrder.other_amount)
            (findViewById<View>(R.id.tv_other_total_price) as TextView).text = String.format("垫付费用合计:%.2f", other_amount)

        } else {
            (findViewById<View>(R.id.vg_other_list_header) as LinearLayout).visibility = View.GONE
            (findViewById<View>(R.id.rv_other) as RecyclerView).visibility = View.GONE
            (findViewById<View>(R.id.vg_other_info) as LinearLayout).visibility = View.GONE
        }

        (findViewById<View>(R.id.vg_order_amount) as LinearLayout).visibility = View.VISIBLE
        // The same total fills both the order amount row and the bottom bar at the end of this
        // method.
        val totalAmount = NumberUtils.toDouble(salesOrder.total_amount)
        (findViewById<View>(R.id.tv_order_total_amount) as TextView).text = String.format("¥%.2f", totalAmount)

        val floorAmount = NumberUtils.toDouble(salesOrder.floor_amount)
        (findViewById<View>(R.id.tv_zero) as TextView).text = String.format("已抹零：¥%.2f", floorAmount)
        // Hidden only when the floor amount is exactly 0.0, so a negative value still shows.
        if (floorAmount != 0.0) {
            (findViewById<View>(R.id.tv_zero) as TextView).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.tv_zero) as TextView).visibility = View.GONE
        }

        // The received amount goes into the disabled amount field as two decimals; for example,
        // 100 shows as "100.00".
        val receivedAmount = NumberUtils.toDouble(salesOrder.received_amount)
        (findViewById<View>(R.id.et_order_amount) as ClearEditText).setText(String.format("%.2f", receivedAmount))

        val owedAmount = NumberUtils.toDouble(salesOrder.owed_amount)
        (findViewById<View>(R.id.tv_debt) as TextView).text = String.format("本单欠款：¥%.2f", owedAmount)
        (findViewById<View>(R.id.tv_account) as TextView).text = salesOrder.account_name
        // Maps delivery_status "2" to index 2 and "1" to index 1, and anything else to 0. This
        // matches the item order in showDeliveryDialog, so the dialog opens with the current state
        // checked.
        var deliveryDialogIndex = 0
        if (salesOrder.delivery_status == "2") {
            deliveryDialogIndex = 2
        } else if (salesOrder.delivery_status == "1") {
            deliveryDialogIndex = 1
        }
        selectDeliveryDialogIndex = deliveryDialogIndex
        (findViewById<View>(R.id.tv_delivery) as TextView).text = salesOrder.deliveryStatusText
        (findViewById<View>(R.id.tv_date) as TextView).text = salesOrder.tdate
        (findViewById<View>(R.id.et_note) as EditText).setText(salesOrder.note)

        // Each of these buttons is shown only when the order's actions list contains its action
        // constant.
        if (salesOrder.actions.contains(Constant.SALES_ORDER_DETAIL_ACTION_PUBLISH)) {
            (findViewById<View>(R.id.btn_sales) as Button).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.btn_sales) as Button).visibility = View.GONE
        }
        if (salesOrder.actions.contains(Constant.SALES_ORDER_DETAIL_ACTION_RESERVE)) {
            (findViewById<View>(R.id.btn_pre) as Button).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.btn_pre) as Button).visibility = View.GONE
        }
        if (salesOrder.actions.contains(Constant.SALES_ORDER_DETAIL_ACTION_DRAFT)) {
            (findViewById<View>(R.id.btn_draft) as Button).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.btn_draft) as Button).visibility = View.GONE
        }
        if (salesOrder.actions.contains(Constant.SALES_ORDER_DETAIL_ACTION_RETURN)) {
            (findViewById<View>(R.id.btn_return) as Button).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.btn_return) as Button).visibility = View.GONE
        }
        if (salesOrder.actions.contains(Constant.SALES_ORDER_DETAIL_ACTION_MODIFY)) {
            (findViewById<View>(R.id.btn_modify) as Button).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.btn_modify) as Button).visibility = View.GONE
        }

        // Printing is offered only when the order state is "0".
        if (salesOrder.state == "0") {
            (findViewById<View>(R.id.btn_print) as Button).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.btn_print) as Button).visibility = View.GONE
        }

        (findViewById<View>(R.id.tv_bottom_total_amount) as TextView).text = String.format("¥%.2f", totalAmount)

        // Rebuilds the options menu now that salesOrder is set, so the revoke, new and copy items
        // can appear.
        invalidateOptionsMenu()
    }

    /**
     * Does nothing unless actionFirst is "success". In that case it clears the flag, shows the
     * result dialog, and may start printing.
     */
    private fun initAction(salesOrder: SalesOrder) {
        if ("success" == actionFirst) {
            actionFirst = null
            // The dialog shows the trace number, the number of product lines and the total amount.
            salesOrderNewsResultDialog = SalesOrderNewsResultDialog().newInstance(salesOrder.trace_no, salesOrder.products.size, NumberUtils.toDouble(salesOrder.total_amount))
            salesOrderNewsResultDialog!!.setOnClickListener(object : SalesOrderNewsResultDialog.OnClickListener {
                override fun OnClick(i: Int) {
                    // Choice 1 shares, choice 2 prints, and choice 3 leaves this screen.
                    when (i) {
                        1 -> shareOrder()
                        2 -> judgePrintNum()
                        // A history entry returns to the home screen. Otherwise isNewVersion
                        // decides between just finishing and opening a fresh SalesOrderActivity
                        // before finishing.
                        3 -> if (isHistoryEntry) {
                            HomeActivity.startMainActivity(this@SalesOrderDetailActivity)
                            finish()
                        } else {
                            if (isNewVersion) {
                                finish()
                            } else {
                                startActivity(Intent(activity, SalesOrderActivity::class.java))
                                finish()
                            }
                        }
                    }
                }
            })
            salesOrderNewsResultDialog!!.show(supportFragmentManager, "dialog")

            //获取打印状态是否开启,值为1的时候开启
            if (SpUtils.getString("sp_print_set").equals("1")) {
                // Auto-print starts while the dialog is still on screen. If the user also picks
                // option 2, the whole print chain runs again.
                judgePrintNum()
            }
        }
    }

    /**
     * The share item, id 65, is always added and shown as an icon. Revoke needs "REVOKE" in the
     * order's actions, and new and copy need a loaded order. Before load only share shows, and
     * updateView invalidates the menu to add the rest.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val itemShare = menu.add(Menu.NONE, 65, Menu.NONE, "分享")
        itemShare.setIcon(R.mipmap.ic_share)
        itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        if (salesOrder?.actions?.contains("REVOKE") == true) {
            menu.add(Menu.NONE, MENU_ITEM_REVOKE_ID, Menu.NONE, "撤销")
        }
        if (salesOrder != null) {
            menu.add(Menu.NONE, MENU_ITEM_NEW_ID, Menu.NONE, "新建销售单")
            menu.add(Menu.NONE, MENU_ITEM_COPY_ID, Menu.NONE, "复制销售单")
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_NEW_ID -> {
                // The rounding settings are shared, so they go back to the system values before
                // the next order screen opens. This screen then finishes.
                setTypes(1, null, null, null)
                goodsAdapter.setCountParam(SystemSettingsUtils.getRoundingType()
                        ?: throw NullPointerException(), SystemSettingsUtils.getRoundingMethod()
                        ?: throw NullPointerException(), SystemSettingsUtils.getPrecision()
                        ?: throw NullPointerException())
                SellKeyboardUtils.setCountParam(null, null, null)
                startActivity(Intent(this, SalesOrderActivity::class.java))
                finish()
            }
            MENU_ITEM_COPY_ID -> {
                // Works on a clone, so clearing product ids does not touch the held order. If the
                // clone is null, nothing happens.
                val salesOrder = CloneObjectUtils.cloneObject(salesOrder)
                if (salesOrder != null) {
                    setTypes(1, null, null, null)
                    goodsAdapter.setCountParam(SystemSettingsUtils.getRoundingType()
                            ?: throw NullPointerException(), SystemSettingsUtils.getRoundingMethod()
                            ?: throw NullPointerException(), SystemSettingsUtils.getPrecision()
                            ?: throw NullPointerException())
                    SellKeyboardUtils.setCountParam(null, null, null)
                    // The ids are cleared on a copy, so the held order keeps them for the return
                    // screen. Unlike the new-order action, this activity stays open afterwards.
                    for (product in salesOrder.products) {
                        product.id = null
                    }
                    SalesOrderActivity.startActionForCopy(this, salesOrder)
                }
            }
            MENU_ITEM_REVOKE_ID -> showRevokeDialog()
            65 -> shareOrder()
        }
        // The result of the superclass handler is returned for every item, including the ones
        // handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Passes the held order under "object_sales_order". Its products carry the prices that
     * updateView rewrote.
     */
    private fun returnProduct() {
        val i = Intent(this, SalesReturnOrderActivity::class.java)
        i.putExtra("object_sales_order", salesOrder)
        startActivity(i)
    }

    /**
     * Keeps only products whose isAgent is true, in their original order. An empty input gives an
     * empty list.
     */
    private fun getGoodsAgentList(goodsList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
        for (goods in goodsList) {
            if (goods.isAgent) {
                list.add(goods)
            }
        }
        return list
    }

    /**
     * Revoking happens only after the user confirms. The dialog text warns that stock and finance
     * records are reversed and cannot be restored.
     */
    private fun showRevokeDialog() {
        MaterialDialog.Builder(activity)
                .title("提醒")
                .content("单据撤销将撤销相应的库存、财务，且撤销后不能恢复")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ -> revoke() }
                .show()
    }

    /**
     * On success this screen closes. A null response throws instead of closing, and a progress
     * dialog is shown while the request runs.
     */
    private fun revoke() {
        SalesOrderService.revoke(sellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun onSucceed(t: SalesOrder?) {
                        if (t == null) throw NullPointerException()
                        finish()
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    /**
     * The single-choice dialog opens on selectDeliveryDialogIndex. Picking an item updates the
     * label, the index and deliveryState, then saves at once. Returning true lets the choice
     * stand.
     */
    private fun showDeliveryDialog() {
        MaterialDialog.Builder(this)
                .title("请选择配送状态")
                .items("无", "未配送", "已配送")
                .itemsCallbackSingleChoice(selectDeliveryDialogIndex) { _, _, which, text ->
                    selectDeliveryDialogIndex = which
                    (findViewById<View>(R.id.tv_delivery) as TextView).text = text
                    // Maps the item text back to a status code: "无" is "0", "已配送" is "2", and
                    // anything else, meaning "未配送", is "1". For example, choosing index 2 sets
                    // deliveryState to "2".
                    deliveryState = if (text == "无") {
                        "0"
                    } else if (text == "已配送") {
                        "2"
                    } else {
                        "1"
                    }
                    requestSaveDeliveryStatus()
                    true
                }
                .show()
    }

    private fun requestSaveDeliveryStatus() {
        // Sends the current deliveryState for this order while a progress dialog shows. The label
        // has already changed before this call.
        SalesOrderService.saveDeliveryStatus(sellId, deliveryState)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {

                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    /**
     * Gets the share payload from the server and opens the share sheet. A null payload throws.
     */
    private fun shareOrder() {
        SalesOrderService.shareOrder(sellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun onSucceed(t: ShareOwedOrder?) {
                        t?.let {
                            showShare(it)
                        } ?: throw kotlin.NullPointerException()

                    }
                })
    }

    /**
     * The same share url is used as both the title link and the content link.
     */
    private fun showShare(share: ShareOwedOrder) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        // title标题
        oks.setTitle(share.title)
        // titleUrl标题跳转链接
        oks.setTitleUrl(share.url)
        // text是分享文本
        oks.setText(share.summary)
        // imageUrl是分享图片的网络地址
        oks.setImageUrl(share.img_url)
        // url是分享链接
        oks.setUrl(share.url)
        // 启动分享GUI
        oks.show(this)
    }

    /**
     * Every print trigger goes through here. It only starts the settings fetch, and printing
     * continues in that request's callback.
     */
    private fun judgePrintNum() {
        getPrintSetting()
    }

    /**
     * 获取打印模板设置
     */
    private fun getPrintSetting() {

        // Refreshes the print settings on each print. print() runs only after this request
        // succeeds, and a null entity throws.
        SystemConfigService.getSellPrintSet("1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                    override fun onSucceed(entity: SaleOrderPrintSettingAllEntity?) {
                        printSettingEntities.clear()
                        printSettingEntities.addAll((entity ?: throw NullPointerException()).list)
                        print()
                    }

                    override fun showPageView(): IPageView? {
                        return this@SalesOrderDetailActivity
                    }

                })
    }
    /**
     * Starts the IWoyouService service and binds to it, with BIND_AUTO_CREATE. If no such service
     * is installed, bindService returns false and woyouService stays null.
     */
    fun initSunmi() {
        val connService = object : ServiceConnection {

            override fun onServiceDisconnected(name: ComponentName) {
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)
            }
        }
        val intent = Intent()
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        startService(intent)
        bindService(intent, connService, Context.BIND_AUTO_CREATE)
    }

    /**
     * Picks the print path. Constant.SUNMI_MODE goes to print_sunmi. With no saved printer type,
     * the user is sent to printer settings. Type "A" fetches print content from the server. Any
     * other type goes to print_local.
     */
    private fun print() {
        if (Constant.SUNMI_MODE) {
            print_sunmi()
        } else {
            if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                ToastUtils.show("请选择打印机")
                PrintfSettingActivity.startActivity(this)
            } else if (SpUtils.getString("sp_printer_type").equals("A")) {
                // The server returns the print content as a string. It is kept in printText for the
                // template step and for the reconnect paths in onEventMainThread and
                // onActivityResult.
                PrintService.printSell(sellId, SpUtils.getString("sp_is_merge_goods"), SpUtils.getString("sp_print_batch_set"), SpUtils.getString("sp_print_level_set"), SpUtils.getString("sp_print_source_set"))
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<String>() {
                            override fun onSucceed(t: String?) {
                                // A null response body throws here. Otherwise it replaces
                                // printText before the template type request starts.
                                printText = t!!
                                getPrintTemplateType()
                            }

                            override fun showProgressDialog(): Context? {
                                return activity
                            }
                        })
            } else {
                print_local()
            }
        }
    }

    /**
     * printText holds the last print content fetched. It is shared by getPrintTemplateType, the event
     * handler and the Bluetooth result.
     */
    var printText = ""
    /**
     * Printing continues here only after the server content is in printText. If Bluetooth is off, the
     * user is asked to enable it with request code 4164, and onActivityResult resumes printing
     * using the same printText and isNewTemplate.
     */
    private fun getPrintTemplateType() {
        // The Boolean reply is saved in isNewTemplate before the Bluetooth check, so the
        // enable-Bluetooth path in onActivityResult renders with the same template choice.
        PrintService.printTemplateType
                .compose(ResponseTransformer.transform<Boolean>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Boolean>() {

                    override fun onSucceed(aBoolean: Boolean?) {
                        isNewTemplate = aBoolean!!
                        if (btAdapter!!.isEnabled) {
                            if (isNewTemplate) {
                                // New-template path: the HTML in printText is loaded into the
                                // WebView with BASE_URL as its base. The page passes image data
                                // back through the JSInterface that setWebViewSettings registers,
                                // and testSrc does the printing.
                                setWebViewSettings()
                                findViewById<WebView>(R.id.wv_view).loadDataWithBaseURL(SaasSalesApp.BASE_URL, printText, "text/html", "UTF-8", null)
                            } else {
                                // Old-template path: the text content is printed directly, with no
                                // WebView rendering.
                                PrintManyUtil.printManyYM(activity, printText)
                            }

                        } else {
                            // Bluetooth is off, so the user is asked to enable it.
                            // onActivityResult handles request code 4164 and continues printing
                            // with the same printText.
                            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(enableBtIntent, 4164)
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    /**
     * Fetches the order again with the print options saved in SpUtils: merge goods, batch, level
     * and source.
     */
    private fun print_sunmi() {
        SalesOrderService.detail(
                sellId,
                SpUtils.getString("sp_is_merge_goods"),
                SpUtils.getString("sp_print_batch_set"),
                SpUtils.getString("sp_print_level_set"),
                SpUtils.getString("sp_print_source_set")
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun onSucceed(salesOrder: SalesOrder?) {
                    }
                })
    }

    /**
     * Same detail request and print options as print_sunmi. This one shows a progress dialog while
     * it runs.
     */
    private fun print_local() {
        SalesOrderService.detail(
                sellId,
                SpUtils.getString("sp_is_merge_goods"),
                SpUtils.getString("sp_print_batch_set"),
                SpUtils.getString("sp_print_level_set"),
                SpUtils.getString("sp_print_source_set")
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(salesOrder: SalesOrder?) {
                    }
                })
    }

    // 打印新模板
    var printYMBase64Data = ""
    /**
     * EventBus delivers posted Event objects here on the main thread, because of the
     * onEventMainThread naming. Only msg 296 and 305 are handled.
     */
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                val printer_address: String = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                // With no saved printer address, printing cannot continue, so the printer settings
                // screen opens.
                if (printer_address == null || "" == printer_address) {
                    PrintfSettingActivity.startActivity(this)
                } else {
                    PrintYMHelper().connect1(activity, printer_address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            // After reconnecting, the new template prints the saved base64 image
                            // without reloading the WebView. The old template prints printText
                            // again.
                            if (isNewTemplate) {
                                PrintManyUtil.printManyYMImage(this@SalesOrderDetailActivity, printYMBase64Data)
                            } else {
                                PrintManyUtil.printManyYM(this@SalesOrderDetailActivity, printText)
                            }
                        }
                    })
                }
            }
            305 -> {
                // Clears the saved printer address before opening printer settings, so the next
                // 296 or Bluetooth result goes back to settings until an address is chosen.
                SpUtils.put(Constant.SP_PRINTER_ADDRESS, "")
                PrintfSettingActivity.startActivity(this)
            }
        }
    }

    /**
     * Reacts only when the saved printer type is "B". For any state other than 1 it shows a
     * connection-failed toast, posted through runOnUiThread so it runs on the main thread whatever
     * thread calls back.
     */
    override fun printerObserverCallback(obj: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
        } else if (SpUtils.getString("sp_printer_type") != "B") {
        } else {
            runOnUiThread(Runnable {
                if (state != 1) {    //未连接
                    ToastUtils.show("连接失败")
                }
            })
        }
    }

    override fun printerReadMsgCallback(obj: PrinterInterface<*>?, data: ByteArray?) {

    }

    /**
     * Only request 4164 is handled. On RESULT_OK it reconnects to the saved address and continues
     * printing; otherwise it shows a failure toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            4164 -> if (Activity.RESULT_OK == resultCode) {
                // 如果打开，则连接蓝牙打印机
                val printer_address: String = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                if (printer_address == null || "" == printer_address) {
                    PrintfSettingActivity.startActivity(this)
                } else {
                    PrintYMHelper().connect1(activity, printer_address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            // Unlike the event handler, the new template reloads the HTML here. On
                            // this path no image has come back from the page yet.
                            if (isNewTemplate) {
                                setWebViewSettings()
                                findViewById<WebView>(R.id.wv_view).loadDataWithBaseURL(SaasSalesApp.BASE_URL, printText, "text/html", "UTF-8", null)
                            } else {
                                PrintManyUtil.printManyYM(this@SalesOrderDetailActivity, printText)
                            }
                        }
                    })
                }

            } else {
                ToastUtils.show(R.string.open_bt_faile)
            }
        }
    }

    /**
     * Registered under the name "android". Page JavaScript can call testSrc to hand the rendered
     * print image back to the app.
     */
    private inner class JSInterface {

        @SuppressLint("CheckResult")
        @JavascriptInterface
        fun testSrc(base64Data: String) {
            // JavaScript-bridge calls arrive off the main thread. observeOn moves the work to the
            // main thread before the field is written and printing starts.
            Observable.just(base64Data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Kept so that an Event with msg 296 can print the same image again after
                        // a reconnect, without rendering again.
                        printYMBase64Data = it
                        PrintManyUtil.printManyYMImage(this@SalesOrderDetailActivity, printYMBase64Data)
                    }

        }
    }

    /**
     * Runs before each new-template HTML load. It turns on JavaScript and registers the
     * JSInterface bridge, so the page can return image data.
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
    private fun setWebViewSettings() {

        val webSettings = (findViewById<View>(R.id.wv_view) as WebView).settings

        webSettings.useWideViewPort = true //设置此属性，可任意比例缩放。
        webSettings.loadWithOverviewMode = true //缩放至屏幕的大小

        //设置WebView属性，能够执行Javascript脚本
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        findViewById<WebView>(R.id.wv_view).addJavascriptInterface(JSInterface(), "android") //注册供页面回传图片数据的JS接口

        webSettings.setSupportZoom(true)     //设置是否支持缩放
        (findViewById<View>(R.id.wv_view) as WebView).settings.blockNetworkImage = false
        // mixedContentMode exists only from API 21 on, so the check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = 0
        }
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    }
    override fun onStart() {
        super.onStart()
        // Paired with the remove in onStop, so printerObserverCallback fires only while the
        // activity is started.
        PrinterObserverManager.getInstance().add(this)//monitoring bluetooth connection status
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register in onInit, so no Event
        // reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {

        /**
         * Menu item ids. The share item uses the separate literal 65, so every id in the menu is
         * distinct.
         */
        const val MENU_ITEM_NEW_ID = 60
        const val MENU_ITEM_COPY_ID = 61
        const val MENU_ITEM_PRINT_ID = 62
        const val MENU_ITEM_DELETE_ID = 63
        const val MENU_ITEM_REVOKE_ID = 64

        /**
         * Plain entry without "intent_action", so initAction shows no result dialog and starts no
         * auto-print.
         */
        fun start(context: Context, sellId: String, isNews: Boolean, isHistoryEntry: Boolean) {
            val intent = Intent(context, SalesOrderDetailActivity::class.java)
            intent.putExtra("sellId", sellId)
            intent.putExtra("onject_is_new", isNews)
            intent.putExtra("object_is_history_entry", isHistoryEntry)
            context.startActivity(intent)
        }

        /**
         * Entry used after an order is created. The "success" action makes initAction show the
         * result dialog on the first load and possibly auto-print.
         */
        fun startActionForSuccess(context: Context, sellId: String, isNews: Boolean, isHistoryEntry: Boolean) {
            val intent = Intent(context, SalesOrderDetailActivity::class.java)
            intent.putExtra("sellId", sellId)
            intent.putExtra("intent_action", "success")
            intent.putExtra("onject_is_new", isNews)
            intent.putExtra("object_is_history_entry", isHistoryEntry)
            context.startActivity(intent)
        }
    }
}
