/*
 * Turns a store after-sale return into a sales-return order. The return detail arrives as an
 * intent extra, and its product rows get default units and starting quantities before they are
 * shown in a list. The user then picks the warehouse, the seller, a linked product for each
 * unlinked row, and each row's quantity, batch and unit. These come back from child screens
 * through onActivityResult, or from a keyboard dialog. Saving checks the customer, warehouse and
 * product links, gets an account and a date from a receive-amount dialog, posts the request, and
 * finishes with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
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
import cn.solsarex.android.saas.sales.entity.StoreAfterSaleTransSellReturnReq
import cn.solsarex.android.saas.sales.entity.StoreAfterSaleTransSellReturnReqProduct
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResult
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResultProduct
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreTransferReceiveAmountDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreTransferSalesReturnOrderProductAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperStoreTransferSalesOrder

import kotlinx.android.synthetic.main.activity_store_transfer_sales_return_order.*

class StoreTransferSaleReturnOrderActivity : ToolbarActivity() {
    // Index of the last clicked row, and -1 until a row is clicked. The product-pick (4617) and
    // batch-pick (4624) results write to this row.
    var currentPosition = -1
    // Replaced in onCreate by the extra passed to star; save reads its info and productList.
    var returnDetail = StoreReturnDetailResult()
    // The adapter is built on this same list instance, so adding to or changing it and then
    // notifying the adapter refreshes the rows.
    var productList = ArrayList<StoreReturnDetailResultProduct>()
    var productAdapter = StoreTransferSalesReturnOrderProductAdapter(productList)
    // Null until onLoad or a warehouse pick sets it. While it is null or empty, row clicks and
    // saving stop with a toast.
    var warehouse_id: String? = null
    // Starts as the stored user id in initView. It becomes null when an employee with user_id "-1"
    // is chosen, and save sends it as sell_user_id.
    var sell_user_id: String? = null
    private var cashDialog: StoreTransferReceiveAmountDialog? = null
    // Holds the most recent edit dialog, which showEditDialog replaces each time. onActivityResult
    // uses it to dismiss the dialog or pass it a batch.
    var keyboardHelper: KeyBoardHelperStoreTransferSalesOrder? = null
    private var onCustomSearchEnable: Boolean = false
    private var isCheck = true

    companion object {
        /**
         * Starts the screen for a result with request code 4626. The caller gets RESULT_OK only
         * after a successful save.
         */
        fun star(context: Activity, returnDetail: StoreReturnDetailResult?) {
            val intent = Intent(context, StoreTransferSaleReturnOrderActivity::class.java)
            intent.putExtra("returnDetail", returnDetail)
            context.startActivityForResult(intent, 4626)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_transfer_sales_return_order)
        // The extra is cast without a null check, so star must have passed a non-null detail.
        returnDetail = intent?.getSerializableExtra("returnDetail") as StoreReturnDetailResult
        // Every row gets the unit "件" with unit_id "12". For rows whose product_id is not "0", the
        // id is copied into temp_product_id, and the editable quantity is seeded from
        // approve_package. Rows with product_id "0" keep their temp fields as they came and are
        // linked later through the product picker.
        returnDetail.productList?.forEach {
            it.package_unit_name = "件"
            it.unit_id = "12"
            it.unit_name = "件"
            if (it.product_id!="0"){
                it.temp_product_id = it.product_id!!
                // Only bulk rows differ here: their approve_package goes into temp_weight. Fixed,
                // fixed multi-unit and any other type all put it into temp_package.
                when {
                    TransformUtil.isFixedMultiUnit(it.is_fixed) -> {
                        it.temp_package = it.approve_package
                    }
                    TransformUtil.isFixed(it.is_fixed) -> {
                        it.temp_package = it.approve_package
                    }
                    TransformUtil.isBulk(it.is_fixed) -> {
                        it.temp_weight = it.approve_package
                    }
                    else -> {
                        it.temp_package = it.approve_package
                    }
                }
            }
        }
        initView()
        onLoad()
    }

    fun initToolBarView() {
        // Inflated with a null parent and handed to setToolbarContainer, which places it in the
        // toolbar area.
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        val title: TextView = toolbar.findViewById(R.id.custom_toolbar_title)
        title.text = "转销售退货单"
        val back = toolbar.findViewById<ImageView>(R.id.custom_toolbar_back)
        back.setImageResource(R.mipmap.ic_back_black)
        back.setOnClickListener { finish() }
        setToolbarContainer(toolbar, false)
    }

    fun initView() {
        initToolBarView()
        // Shows the customer name from the return detail. No customer picker is attached in this
        // screen.
        tv_customer_value.text = returnDetail.info?.custom_name
        tv_warehouse_storeTransferSalesReturnOrderActivity.setOnClickListener {
            WarehouseListActivity.start(this, warehouse_id)
        }
        // The seller defaults to the logged-in user stored under "sp_user_id", and the current id
        // is passed to the employee list so it can be preselected.
        sell_user_id = SpUtils.getString("sp_user_id")
        tv_sell_user_storeTransferSalesReturnOrderActivity.text = SpUtils.getString("sp_user_name")
        tv_sell_user_storeTransferSalesReturnOrderActivity.setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), sell_user_id)
        }
        rv_product_storeTransferSalesReturnOrderActivity.adapter = productAdapter
        rv_product_storeTransferSalesReturnOrderActivity.layoutManager = LinearLayoutManager(this)
        // addAll puts the same row objects into productList. Edits made through productList
        // therefore also show up in returnDetail.productList, which save iterates.
        productList.addAll(returnDetail.productList.orEmpty())
        productAdapter.notifyDataSetChanged()
        // A row can only be edited once a warehouse is set. A row whose product_id and
        // temp_product_id are both "0" has no linked product, so clicking it opens the product
        // picker for that warehouse; any other row opens the quantity dialog.
        productAdapter.setOnItemClickListener { _, _, position ->
            when {
                warehouse_id.isNullOrEmpty() -> ToastUtils.show("请选择仓库")
                else -> {
                    currentPosition = position
                    when {
                        productList[position].product_id == "0" &&productList[position].temp_product_id == "0" -> {
                            StoreRelativeProductActivity.star(this, warehouse_id)
                        }
                        else -> {
                            showEditDialog(position)
                        }
                    }
                }
            }
        }
        tv_save_storeTransferSalesReturnOrderActivity.setOnClickListener {
            when {
                // This passes if either a customer id exists or the customer text view is
                // non-empty.
                returnDetail.info?.custom_id.isNullOrEmpty() && tv_customer_value.text.isNullOrEmpty() -> {
                    ToastUtils.show("请选择客户")
                }
                // As shown, checkCustomer returns true, so this branch does nothing and checking
                // moves on to the warehouse.
                !checkCustomer() -> {

                }
                warehouse_id.isNullOrEmpty() -> ToastUtils.show("请选择仓库")
                // Any row still unlinked (both ids "0") blocks saving.
                productList.any { it.product_id == "0"&&it.temp_product_id == "0" } -> ToastUtils.show("请选择关联商品")
                else -> {
                    // save runs only from the dialog's onclick callback, which supplies the
                    // account id and the date string. The dialog is dismissed right after save
                    // starts, not after the request finishes.
                    cashDialog = StoreTransferReceiveAmountDialog(this, null, returnDetail)
                    cashDialog?.setListener(object : StoreTransferReceiveAmountDialog.Listener {
                        override fun onclick(accountId: String?, tDate: String) {
                            save(accountId, tDate)
                            cashDialog?.dismiss()
                        }

                    })
                    cashDialog?.getDefaultAccount()
                }
            }
        }
        onCustomSearchEnable = true
    }

    internal fun checkCustomer(): Boolean {
        return true
    }

    fun getCustomList(key_word: String?) {
        // Asks for page 0 with Int.MAX_VALUE as the size, filtered by key_word. showCustomerList
        // receives list_ only when data is non-null.
        CustomerService.getList(0, Int.MAX_VALUE, key_word).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(data: ListData<Customer>?) {
                        if(data!=null){
                            showCustomerList(data.list_)
                            }
                        }
                    }



                )
    }

     fun showCustomerList(list: List<Customer>) {
    }

    // Creates a customer with the given name and is_shop_init_amount "1". On success,
    // returnSaveAddCustomer runs with the returned customer.
    fun saveAddCustomer(customerName: String) {
        val params = CustomerSaveParams()
        params.name = customerName
        params.is_shop_init_amount = "1"
        CustomerService.save(params).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Customer>() {

                override fun onSucceed(customer: Customer?) {
                    if (customer != null) {
                        returnSaveAddCustomer(customer)
                    }
                }

                // Gives the observer's progress-dialog hook this screen's context.
                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    fun returnSaveAddCustomer(customer : Customer){
        // Writing the id and name into returnDetail.info and then clicking save reruns all save
        // checks with the new customer. If info is null, nothing is written.
        returnDetail.info?.custom_id = customer.custom_id
        returnDetail.info?.custom_name = customer.name
        tv_save_storeTransferSalesReturnOrderActivity.performClick()
    }

    fun onLoad() {
        // Presets the warehouse from the store detail. An empty id or "0" is ignored, so the user
        // must pick one; for example, warehouse_id "0" leaves warehouse_id null.
        StoreService.getStoreDetail().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreDetailResult>() {
                    override fun onSucceed(storeDetailResult: StoreDetailResult?) {
                        if (storeDetailResult != null) {
                            if (!storeDetailResult.warehouse_id.isNullOrEmpty() && storeDetailResult.warehouse_id != "0") {
                                warehouse_id = storeDetailResult.warehouse_id
                                tv_warehouse_storeTransferSalesReturnOrderActivity.text = storeDetailResult.warehouse_name
                            }
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return this@StoreTransferSaleReturnOrderActivity
                    }
                })
    }

    // Builds one request row per returnDetail product, using the edited temp_product_id,
    // temp_package and temp_weight rather than the original values. Because productList shares
    // these row objects, dialog and picker edits are included.
    fun save(accountId: String?, tDate: String) {
        val reqProductList = ArrayList<StoreAfterSaleTransSellReturnReqProduct>()
        returnDetail.productList?.forEach {
            val data = StoreAfterSaleTransSellReturnReqProduct()
            data.id = it.id
            data.custom_product_id = it.custom_product_id
            data.product_id = it.temp_product_id
            data.agent_sell_id = it.agent_sell_id
            data.batch_number = it.batch_number
            data.is_fixed = it.is_fixed
            data.`package` = it.temp_package
            // temp_weight holds the edited value, and it is passed through
            // UnitUtils.getWeightWithUnitInverse before it is sent as weight.
            data.weight = UnitUtils.getWeightWithUnitInverse(it.temp_weight)
            // The account id "0" forces every row amount to "0". Any other account sends the row's
            // approve_amount.
            data.amount = if (accountId == "0") "0" else it.approve_amount
            data.unit_id = it.unit_id
            reqProductList.add(data)
        }
        val params = StoreAfterSaleTransSellReturnReq()
        params.after_id = returnDetail.info?.after_id
        params.warehouse_id = warehouse_id
        params.return_tdate = tDate
        params.custom_id = returnDetail.info?.custom_id
        params.account_id = accountId
        params.sell_user_id = sell_user_id
        params.products = reqProductList
        // On success it shows a toast, sets RESULT_OK for the star caller and closes. No handler
        // is added for failure here.
        StoreService.afterSaleTransSellReturn(params).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("转单成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                })
    }

    // selectNum is passed unchanged to the keyboard helper. On confirm, only the batch, the
    // package quantity, the unit name and id, and the weight are copied back, and only that row is
    // refreshed. The linked product id is left as it is.
    fun showEditDialog(position: Int,selectNum:Boolean = true) {
        keyboardHelper = KeyBoardHelperStoreTransferSalesOrder(this,warehouse_id,null,productList[position],selectNum, object : KeyBoardHelperStoreTransferSalesOrder.OnClickListener {
            override fun onConfirm(tempDetail: KeyBoardHelperStoreTransferSalesOrder.TempProductEntity) {
                productList[position].batch_number = tempDetail.batch_number
                productList[position].temp_package = tempDetail.temp_package
                productList[position].unit_name = tempDetail.unit_name
                productList[position].unit_id = tempDetail.unit_id
                productList[position].temp_weight = tempDetail.temp_weight
                productAdapter.notifyItemChanged(position)
            }
        })
        keyboardHelper?.show()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A warehouse result replaces both the id and the shown name.
            requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null -> {
                val warehouse: Warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                warehouse_id = warehouse.warehouse_id
                tv_warehouse_storeTransferSalesReturnOrderActivity.text = warehouse.name
            }
            // Unlike the other branches, this one does not check resultCode. A returned employee
            // with user_id "-1" clears the seller, and any other employee sets both the id and the
            // name.
            requestCode == 4120 && data != null -> {
                val sellUser: Employee = data.getSerializableExtra("employee") as Employee
                when {
                    sellUser.user_id == "-1" -> {
                        sell_user_id = null
                        tv_sell_user_storeTransferSalesReturnOrderActivity.text = ""
                    }
                    else -> {
                        sell_user_id = sellUser.user_id
                        tv_sell_user_storeTransferSalesReturnOrderActivity.text = sellUser.name
                    }
                }
            }
            // Linking a product resets the row. It takes the stock's id, name, units, image and
            // is_fixed, sets the unit back to "件"/"12", and clears the batch, owner, agent sale id
            // and both quantities.
            requestCode == 4617 && resultCode == Activity.RESULT_OK && data != null -> {
                val stock = data.getSerializableExtra("stock") as Stock
                productList[currentPosition].temp_product_id = stock.product_id
                productList[currentPosition].temp_define_name = stock.name
                productList[currentPosition].package_unit_name = stock.package_unit_name
                productList[currentPosition].unit_name = "件"
                productList[currentPosition].unit_id = "12"
                productList[currentPosition].unit_list = stock.unit_list
                productList[currentPosition].product_image = stock.img_url
                productList[currentPosition].is_fixed = stock.ifFixed
                productList[currentPosition].batch_number = ""
                productList[currentPosition].owner_name = ""
                productList[currentPosition].agent_sell_id = ""
                productList[currentPosition].temp_package = ""
                productList[currentPosition].temp_weight = ""
                // The quantity is reseeded from approve_package as in onCreate, but formatted with
                // NumberUtils.toStringDecimal. Bulk rows get temp_weight, and all others get
                // temp_package.
                when {
                    TransformUtil.isFixedMultiUnit(productList[currentPosition].is_fixed) -> {
                        productList[currentPosition].temp_package = NumberUtils.toStringDecimal(productList[currentPosition].approve_package)
                    }
                    TransformUtil.isFixed(productList[currentPosition].is_fixed) -> {
                        productList[currentPosition].temp_package = NumberUtils.toStringDecimal(productList[currentPosition].approve_package)
                    }
                    TransformUtil.isBulk(productList[currentPosition].is_fixed) -> {
                        productList[currentPosition].temp_weight = NumberUtils.toStringDecimal(productList[currentPosition].approve_package)
                    }
                    else -> {
                        productList[currentPosition].temp_package = NumberUtils.toStringDecimal(productList[currentPosition].approve_package)
                    }
                }
                productAdapter.notifyItemChanged(currentPosition)
                // Any open edit dialog still holds the old row state, so it is closed and a new
                // one is opened for the same row.
                if(keyboardHelper!=null&&keyboardHelper!!.isShowing){
                    keyboardHelper?.dismiss()
                }
                showEditDialog(currentPosition)
            }
            // An empty batch_number clears the batch, owner and agent sale id. Otherwise all three
            // are taken from the picked batch. An edit dialog that is still showing is also given
            // the batch through setBatch.
            requestCode == 4624 && resultCode == Activity.RESULT_OK && data != null -> {
                val batchEntity = data.getSerializableExtra(StoreProductBatchActivity.RESULT_batchEntity) as StockProductBatchEntity
                when {
                    batchEntity.batch_number == "" -> {
                        productList[currentPosition].batch_number = ""
                        productList[currentPosition].owner_name = ""
                        productList[currentPosition].agent_sell_id = ""
                    }
                    else -> {
                        productList[currentPosition].batch_number = batchEntity.batch_number
                        productList[currentPosition].owner_name = batchEntity.owner_name
                        productList[currentPosition].agent_sell_id = batchEntity.agent_sell_id
                    }
                }
                productAdapter.notifyItemChanged(currentPosition)
                if(keyboardHelper!=null&&keyboardHelper!!.isShowing){
                    keyboardHelper?.setBatch(batchEntity)
                }
            }
        }
    }
}
