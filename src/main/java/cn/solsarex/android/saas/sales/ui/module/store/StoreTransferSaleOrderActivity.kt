/*
 * Converts an order, passed in as a serialized StoreOrderDetailResult, into a sales order. The
 * screen gathers a customer, a warehouse, a seller and each product's package, weight, unit and
 * batch, then posts one StoreOrderTransSellReq. onCreate seeds each product's editable temp_
 * fields from the order's own quantities, initView wires the inputs, and onLoad fetches the
 * store's default warehouse. Product edits go through a keyboard dialog and through picker screens
 * whose results come back in onActivityResult, which relies on currentPosition having been set by
 * the row click. Saving runs a chain of checks, may first create a new customer, then opens a
 * receive-amount dialog whose confirmation calls save; success finishes with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerSaveParams
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResultProduct
import cn.solsarex.android.saas.sales.entity.StoreOrderTransSellReq
import cn.solsarex.android.saas.sales.entity.StoreOrderTransSellReqProduct
import cn.solsarex.android.saas.sales.entity.StoreOrderTransSellResult
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreTransferReceiveAmountDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreTransferSalesOrderProductAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils.getWeightWithUnit
import cn.solsarex.android.saas.sales.util.UnitUtils.getWeightWithUnitInverse
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperStoreTransferSalesOrder

import kotlinx.android.synthetic.main.activity_store_transfer_sales_order.*

class StoreTransferSaleOrderActivity : ToolbarActivity() {
    // Current product edit dialog; onActivityResult uses it to dismiss it or to push a chosen
    // batch into it while it is still showing.
    var keyboardHelper: KeyBoardHelperStoreTransferSalesOrder? = null
    // Receive-amount dialog opened by the save button; kept so that a customer picked from the
    // list screen can be pushed into it while it is showing.
    var cashDialog: StoreTransferReceiveAmountDialog? = null
    // Builds a fresh keyboard helper for the row at position on each call and replaces the
    // previous reference, so later result handlers only see the latest one. The helper gets the
    // current warehouse_id and the row object itself; the row's fields are only written back in
    // onConfirm.
    fun showEditDialog(position: Int, selectNum: Boolean = true) {
        keyboardHelper = KeyBoardHelperStoreTransferSalesOrder(this, warehouse_id, productList[position], null, selectNum, object : KeyBoardHelperStoreTransferSalesOrder.OnClickListener {
            override fun onConfirm(tempDetail: KeyBoardHelperStoreTransferSalesOrder.TempProductEntity) {
                // Only these five fields are copied back from the temporary entity; container_no,
                // owner_name and agent_sell_id are changed elsewhere, by the batch picker result.
                productList[position].batch_number = tempDetail.batch_number
                productList[position].temp_package = tempDetail.temp_package
                productList[position].unit_name = tempDetail.unit_name
                productList[position].unit_id = tempDetail.unit_id
                productList[position].temp_weight = tempDetail.temp_weight

                // Refreshes only the edited row.
                productAdapter.notifyItemChanged(position)
            }
        })
        keyboardHelper?.show()
    }

    // Replaced in onCreate by the intent extra. Its custom_id and custom_name hold the chosen
    // customer and are what save sends.
    var orderDetail: StoreOrderDetailResult = StoreOrderDetailResult()

    var sell_user_id: String? = null//销售员
    var warehouse_id: String? = null//仓库
    // Rows shown in the list; filled from the order's product list in initView.
    var productList = arrayListOf<StoreOrderDetailResultProduct>()
    var productAdapter = StoreTransferSalesOrderProductAdapter(productList)
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_transfer_sales_order)
        orderDetail = intent?.getSerializableExtra("orderDetail") as StoreOrderDetailResult
        // Gives each product default unit fields and, for linked products, a default temp_package
        // and/or temp_weight taken from the order's own quantity. Rows whose product_id is "0"
        // keep the unit defaults but get no quantities here; they must first be linked through the
        // related-product screen.
        orderDetail.product_info?.list.let {
            for (product in it!!) {
                product?.package_unit_name = "件"
                product?.unit_id = "12"
                product?.unit_name = "件"
                if (product?.product_id != "0") {
                    product?.temp_product_id = product?.product_id!!
                    // With price_unit "2" the default count is the order's package; otherwise it
                    // is the order's weight passed through getWeightWithUnit. Either way it
                    // becomes a string through toStringDecimal.
                    val defaultPackage = NumberUtils.toStringDecimal(if (product.price_unit == "2") product.`package` else getWeightWithUnit(product.weight))
                    // Both fixed kinds only get a default package count; their temp_weight is left
                    // as it came in.
                    if (TransformUtil.isFixedMultiUnit(product.is_fixed)) {//定量多规格
                        product.temp_package = defaultPackage
                    } else if (TransformUtil.isFixed(product.is_fixed)) {
                        product.temp_package = defaultPackage
                    } else if (TransformUtil.isBulk(product.is_fixed)) {
                        // Bulk rows get only a default weight and no temp_package. With price_unit
                        // "2", package 3, package_weight 10 and diff_weight -2 (after
                        // getWeightWithUnit) give 3 × 10 + (-2) = 28. Without it, the weight-based
                        // default plus diff_weight is used, e.g. 5 + (-1) = 4.
                        var weight: Double
                        if (product.price_unit == "2") {//有规格散装
                            weight = NumberUtils.add(
                                    NumberUtils.mul(NumberUtils.toDouble(defaultPackage), NumberUtils.toDouble(getWeightWithUnit(product.package_weight))),
                                    NumberUtils.toDouble(getWeightWithUnit(product.diff_weight)))
                        } else {//无规格散装
                            weight = NumberUtils.add(defaultPackage, NumberUtils.toDouble(getWeightWithUnit(product.diff_weight)))
                        }
                        // A negative diff_weight larger than the base weight would give a negative
                        // total, so the total is clamped: base 1 with diff -3 gives 0.0, not -2.
                        weight = if (weight < 0) 0.0 else weight
                        product.temp_weight = NumberUtils.toStringDecimal(weight)
                    } else {//非定量
                        // The remaining kinds get both a package count and a weight, computed with
                        // the same formula as the bulk branch.
                        product.temp_package = defaultPackage
                        var weight = if (product.price_unit == "2") NumberUtils.add(
                                NumberUtils.mul(NumberUtils.toDouble(defaultPackage), NumberUtils.toDouble(getWeightWithUnit(product.package_weight))),
                                NumberUtils.toDouble(getWeightWithUnit(product.diff_weight)))

                        else NumberUtils.add(NumberUtils.toDouble(defaultPackage), NumberUtils.toDouble(getWeightWithUnit(product.diff_weight)))
                        weight = if (weight < 0) 0.0 else weight
                        product.temp_weight = NumberUtils.toStringDecimal(weight)
                    }
                }

            }

        }


        // initView must run before onLoad. onLoad's success writes into the warehouse TextView,
        // and initView copies the seeded products into productList.
        initView()
        onLoad()
    }

    // Replaces the default toolbar with a custom layout whose back arrow just finishes, without
    // setting a result.
    fun initToolBarView() {
        val navigationView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val centerText: TextView = navigationView.findViewById(R.id.tv_center)
        centerText.setText("转销售单")

        val backView: ImageView = navigationView.findViewById(R.id.img_back)
        backView.setImageResource(R.mipmap.ic_back_black)
        backView.setOnClickListener { finish() }
        setToolbarContainer(navigationView, false)

    }

    // Guard read by the customer TextWatcher. setText fires the watcher synchronously, so any code
    // that sets the text turns this off around the call to avoid a search request and the
    // drop-down list.
    private var onCustomSearchEnable = true
    // Click state of the customer field: true means the next click selects all of the text, false
    // means the next click only moves the cursor to the end. Each click flips it, and the watcher
    // resets it according to whether the text is empty.
    private var isCheck = true
    fun initView() {
        initToolBarView()
        et_customer_value.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Clearing the field drops the chosen customer, so save asks for one again.
                if (s.isNullOrEmpty()) {
                    isCheck = false
                    orderDetail.custom_id = null
                    orderDetail.custom_name = null
                    clv.visibility = View.GONE
                } else {
                    isCheck = true
                    if (onCustomSearchEnable) {
                        var keyword = et_customer_value.text.toString()
                        // This literal keyword is taken as a fixed customer with custom_id "0",
                        // and no search is sent.
                        if (keyword == "顾客") {
                            orderDetail.custom_name = "顾客"
                            orderDetail.custom_id = "0"
                        } else {
                            // Any other typed text drops the earlier choice until a search result
                            // or a list pick sets the id again; with no id, save goes through
                            // checkCustomer.
                            orderDetail.custom_id = null
                            orderDetail.custom_name = null
                            getCustomList(s.toString())
                        }
                    }
                }


            }
        })
        et_customer_value.setOnClickListener {
            if (!isCheck) {
                if (!et_customer_value.text.isNullOrEmpty()) {
                    et_customer_value.setSelection(et_customer_value.length())
                }
                isCheck = !isCheck
            } else {
                if (!et_customer_value.text.isNullOrEmpty()) {
                    // Search is switched off around the setText, so re-applying the same text to
                    // get select-all does not send a search.
                    onCustomSearchEnable = false
                    et_customer_value.requestFocus()
                    et_customer_value.setSelectAllOnFocus(true)
                    et_customer_value.setText(et_customer_value.text)
                    et_customer_value.selectAll()//全选
                    onCustomSearchEnable = true
                }
                isCheck = !isCheck
            }


        }
        et_customer_value.filters = arrayOf(EmojiInputFilter())
        // When the order comes with a custom_id, search is switched off for this setText, so that
        // id is kept and no search is sent. Without one, the name is searched as if typed.
        onCustomSearchEnable = orderDetail.custom_id.isNullOrEmpty()
        et_customer_value.setText(orderDetail.custom_name)
        onCustomSearchEnable = true
        et_customer_value.requestFocus()
        // Hides the drop-down before opening the full customer list; the pick comes back under
        // request code 4096 in onActivityResult.
        tv_customer_select.setOnClickListener {
            clv.visibility = View.GONE
            CustomerListActivity.start(this)
        }
        // A drop-down pick stores the id and name first, then sets the text with search off, so
        // the watcher does not clear the fresh id.
        clv.setOnItemClickListener { customer ->
            clv.visibility = View.GONE
            isCheck = true
            orderDetail.custom_id = customer.custom_id
            orderDetail.custom_name = customer.name
            onCustomSearchEnable = false
            et_customer_value.setText(customer.name)
            et_customer_value.requestFocus()
            et_customer_value.setSelection(et_customer_value.length())
            onCustomSearchEnable = true
        }
        // Passes the typed text on to the add-customer screen; no result from that screen is
        // handled here.
        clv.setOnAddClickListener {
            clv.visibility = View.GONE
            CustomerAddActivity.start(activity, et_customer_value.text.toString())
        }
        // The current warehouse_id is passed along, and the pick returns under request code 4097.
        tv_warehouse_storeTransferSalesOrderActivity.setOnClickListener {
            WarehouseListActivity.start(this, warehouse_id)
        }
        //销售员默认为自己，但是转单时可以修改
        sell_user_id = SpUtils.getString("sp_user_id")
        // The seller defaults to the user read from SpUtils and can be changed through the
        // employee list, whose pick returns under request code 4120.
        tv_sell_user_storeTransferSalesOrderActivity.text = SpUtils.getString("sp_user_name")
        tv_sell_user_storeTransferSalesOrderActivity.setOnClickListener {
            EmployeeListActivity.start(this@StoreTransferSaleOrderActivity, SpUtils.getString("sp_shop_id"), sell_user_id)
        }
        rv_product_storeTransferSalesOrderActivity.adapter = productAdapter
        rv_product_storeTransferSalesOrderActivity.layoutManager = LinearLayoutManager(this)
        // ArrayList copies only references, so productList rows are the same objects as in
        // orderDetail.product_info.list; save reads the latter and therefore sees every edit made
        // through productList.
        productList.addAll(ArrayList(orderDetail.product_info?.list!!))
        productAdapter.notifyDataSetChanged()
        // Every row needs a warehouse first, since both the edit dialog and the related-product
        // screen take warehouse_id. currentPosition is recorded here because the picker results in
        // onActivityResult write to that row.
        productAdapter.setOnItemClickListener { adapter, view, position ->
            if (warehouse_id.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
                return@setOnItemClickListener
            }
            currentPosition = position
            // A row counts as unlinked only while both product_id and temp_product_id are "0";
            // once linking sets temp_product_id, the same row opens the edit dialog instead.
            if ((productList[position].product_id == "0") && (productList[position].temp_product_id == "0"))
                StoreRelativeProductActivity.star(this, warehouse_id)
            else
                showEditDialog(position)
        }
        // The checks run in order and stop at the first failure: a customer is present, the
        // customer exists (creating it may be offered), a warehouse is chosen, no product is
        // unlinked. Only then is the receive-amount dialog opened.
        tv_save_storeTransferSalesOrderActivity.setOnClickListener {
            // Passes when there is either an id or some typed text; typed text without an id is
            // handled by checkCustomer next.
            if (orderDetail.custom_id.isNullOrEmpty() && et_customer_value.text.isNullOrEmpty()) {
                ToastUtils.show("请选择客户")
                return@setOnClickListener
            }
            if (!checkCustomer()) {
                return@setOnClickListener
            }
            if (warehouse_id.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
                return@setOnClickListener
            }
            var isUnKnowProduct = false
            for (it in productList) {
                if ((it.product_id == "0") && (it.temp_product_id == "0")) {
                    isUnKnowProduct = true
                    break
                }
            }
            if (isUnKnowProduct) {
                ToastUtils.show("请选择关联商品")
                return@setOnClickListener
            }

            // The dialog gets the order, and its confirmation hands the account id and date to
            // save, then dismisses the dialog right after save returns, before the response
            // arrives.
            cashDialog = StoreTransferReceiveAmountDialog(this, orderDetail)
            cashDialog?.setListener(object : StoreTransferReceiveAmountDialog.Listener {
                override fun onclick(accountId: String?, tDate: String) {
                    save(accountId, tDate)
                    cashDialog?.dismiss()
                }
            })
            cashDialog?.getDefaultAccount()
        }
        onCustomSearchEnable = true
    }

    // Applies the store's default warehouse only when there is one; an empty id or "0" leaves
    // warehouse_id null, so the user must pick a warehouse before editing rows or saving.
    fun onLoad() {
        StoreService.getStoreDetail()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreDetailResult>() {
                    override fun onSucceed(t: StoreDetailResult?) {
                        t?.let {
                            when {
                                t.warehouse_id.isNullOrEmpty() -> {
                                }
                                t.warehouse_id == "0" -> {
                                }
                                else -> {
                                    warehouse_id = t.warehouse_id
                                    tv_warehouse_storeTransferSalesOrderActivity.text = t.warehouse_name
                                }
                            }
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return this@StoreTransferSaleOrderActivity
                    }
                })
    }

    // Row that picker results write to; -1 until a row is clicked, and set only by the row click
    // listener.
    var currentPosition: Int = -1
    fun save(accountId: String?, tDate: String) {
        var list = arrayListOf<StoreOrderTransSellReqProduct>()
        orderDetail.product_info?.list.let {
            for (item in it!!) {
                var product = StoreOrderTransSellReqProduct()
                product.agent_sell_id = item?.agent_sell_id
                product.batch_number = item?.batch_number
                product.custom_product_id = item?.custom_product_id
                product.id = item?.id
                product.is_fixed = item?.is_fixed
                // Package and weight come from the edited temp_ fields, not from the order's
                // original quantities.
                product.`package` = item?.temp_package
                // Converted back with getWeightWithUnitInverse, the counterpart of the
                // getWeightWithUnit used when temp_weight was derived, and sent together with
                // sell_weight_unit.
                product.weight = getWeightWithUnitInverse(item?.temp_weight)
                product.product_id = item?.temp_product_id//如果已关联则是已关联的id，未关联则是原id
                product.amount = item?.amount
                product.unit_id = item?.unit_id//选择的单位id
                list.add(product)
            }
        }
        val req = StoreOrderTransSellReq()
        req.account_id = accountId
        req.custom_id = orderDetail.custom_id
        req.order_id = orderDetail.order_id
        req.products = list
        // Any account id other than "0", null included, marks the full total_amount as received,
        // while "0" sends "0". For example, accountId "5" with total "120.00" sends "120.00".
        req.received_amount = if (accountId != "0") orderDetail.total_amount else "0"
        req.sell_date = tDate
        req.sell_note = orderDetail.sell_note
        req.sell_user_id = sell_user_id
        req.sell_weight_unit = SystemSettingsUtils.getWeightUnit()
        req.warehouse_id = warehouse_id

        StoreService.orderTransSell(req)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreOrderTransSellResult>() {
                    override fun onSucceed(t: StoreOrderTransSellResult?) {
                        t?.let {
                            // Only a non-null result counts as success here; RESULT_OK tells the
                            // screen that started this one through star that the conversion went
                            // through.
                            ToastUtils.show("转单成功")
                            setResult(RESULT_OK)
                            finish()
                        }
                    }


                })
    }

    //根据客户关键字获取客户列表
    fun getCustomList(key_word: String) {
        // Runs on each typed change while search is enabled; the response goes to
        // showCustomerList, which either selects a customer or shows the drop-down.
        CustomerService.getList(0, Integer.MAX_VALUE, key_word)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(t: ListData<Customer>?) {

                        t?.let { showCustomerList(it.list_) }
                    }
                })
    }

    //处理客户列表显示
    fun showCustomerList(list: List<Customer>) {
        // A single result whose name equals the field's current text is taken as the chosen
        // customer without showing the list. The text is re-set with search off, and the id comes
        // from that result. Zero results, or several customers sharing the name, fall to the else
        // branch and show the list.
        if (list.size == 1 && list[0].name == et_customer_value.text.toString()) {
            onCustomSearchEnable = false
            et_customer_value.setText(et_customer_value.text)
            et_customer_value.setSelection(et_customer_value.length())
            onCustomSearchEnable = true
            orderDetail.custom_id = list[0].custom_id
            orderDetail.custom_name = list[0].name
            clv.visibility = View.GONE
        } else {
            clv.visibility = View.VISIBLE
            clv.data = list
        }
    }

    //点保存前，检查客户是否存在的情况，如果不存在，弹框提示是否创建这个新客户
    internal fun checkCustomer(): Boolean {
        // Typed text with no id means no customer was matched or picked. Returning false stops
        // this save; the dialog's confirm path creates the customer and then triggers save again.
        if (orderDetail.custom_id.isNullOrEmpty() && !et_customer_value.text.isNullOrEmpty()) {
            val commonChooseDialog = CommonChooseDialog.newInstance("此客户不存在，请确认是否新建此客户？")
            commonChooseDialog.setRightListener(object : CommonChooseDialog.PositiveListener {
                override fun OnClick() {
                    saveAddCustomer(et_customer_value.text.toString().trim())
                }
            })
            commonChooseDialog.show(supportFragmentManager, "dialog")
            return false
        }
        return true
    }

    //新建客户，成功后重新触发保存
    fun saveAddCustomer(customerName: String) {
        // The new customer is created from the trimmed field text, with is_shop_init_amount set to
        // "1".
        val customer = CustomerSaveParams()
        customer.name = customerName
        customer.is_shop_init_amount = "1"
        CustomerService.save(customer)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Customer>() {
                    override fun onSucceed(customer: Customer?) {
                        customer?.let {
                            returnSaveAddCustomer(customer)
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })

    }

    // Once the id is set, performClick reruns the whole save-button chain, so checkCustomer now
    // passes while the warehouse and product checks still apply.
    fun returnSaveAddCustomer(customer: Customer) {
        orderDetail.custom_id = customer.custom_id
        orderDetail.custom_name = customer.name
        tv_save_storeTransferSalesOrderActivity.performClick()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Warehouse pick, accepted only with RESULT_OK.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            (data.getSerializableExtra("intent_warehouse") as Warehouse)?.let {
                warehouse_id = it.warehouse_id
                tv_warehouse_storeTransferSalesOrderActivity.text = it.name
            }

        } else if (requestCode == 4120 && data != null) {
            (data.getSerializableExtra("employee") as Employee)?.let {
                // Employee results are applied whenever data is present. A user_id of "-1" clears
                // the seller, which leaves sell_user_id null in the request.
                if (it.user_id == "-1") {
                    sell_user_id = null
                    tv_sell_user_storeTransferSalesOrderActivity.text = ""
                } else {
                    sell_user_id = it.user_id
                    tv_sell_user_storeTransferSalesOrderActivity.text = it.name
                }

            }
        }
        // Per-row results; both branches write to productList[currentPosition], the row clicked
        // last.
        when (requestCode) {
            4617//获取未关联商品选择的原产品
            -> if (resultCode == Activity.RESULT_OK && data != null) {
                (data.getSerializableExtra("stock") as Stock)?.let {
                    // Linking replaces the product identity and unit data, clears the batch fields
                    // and quantities that belonged to the earlier product, then recomputes the
                    // defaults the same way onCreate does, now using the new is_fixed.
                    productList[currentPosition].temp_product_id = it.product_id
                    productList[currentPosition].temp_define_name = it.name

                    productList[currentPosition].package_unit_name = it.package_unit_name
                    productList[currentPosition].unit_name = "件"
                    productList[currentPosition].unit_id = "12"
                    productList[currentPosition].unit_list = it.unit_list
                    productList[currentPosition].product_image = it.img_url
                    productList[currentPosition].is_fixed = it.ifFixed

                    productList[currentPosition].batch_number = ""
                    productList[currentPosition].container_no = ""
                    productList[currentPosition].owner_name = ""
                    productList[currentPosition].agent_sell_id = ""

                    productList[currentPosition].temp_package = ""
                    productList[currentPosition].temp_weight = ""

                    val defaultPackage = NumberUtils.toStringDecimal(if (productList[currentPosition].price_unit == "2") productList[currentPosition].`package` else getWeightWithUnit(productList[currentPosition].weight))
                    if (TransformUtil.isFixedMultiUnit(productList[currentPosition].is_fixed)) {//定量多规格
                        productList[currentPosition].temp_package = defaultPackage
                    } else if (TransformUtil.isFixed(productList[currentPosition].is_fixed)) {
                        productList[currentPosition].temp_package = defaultPackage
                    } else if (TransformUtil.isBulk(productList[currentPosition].is_fixed)) {
                        var weight: Double
                        weight = if (productList[currentPosition].price_unit == "2") {
                            NumberUtils.add(
                                    NumberUtils.mul(NumberUtils.toDouble(defaultPackage), NumberUtils.toDouble(getWeightWithUnit(productList[currentPosition].package_weight))),
                                    NumberUtils.toDouble(getWeightWithUnit(productList[currentPosition].diff_weight)))
                        } else {
                            NumberUtils.add(NumberUtils.toDouble(defaultPackage), NumberUtils.toDouble(getWeightWithUnit(productList[currentPosition].diff_weight)))

                        }
                        weight = if (weight < 0) 0.0 else weight
                        productList[currentPosition].temp_weight = NumberUtils.toStringDecimal(weight)
                    } else {//非定量
                        productList[currentPosition].temp_package = defaultPackage
                        var weight = if (productList[currentPosition].price_unit == "2") NumberUtils.add(
                                NumberUtils.mul(NumberUtils.toDouble(defaultPackage), NumberUtils.toDouble(getWeightWithUnit(productList[currentPosition].package_weight))),
                                NumberUtils.toDouble(getWeightWithUnit(productList[currentPosition].diff_weight)))

                        else NumberUtils.add(NumberUtils.toDouble(defaultPackage), NumberUtils.toDouble(getWeightWithUnit(productList[currentPosition].diff_weight)))
                        weight = if (weight < 0) 0.0 else weight
                        productList[currentPosition].temp_weight = NumberUtils.toStringDecimal(weight)
                    }

                    productAdapter.notifyItemChanged(currentPosition)
                    // An open edit dialog still holds the earlier product state, so it is closed
                    // and a new one is opened for the same row.
                    keyboardHelper?.let {
                        if (it.isShowing) {
                            keyboardHelper?.dismiss()

                        }
                    }
                    showEditDialog(currentPosition)
                }
            }
            4624 -> if (resultCode == Activity.RESULT_OK && data != null) {
                (data.getSerializableExtra(StoreProductBatchActivity.RESULT_batchEntity) as StockProductBatchEntity)?.let {
                    // An empty batch_number means no batch, so all four batch-related fields are
                    // cleared instead of copied.
                    if (it.batch_number == "") {
                        productList[currentPosition].batch_number = ""
                        productList[currentPosition].container_no = ""
                        productList[currentPosition].owner_name = ""
                        productList[currentPosition].agent_sell_id = ""
                    } else {
                        productList[currentPosition].batch_number = it.batch_number
                        productList[currentPosition].container_no = it.container_no
                        productList[currentPosition].owner_name = it.owner_name
                        productList[currentPosition].agent_sell_id = it.agent_sell_id


                    }
                    productAdapter.notifyItemChanged(currentPosition)
                    // An open edit dialog is updated in place with the chosen batch instead of
                    // being rebuilt.
                    keyboardHelper?.let { helper ->
                        if (helper.isShowing) {
                            keyboardHelper?.setBatch(it)
                        }
                    }
                }
            }

        }
        // Handled in a separate when from the one above, with no resultCode check: any non-null
        // data is applied.
        when (requestCode) {
            4096//客户列表
            -> if (data != null) {
                (data.getSerializableExtra("intent_customer") as Customer)?.let {
                    // Customer from the full list screen: stored like a drop-down pick, and also
                    // passed to the receive-amount dialog when that dialog is showing.
                    orderDetail.custom_id = it.custom_id
                    orderDetail.custom_name = it.name

                    //关闭搜索，避免setText触发模糊搜索并弹出下拉列表
                    onCustomSearchEnable = false
                    et_customer_value.setText(it.name)
                    et_customer_value.setSelection(et_customer_value.length())
                    onCustomSearchEnable = true
                    if (cashDialog != null) {
                        if (cashDialog!!.isShowing) {
                            cashDialog?.setCustomer(orderDetail.custom_id, orderDetail.custom_name)
                        }
                    }

                }
            }
        }
    }

    companion object {
        /**
         * Opens this screen for a result with request code 4625; the order travels as a
         * Serializable extra that onCreate reads back.
         */
        fun star(activity: Activity, orderDetail: StoreOrderDetailResult) {
            val intent = Intent(activity, StoreTransferSaleOrderActivity::class.java)
            intent.putExtra("orderDetail", orderDetail)
            activity.startActivityForResult(intent, 4625)
        }
    }
}
