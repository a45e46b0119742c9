/*
 * Shows an existing sales order draft so it can be edited and finished. It loads the draft from
 * SalesOrderService using the sellId from the launching intent, then fills the inherited
 * SalesOrderActivity form with its goods, boxes, other fees, amounts and rounding settings. onInit
 * switches the parent layout into draft mode, and onLoad fetches the detail. updateView then
 * copies the detail into the views and into the parent's shared fields (customer, warehouse,
 * employee, rounding), which buildSalesOrder reads back. Printing is a chain of requests:
 * judgePrintNum fetches print settings, print picks a route by mode and stored printer type, and
 * the "A" route either prints text directly or renders HTML whose page returns an image through
 * JSInterface. Printer events reach the screen through EventBus (registered in onInit,
 * unregistered in onDestroy) and PrinterObserverManager (added in onStart, removed in onStop).
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.EditText

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.listener.OnNoRepeatItemClickListener
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNewsResultDialog
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsDraftAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils2
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import de.greenrobot.event.EventBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_sales_order.*

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * Implements PrinterObserver, so it gets connection state from the printer library only between
 * onStart and onStop. updateView pushes rounding parameters into the static SellKeyboardUtils
 * helpers, and onDestroy resets them again.
 */
open class SalesOrderDraftActivity() : SalesOrderActivity(), PrinterObserver {
    /**
     * Holds the order last returned by onLoad. It stays null until the first detail request
     * succeeds, so the copy and delete menu items do nothing before then. buildSalesOrder
     * dereferences it and needs that load first.
     */
    protected var salesOrder: SalesOrder? = null
    /**
     * Read from the "onject_is_new" extra. It is used only when the result dialog's third button
     * is pressed outside a history entry: true just finishes, false opens a fresh
     * SalesOrderActivity first.
     */
    private var isNewVersion = false
    /**
     * Set to "success" only by startActionForSuccess. initAction resets it to null after showing
     * the result dialog, so a later updateView does not show the dialog again.
     */
    var actionFirst: String? = null
    var salesOrderNewsResultDialog: SalesOrderNewsResultDialog? = null
    /**
     * Refilled from the print-setting response on each print request. It is cleared first so that
     * repeated prints do not pile up duplicate entries.
     */
    var printSettingEntities: ArrayList<SaleOrderPrintSettingEntity> = ArrayList()
    var is_modify = 1

    fun setIsModify(is_modify: Int) {
        this.is_modify = is_modify
    }
    override fun getToolbarTitle(): CharSequence = "销售单明细"

    /**
     * Reads the launch extras before any request is made, because every later service call uses
     * sellId. It then switches the parent layout to draft mode by showing the editable rows and
     * the draft, pre and sales buttons.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        EventBus.getDefault().register(this)
        actionFirst = intent.getStringExtra("intent_action")
        isNewVersion = intent.getBooleanExtra("onject_is_new", false)
        isHistoryEntry = intent.getBooleanExtra("object_is_history_entry", false)
        // sellId identifies the draft in the detail, share, delete and print requests.
        sellId = intent.getStringExtra(Constant.INTENT_OBJECT_ID)
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        isLoad = 0
        // Scrolls the customer row into view whenever its field gains focus. This also covers the
        // requestFocus call in updateView, so the loaded customer is on screen after a load.
        et_customer_value.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                scroll.smoothScrollTo(0, vg_customer.top)
            }
        }
        btn_customer_value.visibility = View.VISIBLE
        iv_delete.visibility = View.VISIBLE
        vg_header.visibility = View.VISIBLE
        vg_employee.visibility = View.VISIBLE
        vg_warehouse.visibility = View.VISIBLE
        tv_goods_tare.visibility = View.VISIBLE
        // Replaces the parent's goods adapter with the draft variant built on the same goodsList.
        // Later changes to goodsList in updateView show up through notifyDataSetChanged.
        goodsAdapter = OrderGoodsDraftAdapter(goodsList)
        // Tapping a row calls requestUpdateStock for that position. The no-repeat listener base
        // class is used instead of a plain click listener.
        goodsAdapter!!.setOnItemClickListener(object : OnNoRepeatItemClickListener() {
            override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // 更新库存
                requestUpdateStock(position)
            }
        })
        goodsAdapter!!.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the delete icon inside a row is handled. After the item is removed,
                // initGoodsView runs again on the shortened list.
                if (view!!.id == R.id.iv_delete) {
                    goodsAdapter!!.remove(position)
                    initGoodsView()
                }
            }
        })
        rv_goods.adapter = goodsAdapter
        vg_box.visibility = View.VISIBLE
        vg_other.visibility = View.VISIBLE
        btn_zero.visibility = View.VISIBLE
        vg_date.visibility = View.VISIBLE
        // Print, return and delete buttons are hidden in draft mode. btn_delete still gets the
        // confirm listener below, and deletion is also reachable from menu item 63.
        btn_print.visibility = View.GONE
        btn_return.visibility = View.GONE
        btn_delete.visibility = View.GONE
        btn_draft.visibility = View.VISIBLE
        btn_pre.visibility = View.VISIBLE
        btn_sales.visibility = View.VISIBLE
        btn_delete.setOnClickListener {
            showDeleteDialog()
        }
    }

    /**
     * Takes the parent's goods dialog and makes its tare row and tare field visible. Tare entry is
     * the only addition this screen makes to editing a goods line.
     */
    override fun showDialogForGoods(salesOrderItem: GoodsItem, stock: Stock): Dialog {
        val dialog = super.showDialogForGoods(salesOrderItem, stock)
        val vg_tare = dialog.findViewById<ViewGroup>(R.id.vg_tare)
        val et_tare = dialog.findViewById<EditText>(R.id.et_tare)
        vg_tare.visibility = View.VISIBLE
        et_tare.visibility = View.VISIBLE
        return dialog
    }

    /**
     * Same tare reveal as the two-argument overload, applied to the variant that also passes type.
     */
    override fun showDialogForGoods(salesOrderItem: GoodsItem, stock: Stock, type: Int): Dialog {
        val dialog = super.showDialogForGoods(salesOrderItem, stock, type)
        val vg_tare = dialog.findViewById<ViewGroup>(R.id.vg_tare)
        val et_tare = dialog.findViewById<EditText>(R.id.et_tare)
        vg_tare.visibility = View.VISIBLE
        et_tare.visibility = View.VISIBLE
        return dialog
    }

    /**
     * The IDs added here (60 to 63 and 65) are the ones matched in onOptionsItemSelected. Only the
     * share item shows as an action icon; the rest go to the overflow menu. invalidateOptionsMenu
     * in updateView rebuilds the menu once the order is loaded.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        var menuItem = menu.add(Menu.NONE, 65, 0, "分享")
        menuItem.setIcon(R.mipmap.ic_share)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(Menu.NONE, 60, 0, "新建销售单")
        menu.add(Menu.NONE, 61, 0, "复制销售单")
        menu.add(Menu.NONE, 62, 0, "打印草稿单")
        menu.add(Menu.NONE, 63, 0, "删除草稿单")
        return true
    }

    /**
     * Every branch returns true, and so does the fall-through, so no selection is ever passed on
     * to the superclass. Item 60 opens a blank SalesOrderActivity and closes this draft. Items 61
     * and 63 do nothing until salesOrder is loaded. Item 62 starts the print chain.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            60 -> {
                startActivity(Intent(this, SalesOrderActivity::class.java))
                finish()
                return true
            }
            61 -> {
                if (salesOrder != null) {
                    startActionForCopy(this, salesOrder!!)
                }
                return true
            }
            62 -> {
                judgePrintNum()
                return true
            }
            63 -> {
                if (salesOrder != null) {
                    showDeleteDialog()
                }
                return true
            }
            65 -> {
                shareOrder()
                return true
            }
            // The home arrow goes through onBackPressed, so the same unsaved-goods confirmation
            // applies.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return true
    }

    /**
     * Fetches the order detail for sellId. bindUntilDestroy ties the request to this screen's
     * lifetime, and showPageView hands this activity to HttpObserver as the IPageView.
     */
    override fun onLoad() {
        super.onLoad()
        SalesOrderService.detail(sellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun onSucceed(t: SalesOrder?) {
                        // Keeps the loaded order for the menu actions and for buildSalesOrder
                        // before filling the views.
                        salesOrder = t!!
                        updateView(t)
                    }

                    override fun showPageView(): IPageView {
                        return this@SalesOrderDraftActivity
                    }
                })
    }

    /**
     * Copies a loaded order into the views and the parent's state. The rounding parameters go
     * first, to setTypes, both keyboard helpers and the goods adapter, before goodsList is filled.
     * The !! operators require the order to carry rounding_type, rounding_method and precision.
     */
    private fun updateView(salesOrder: SalesOrder) {
        //小数位 销售舍入方式  精度 回显
        setTypes(0, salesOrder.rounding_type!!, salesOrder.rounding_method!!, salesOrder.precision!!)
        // type 0 and the three rounding values are also stored in parent fields, so that
        // buildSalesOrder can send them back with the order.
        type = 0
        rounding_type = salesOrder.rounding_type
        rounding_method = salesOrder.rounding_method
        precision = salesOrder.precision
        //商品添加数量键盘计算规则  自定义
        SellKeyboardUtils.setCountParam(salesOrder.rounding_type!!, salesOrder.rounding_method!!, salesOrder.precision!!)
        SellKeyboardUtils2.setCountParam(salesOrder.rounding_type!!, salesOrder.rounding_method!!, salesOrder.precision!!)
        goodsAdapter!!.setCountParam(salesOrder.rounding_type!!, salesOrder.rounding_method!!, salesOrder.precision!!)
        // initAction may show the success dialog and start printing. initSunmi starts and binds
        // the printer service again each time updateView runs.
        initAction(salesOrder)
        initSunmi()
        tv_order_state.setText(salesOrder.statusText)
        tv_order_no.text = "单号：%s".format(salesOrder.order_no)
        tv_trace_no.visibility = if (StringUtils.isNotBlank(salesOrder.trace_no)) View.VISIBLE else View.GONE
        tv_trace_no.text = "流水号：%s".format(salesOrder.trace_no)
        tv_create_user_name.text = salesOrder.create_user_name
        employee = Employee(salesOrder.sell_user_id, salesOrder.sell_user_name)
        tv_employee_value.text = salesOrder.sell_user_name
        // For any custom_name other than the literal "顾客", the licence-plate row is shown with
        // car_number. For "顾客" its visibility is left as it was.
        if ("顾客" != salesOrder.custom_name) {
            vg_license_plate.visibility = View.VISIBLE
            tv_license_plate.setText(salesOrder.car_number)
        }
        // A one-entry customList is built from the order's customer id and name, so the customer
        // field has a matching entry without a search.
        customer = Customer()
        customer.custom_id = salesOrder.custom_id
        customer.name = salesOrder.custom_name
        customList.clear()
        customList.add(customer)
        // on_custom_search_enable is false only while setText and the cursor move below run, and
        // is set back to true straight after.
        on_custom_search_enable = false
        et_customer_value.requestFocus()
        et_customer_value.setText(salesOrder.custom_name)
        //光标移到末尾
        et_customer_value.setSelection(et_customer_value.text.length)
        on_custom_search_enable = true
        warehouse = Warehouse(salesOrder.warehouse_id, salesOrder.warehouse_name)
        tv_warehouse_value.text = salesOrder.warehouse_name
        if (!salesOrder.products.isEmpty()) {
            vg_goods_list_header.visibility = View.VISIBLE
            tv_goods_weight.text = "重量(%s)".format(weightUnit)
            tv_goods_tare.text = "去皮(%s)".format(weightUnit)
            // A non-blank before_price replaces price for each product, and custom_commission is
            // taken from custom_commission_unit_price. Example: before_price "12.00" with price
            // "10.80" gives price "12.00"; a blank before_price keeps "10.80".
            for (item in salesOrder.products) {
                if (StringUtils.isNotBlank(item.before_price)) {
                    item.price = item.before_price
                }
                item.custom_commission = item.custom_commission_unit_price
            }
            goodsList.clear()
            goodsList.addAll(salesOrder.products)
            goodsAdapter!!.notifyDataSetChanged()
            rv_goods.visibility = View.VISIBLE
            vg_goods_total_info.visibility = View.VISIBLE
            // The count, weight and money totals come from the order's own summary fields, not
            // from adding up goodsList.
            val totalCount = NumberUtils.toInt(salesOrder.total_package)
            tv_goods_total_count.text = "总数量：%s件".format(totalCount)
            val totalWeight = NumberUtils.toDouble(UnitUtils.getWeightWithUnit(salesOrder.total_net_weight))
            // The format prints the net weight with two decimals followed by the unit. Example:
            // 12.5 with unit "kg" gives "总净重：12.50kg".
            tv_goods_total_weight.text = "总净重：%1\$.2f%2\$s".format(totalWeight, SystemSettingsUtils.getWeightUnit())
            val totalPrice = NumberUtils.toDouble(salesOrder.selling_amount)
            tv_goods_total_price.text = "商品合计：¥%.2f".format(totalPrice)
            val originalPrice = NumberUtils.toDouble(salesOrder.before_selling_amount)
            tv_goods_original_total_price.text = "商品原合计：¥%.2f".format(originalPrice)
            discountPrice = NumberUtils.toDouble(salesOrder.discount_amount)
            // The percent discount is copied only when the current discount type is the percent
            // type; otherwise only the amount in discountPrice is used.
            if (discountType == discountTypePercent) {
                discountPercent = salesOrder.discountValue
            }
            tv_goods_discount.text = "已优惠：¥%.2f".format(discountPrice)
            // The discount row is shown only for a positive discount. Zero or a negative amount
            // hides it.
            vg_goods_discount_info.visibility = if (discountPrice > 0) View.VISIBLE else View.GONE
            initGoodsView()
        } else {
            vg_goods_list_header.visibility = View.GONE
            rv_goods.visibility = View.GONE
            vg_goods_total_info.visibility = View.GONE
        }
        //箱子
        if (!salesOrder.metarials.isEmpty()) {
            vg_box_list_header.visibility = View.VISIBLE
            boxList.clear()
            boxList.addAll(salesOrder.metarials)
            boxAdapter!!.notifyDataSetChanged()
            vg_box_info.visibility = View.VISIBLE
            initBoxView()
        } else {
            vg_box_list_header.visibility = View.GONE
            rv_box.visibility = View.GONE
            vg_box_info.visibility = View.GONE
        }
        //其它费用
        if (!salesOrder.otherAmount.isEmpty()) {
            vg_other_list_header.visibility = View.VISIBLE
            rv_other.visibility = View.VISIBLE
            otherList.clear()
            otherList.addAll(salesOrder.otherAmount)
            otherAdapter!!.notifyDataSetChanged()
            vg_other_info.visibility = View.VISIBLE
            val otherAmount = NumberUtils.toDouble(salesOrder.other_amount)
            tv_other_total_price.text = "垫付费用合计:%.2f".format(otherAmount)
            initOtherView()
        } else {
            vg_other_list_header.visibility = View.GONE
            rv_other.visibility = View.GONE
            vg_other_info.visibility = View.GONE
        }
        vg_order_amount.visibility = View.VISIBLE
        val totalAmount = NumberUtils.toDouble(salesOrder.total_amount)
        tv_order_total_amount.text = "¥%.2f".format(totalAmount)
        // zero holds floor_amount. tv_zero is shown for any non-zero value, so 0.00 hides it and
        // 1.50 shows "已抹零：¥1.50".
        zero = NumberUtils.toDouble(salesOrder.floor_amount)
        tv_zero.text = "已抹零：¥%.2f".format(zero)
        if (zero != 0.0) tv_zero.visibility = View.VISIBLE else tv_zero.visibility = View.GONE
        orderAmount = NumberUtils.toDouble(salesOrder.received_amount)
        // When custom_id is "0", the received amount is locked, prefilled with the full total, and
        // the debt shows 0. Example: total_amount 150 gives "150.00". Any other custom_id can edit
        // the field, which starts from received_amount, and shows owed_amount as debt.
        et_order_amount.isEnabled = salesOrder.custom_id != "0"
        btn_total_amount.visibility = if (salesOrder.custom_id != "0") View.VISIBLE else View.GONE
        if (salesOrder.custom_id == "0") {
            et_order_amount.setText("%.2f".format(totalAmount))
            //本单欠款：0
            tv_debt.text = "本单欠款：0"
        } else {
            val debt = NumberUtils.toDouble(salesOrder.owed_amount)
            tv_debt.text = "本单欠款：¥%.2f".format(debt)
            et_order_amount.setText("%.2f".format(orderAmount))
        }
        // A null chooseList becomes an empty list. Two or more entries set account to id "-2" with
        // an empty name; one or none leaves account unchanged.
        chooseList = salesOrder.chooseList ?: ArrayList()
        //收款明细
        if (chooseList.isNotEmpty() && chooseList.size >= 2) {
            account = Account("-2", "")
        }
        tv_account.text = salesOrder.account_name
        //配送单
        deliveryState = salesOrder.delivery_status
        // delivery_status "2" maps to dialog index 1, "1" maps to 2, and anything else, including
        // null, maps to 0.
        selectDeliveryDialogIndex = if (salesOrder.delivery_status == "2") 1 else if (salesOrder.delivery_status == "1") 2 else 0
        tv_delivery.text = salesOrder.deliveryStatusText
        tv_date.text = salesOrder.tdate
        et_note.setText(salesOrder.note)
        tv_bottom_total_amount.text = "¥%.2f".format(totalAmount)
        invalidateOptionsMenu()
    }

    /**
     * Acts only when the screen was opened through startActionForSuccess. The result dialog shows
     * the trace number, the product count and the total. Button 1 shares, button 2 prints, and
     * button 3 leaves: to home for a history entry, otherwise by finishing or by opening a blank
     * order depending on isNewVersion.
     */
    private fun initAction(salesOrder: SalesOrder) {
        if ("success" == actionFirst) {
            actionFirst = null
            //显示结果dialog
            salesOrderNewsResultDialog = SalesOrderNewsResultDialog()
                    .newInstance(salesOrder.trace_no, salesOrder.products.size, NumberUtils.toDouble(salesOrder.total_amount))
            salesOrderNewsResultDialog!!.setOnClickListener(object : SalesOrderNewsResultDialog.OnClickListener {
                override fun OnClick(i: Int) {
                    when (i) {
                        1 -> shareOrder()
                        2 -> judgePrintNum()
                        3 -> if (!isHistoryEntry) {
                            if (isNewVersion) {
                                finish()
                            } else {
                                val intent = Intent(activity,
                                        SalesOrderActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        } else {
                            HomeActivity.startMainActivity(this@SalesOrderDraftActivity)
                            finish()
                        }
                    }
                }
            })
            salesOrderNewsResultDialog!!.show(supportFragmentManager, "dialog")
            // When the stored "sp_print_set" is "1", printing starts immediately alongside the
            // dialog, without waiting for button 2.
            if (SpUtils.getString("sp_print_set").equals("1")) {
                judgePrintNum()
            }

        }

    }

    /**
     * Builds the parent's order, then ties it to this draft: the same sell_id, and the original
     * tdate from the loaded order. Rounding fields from this screen replace the parent's values
     * only when all three are non-null. Requires onLoad to have succeeded, because this.salesOrder
     * is dereferenced.
     */
    override fun buildSalesOrder(isMultipleAccount: Boolean): SalesOrder {
        val salesOrder = super.buildSalesOrder(isMultipleAccount)
        salesOrder.sell_id = sellId
        salesOrder.tdate = this.salesOrder!!.tdate
        if (rounding_type != null && rounding_method != null && precision != null) {
            salesOrder.rounding_type = rounding_type
            salesOrder.rounding_method = rounding_method
            salesOrder.precision = precision
        }
        return salesOrder
    }


    /**
     * Returns false for the parent's isOpenResumeLoad check, so this screen loads the order only
     * through onLoad.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }


    /**
     * Asks the server for share content for sellId and opens the share panel with it. Used by menu
     * item 65 and by result-dialog button 1.
     */
    fun shareOrder() {
        SalesOrderService.shareOrder(sellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun onSucceed(t: ShareOwedOrder?) {
                        showShare(t!!)
                    }
                })
    }

    /**
     * The same share.url is used as both the title link and the shared link. SSO login during
     * authorisation is turned off before the panel opens.
     */
    private fun showShare(share: ShareOwedOrder) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(share.title)
        // titleUrl是标题的网络链接
        oks.setTitleUrl(share.url)
        // text是分享文本
        oks.setText(share.summary)
        //分享网络图片
        oks.setImageUrl(share.img_url)
        oks.setUrl(share.url)
        // 启动分享GUI
        oks.show(this)
    }


    /**
     * Only the positive button calls requestDelete; cancelling leaves the draft untouched.
     */
    private fun showDeleteDialog() {
        MaterialDialog.Builder(activity)
                .title("提醒")
                .content("是否删除销售单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        requestDelete()
                    }
                }).show()
    }

    /**
     * Only onSucceed is overridden, so the screen closes only after the server confirms the
     * delete. The progress dialog is attached to this activity.
     */
    private fun requestDelete() {
        SalesOrderService.delete(sellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return this@SalesOrderDraftActivity.activity
                    }

                    override fun onSucceed(t: Any?) {
                        finish()
                    }
                })
    }

    /**
     * With no goods the screen closes at once. Otherwise a confirmation is shown. Both routes end
     * in superBackPressed rather than calling this override again.
     */
    override fun onBackPressed() {
        if (goodsList.isEmpty()) {
            superBackPressed()
        } else {
            showExitDialog()
        }
    }

    private fun showExitDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否退出？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        superBackPressed()
                    }
                }).show()
    }

    /**
     * Every print request starts here. It only fetches the print settings, and their arrival then
     * calls print.
     */
    fun judgePrintNum() {
        getPrintSetting()
    }

    /**
     * The settings list is replaced before print runs, so print always works with the latest
     * response.
     */
    private fun getPrintSetting() {
        SystemConfigService.getSellPrintSet("1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {

                    override fun onSucceed(entity: SaleOrderPrintSettingAllEntity?) {
                        printSettingEntities.clear()
                        printSettingEntities.addAll(entity!!.list)
                        print()
                    }

                    override fun showPageView(): IPageView {
                        return this@SalesOrderDraftActivity
                    }
                })
    }


    /**
     * Chooses one of four routes. SUNMI_MODE uses print_sunmi. An empty or null stored printer
     * type shows a toast and opens the printer settings. Type "A" asks the server for the print
     * text. Any other type uses print_local.
     */
    private fun print() {
        if (Constant.SUNMI_MODE) {
            print_sunmi()
        } else {
            if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                ToastUtils.show("请选择打印机")
                PrintfSettingActivity.startActivity(this)
            } else if (SpUtils.getString("sp_printer_type").equals("A")) {
                // Passes the stored merge, batch, level and source preferences. This call has no
                // ResponseTransformer step, and its String result is kept in printText for both
                // the text and WebView routes.
                PrintService.printSell(sellId, SpUtils.getString("sp_is_merge_goods"), SpUtils.getString("sp_print_batch_set"),
                        SpUtils.getString("sp_print_level_set"), SpUtils.getString("sp_print_source_set")).compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<String>() {
                            override fun showProgressDialog(): Context {
                                return this@SalesOrderDraftActivity.activity
                            }

                            override fun onSucceed(t: String?) {
                                printText = t!!
                                getPrintTemplateType()
                            }
                        })
            } else {
                print_local()
            }
        }
    }

    /**
     * isNewTemplate is stored before the Bluetooth check, so the 296 event and onActivityResult
     * can later choose the same route. When Bluetooth is off, the enable request uses code 4164,
     * which onActivityResult matches to carry on printing.
     */
    private fun getPrintTemplateType() {
        PrintService.getPrintTemplateType().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Boolean?>() {
                    override fun showProgressDialog(): Context {
                        return this@SalesOrderDraftActivity.activity
                    }

                    override fun onSucceed(aBoolean: Boolean?) {
                        // With the new template the HTML is rendered in the WebView, and the page
                        // hands back an image through JSInterface.testSrc for printing. The old
                        // template prints printText directly.
                        isNewTemplate = aBoolean!!
                        if (btAdapter!!.isEnabled) {
                            //是否新模板
                            if (isNewTemplate) {
                                setWebViewSettings()
                                wv_view.loadDataWithBaseURL(SaasSalesApp.BASE_URL, printText, "text/html", "UTF-8", null)
                            } else {
                                PrintManyUtil.printManyYM(activity, printText)
                            }
                        } else {
                            // Bluetooth is off, ask to enable it
                            val enableBTIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(enableBTIntent,
                                    4164)
                        }
                    }
                })
    }

    private fun print_local() {
        SalesOrderService.detail(sellId, SpUtils.getString("sp_is_merge_goods"), SpUtils.getString("sp_print_batch_set"),
                SpUtils.getString("sp_print_level_set"), SpUtils.getString("sp_print_source_set")).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context {
                        return this@SalesOrderDraftActivity.activity
                    }

                    override fun onSucceed(salesOrder: SalesOrder?) {
                    }
                })
    }

    /**
     * Starts and binds the IWoyouService AIDL service by an explicit package and action.
     * woyouService holds the interface once connected and is set back to null when the connection
     * drops. Each call creates a new ServiceConnection.
     */
    public fun initSunmi() {
        var connService: ServiceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)
            }
        }
        val intent = Intent()
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService")
        startService(intent)
        bindService(intent, connService, Context.BIND_AUTO_CREATE)
    }

    private fun print_sunmi() {
        SalesOrderService.detail(sellId, SpUtils.getString("sp_is_merge_goods"), SpUtils.getString("sp_print_batch_set"),
                SpUtils.getString("sp_print_level_set"), SpUtils.getString("sp_print_source_set")).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun onSucceed(salesOrder: SalesOrder?) {
                    }
                })
    }

    /**
     * EventBus delivers Event here on the main thread because of the onEventMainThread method
     * name. For msg 296 with a stored printer address, it connects through connect1 and prints the
     * last WebView image or printText, depending on isNewTemplate. Without an address, or for msg
     * 305 after clearing the address, it opens the printer settings. Other msg values are ignored.
     */
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                //打印
                val address = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                if (address != null && "" != address) {
                    val ymHelper = PrintYMHelper()
                    ymHelper.connect1(activity, address,
                            true,
                            object : PrintYMHelper.ConnectSuccessListener {
                                override fun OnSuccess() {
                                    if (isNewTemplate) {
                                        // Prints the image most recently delivered by
                                        // JSInterface.testSrc.
                                        PrintManyUtil.printManyYMImage(this@SalesOrderDraftActivity, printYMBase64Data!!)
                                    } else {
                                        PrintManyUtil.printManyYM(this@SalesOrderDraftActivity, printText)
                                    }
                                }

                            })
                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            }
            305 -> {
                SpUtils.put(Constant.SP_PRINTER_ADDRESS, "")
                PrintfSettingActivity.startActivity(this)
            }
        }
    }

    /**
     * Reacts only when the stored printer type is exactly "B". The toast is posted with
     * runOnUiThread so that it runs on the main thread whatever thread the printer library calls
     * from. Any state other than 1 reports "连接失败".
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        if (!SpUtils.getString("sp_printer_type").equals("B")) {
            return
        }
        runOnUiThread(object : Runnable{
            override fun run() {
                if (state != 1) {
                    ToastUtils.show("连接失败")
                }

            }
        })
    }

    override fun printerReadMsgCallback(p0: PrinterInterface<*>?, p1: ByteArray?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the Bluetooth enable request from getPrintTemplateType. On success it connects
        // as the 296 event does, and the new template renders printText in the WebView to print.
        if (requestCode == 4164) {
            if (resultCode == Activity.RESULT_OK) {
                        val address = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                        // Without a stored address, the printer settings screen opens instead, the
                        // same as in the 296 event.
                        if (address != null && "" != address) {

                            val ymHelper = PrintYMHelper()
                            ymHelper.connect1(activity, address,
                                    true,
                                    object : PrintYMHelper.ConnectSuccessListener {
                                        override fun OnSuccess() {
                                            if (isNewTemplate) {
                                                setWebViewSettings()
                                                wv_view.loadDataWithBaseURL(SaasSalesApp.BASE_URL, printText, "text/html", "UTF-8", null)
                                            } else {
                                                PrintManyUtil.printManyYM(this@SalesOrderDraftActivity, printText)
                                            }
                                        }

                                    })
                        } else {
                            PrintfSettingActivity.startActivity(this)
                        }
                    } else {
                         ToastUtils.show(R.string.open_bt_faile)
                    }
            }

    }

    /**
     * Prepares wv_view to render the print HTML. JavaScript is enabled because the page calls back
     * through the "android" interface. Wide viewport with overview mode fits the page to the view,
     * and mixed content is allowed on API 21 and above. It runs before each loadDataWithBaseURL,
     * so the interface is registered again under the same name every time.
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
    private fun setWebViewSettings() {
        val s = wv_view.getSettings()
        s.setUseWideViewPort(true)
        s.setLoadWithOverviewMode(true)
        s.setJavaScriptEnabled(true)
        //设置支持通过js打开新的窗口
        s.setJavaScriptCanOpenWindowsAutomatically(true)

        wv_view.addJavascriptInterface(JSInterface(), "android")


        s.setSupportZoom(true); //支持缩放

        wv_view.getSettings().setBlockNetworkImage(false)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
        s.setPluginState(WebSettings.PluginState.ON)
        s.setCacheMode(WebSettings.LOAD_DEFAULT)

    }


    /**
     * Exposed to the page as "android". WebView calls JavascriptInterface methods off the main
     * thread, so observeOn(mainThread) moves the image back before printing. The base64 data is
     * kept in printYMBase64Data so that a later 296 event can print it again.
     */
    private inner class JSInterface {
        @SuppressLint("CheckResult")
        @JavascriptInterface
        fun testSrc(base64Data: String) {
            Observable.just(base64Data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe { o ->
                        printYMBase64Data = o
                        PrintManyUtil.printManyYMImage(this@SalesOrderDraftActivity, printYMBase64Data!!)
                    }
        }
    }

    /**
     * Printer state callbacks are registered only while the screen is started and removed in
     * onStop. This matches when printerObserverCallback can show its toast.
     */
    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    /**
     * Undoes the global state set in updateView. setTypes goes back to type 1 with null rounding,
     * and both keyboard helpers get null parameters, so later screens do not inherit this order's
     * rounding. The EventBus registration from onInit is also removed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        setTypes(1, null, null, null)
        SellKeyboardUtils.setCountParam(null, null, null);
        SellKeyboardUtils2.setCountParam(null, null, null);
        super.onDestroy()
    }

    companion object {

        /**
         * Opens the draft without the result dialog. The extra keys here must match the ones
         * onInit reads, including "onject_is_new".
         */
        fun start(context: Context, orderId: String, isNews: Boolean, isHistoryEntry: Boolean) {
            val intent = Intent(context, SalesOrderDraftActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT_ID, orderId)
            intent.putExtra("onject_is_new", isNews)
            intent.putExtra("object_is_history_entry", isHistoryEntry)
            context.startActivity(intent)
        }

        /**
         * Same as start, plus the "success" action that makes initAction show the result dialog
         * once and possibly print right away.
         */
        fun startActionForSuccess(context: Context, sellId: String, isNews: Boolean, isHistoryEntry: Boolean) {
            val intent = Intent(context, SalesOrderDraftActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT_ID, sellId)
            intent.putExtra("intent_action", "success")
            intent.putExtra("onject_is_new", isNews)
            intent.putExtra("object_is_history_entry", isHistoryEntry)
            context.startActivity(intent)
        }
    }

    /**
     * Last image returned by the page through JSInterface.testSrc, used by the image print route.
     */
    var printYMBase64Data: String? = ""
    /**
     * Set from getPrintTemplateType. It selects the WebView image route when true and the plain
     * printText route when false.
     */
    private var isNewTemplate = false
    /**
     * Print text from PrintService.printSell. It is printed directly or loaded as HTML into
     * wv_view.
     */
    var printText: String = ""
    private var btAdapter: BluetoothAdapter? = null
    var device: BluetoothDevice? = null
    var woyouService: IWoyouService? = null
    /**
     * Empty until onInit copies the intent's INTENT_OBJECT_ID extra.
     */
    protected var sellId: String = ""

}
