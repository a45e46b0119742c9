package cn.solsarex.android.saas.sales.ui.module.order

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {
    private var action: String? = null
    private val productList: ArrayList<GoodsItem> = ArrayList()
    private val goodsTempList: ArrayList<GoodsItem> = ArrayList()

    private var warehouseId: String? = null
    private var warehouseName: String? = null
    private var customerId: String? = null
    private var customerName: String? = null
    private var createTime: Long = 0

    /*商品总额*/
    private var orderOriginalTotalTempAmount = 0.0
    private var totalPackage = 0.0
    
    /*舍入类型*/
    private val roundingType = SystemSettingsUtils.settingsRoundingType
    /*舍入精度*/
    private val precision = SystemSettingsUtils.settingsPrecision
    private var precisionType = 0
    /*板框开关*/
    private val isOpenPlasticBox = SystemSettingsUtils.isOpenPlasticBox
    private val isShowAgentExtra = SystemSettingsUtils.isShowAgentExtra
    /*销售费用*/
    private val isOpenSaleExpenses = SystemSettingsUtils.isOpenSaleExpenses
    /*判断自动搜索客户是否开启*/
    private var onCustomSearchEnable = false
    private var isCheck = true
    private var isCopy = false
    private var onCustomActionEnable = true
    var uploadImageAdapter: UploadImageCommonAdapter? = null
    var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("确认订单")

        action = intent.getStringExtra("action")
        when (action) {
            //复购
            "buySales" -> {
                isCopy = true
                val salesOrderStr = JsonCacheUtils.loadJsonFromCache(this, "salesOrder.json")
                val salesOrder = JsonUtils.parse(salesOrderStr, SalesOrder::class.java)
                updateCopyView(salesOrder)
                // The cached order is deleted once read, so each cache entry is used by only one
                // copy.
                JsonCacheUtils.deleteJsonFromCache(this, "salesOrder.json")
                // Repurchase and the other order-creating actions load the default account, but a
                // plain copy does not.
                presenter.getDefaultAccount()
            }
            //复制单据
            "copy" -> {
                isCopy = true
                val salesOrderStr = JsonCacheUtils.loadJsonFromCache(this, "salesOrder.json")
                val salesOrder = JsonUtils.parse(salesOrderStr, SalesOrder::class.java)
                updateCopyView(salesOrder)
                JsonCacheUtils.deleteJsonFromCache(this, "salesOrder.json")
            }
            //扫码销售
            "scan" -> {
                isCopy = false
                customerId = "0"
                customerName = "顾客"
                val clearEditText = findViewById<ClearEditText>(R.id.et_customer_value)
                // Search is switched off while the preset text is written, so the text watcher
                // keeps customer "0" instead of clearing it and running a customer search; it is
                // switched back on once the text and cursor are set.
                onCustomSearchEnable = false
                clearEditText.setText(customerName)
                clearEditText.requestFocus()
                clearEditText.setSelection(clearEditText.length())
                onCustomSearchEnable = true
                val warehouse = SpEntityUtil.getGlobalWarehouse()
                warehouseId = warehouse?.warehouse_id
                warehouseName = warehouse?.name
                // Scanning starts with the walk-in customer, the global warehouse and the current,
                // still empty, product list.
                ScanActivity.start(this, warehouseId, productList, customerId)
                presenter.getDefaultAccount()
            }
            //并单下单
            "parallel" -> {
                isCopy = false
                customerId = "0"
                customerName = "顾客"
                val clearEditText = findViewById<ClearEditText>(R.id.et_customer_value)
                onCustomSearchEnable = false
                clearEditText.setText(customerName)
                clearEditText.requestFocus()
                clearEditText.setSelection(clearEditText.length())
                onCustomSearchEnable = true
                val warehouse = SpEntityUtil.getGlobalWarehouse()
                warehouseId = warehouse?.warehouse_id
                warehouseName = warehouse?.name
                val productListStr = JsonCacheUtils.loadJsonFromCache(this, "productList.json")
                // The parse can yield null for a missing or empty cache, so nothing is added in
                // that case.
                val productList = JsonUtils.parseList(productListStr, GoodsItem::class.java) as MutableList<GoodsItem>?
                if (productList != null) {
                    this.productList.addAll(productList)
                }
                JsonCacheUtils.deleteJsonFromCache(this, "productList.json")
				
                // goodsTempList keeps a copy of the merged goods. The original total and package
                // count are taken from the same list, so all three start out consistent.
                goodsTempList.clear()
                goodsTempList.addAll(this.productList)
                orderOriginalTotalTempAmount = GoodUtil.getGoodsTotalPrice(this.productList!!)
				totalPackage = NumberUtils.toDouble(GoodUtil.getTotalCount(this.productList))
                presenter.getDefaultAccount()
            }
            //指定下单
            "designate" -> {
                isCopy = true
               
                // If the extra is missing, createTime is 0. Every stored parallel order with a
                // matching time is applied in turn.
                createTime = intent.getLongExtra("create_time", 0L)
                val parallelOrderList = SpEntityUtil.getParallelOrderList()
                for (order in parallelOrderList) {
                    if (order.getCreateTime() == createTime) {
                        updateCopyView(JsonUtils.parse(order.getSalesOrderJson(), SalesOrder::class.java))
                        getCustomCreditData()
                    }
                }
                presenter.getDefaultAccount()
            }
        }

        if (!SalesSettingsUtils.isQuantityDisplay()) {
            findViewById<TextView>(R.id.tv_package).visibility = View.GONE
            findViewById<TextView>(R.id.tv_package_text).visibility = View.GONE
        }
        if (!SalesSettingsUtils.isWeightDisplay()) {
            findViewById<TextView>(R.id.tv_weight).visibility = View.GONE
            findViewById<TextView>(R.id.tv_weight_text).visibility = View.GONE
        }
        if (!SalesSettingsUtils.isOpenSellUser()) {
            findViewById<LinearLayout>(R.id.vg_seller).visibility = View.GONE
        }

        if (!SalesSettingsUtils.isDeliveryman()) {
            findViewById<LinearLayout>(R.id.vg_delivery_man).visibility = View.GONE
        }
        if (!SalesSettingsUtils.isOpenDelivery()) {
            findViewById<LinearLayout>(R.id.vg_delivery_state).visibility = View.GONE
        }
        if (SystemSettingsUtils.getMarketId() == "10") {
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.GONE
        }
        if (!SalesSettingsUtils.isOpenEntranceNo()) {
            findViewById<LinearLayout>(R.id.vg_entrance_no).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.vg_agent_extra).visibility = if (isShowAgentExtra) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.vg_sales_expenses).visibility = if (isOpenSaleExpenses) View.VISIBLE else View.GONE
        // The extra-fee row shows when either fee row is visible, so this must run after both rows
        // have their visibility set.
        findViewById<RelativeLayout>(R.id.rl_extra_fee).visibility = if (findViewById<LinearLayout>(R.id.vg_agent_extra).visibility == View.VISIBLE || findViewById<LinearLayout>(R.id.vg_sales_expenses).visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }

        findViewById<RecyclerView>(R.id.rv_product).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_product).adapter = goodsSelfAdapter
        findViewById<RecyclerView>(R.id.rv_product).isNestedScrollingEnabled = false
        // A plain row click opens the keyboard in non-name mode. Only name clicks pass true.
        goodsSelfAdapter.setOnItemClickListener { adapter, view, position -> showKeyboard(false, position) }
        goodsSelfAdapter.addChildClickViewIds(R.id.img_product, R.id.tv_delete, R.id.vg_product_info, R.id.tv_no_data, R.id.ll_has_data, R.id.img_remove, R.id.ll_name, R.id.tv_name, R.id.view_line_classify, R.id.ll_board_classify)
        goodsSelfAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.vg_product_info, R.id.tv_no_data -> showKeyboard(false, position)
                R.id.ll_name, R.id.tv_name -> showKeyboard(true, position)
                R.id.img_remove -> {
                    // Multi-weigh and tare counters are reset on the item before it leaves the
                    // list.
                    val item = adapter.getItem(position) as GoodsItem?
                    item?.manyTareCounter = null
                    item?.manyWeighCounter = null
                    item?.manyWeighChange = false
                    item?.manyTareChange = false
                    // For a copied order with plastic boxes on, the box comparison runs only once,
                    // on the first removal, because isCopy is cleared afterwards.
                    if (isCopy && isOpenPlasticBox) {
                        comparePlasticBox()
                        isCopy = false
                    }
                    // This runs before removeAt, while position still points at the removed item
                    // in productList.
                    removeProductBox(position)
                    productList.removeAt(position)
                    UIRefresh()
                }
                R.id.img_product -> {
                    val images: ArrayList<LocalMedia> = ArrayList()
                    val media = LocalMedia()
                    media.path = productList[position].img_url
                    images.add(media)

                    PictureSelector.create(this@SalesOrderActivityNew)
                            .openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(0, false, images)
                }
                R.id.tv_delete -> {
                    val goodsItem = adapter.getItem(position) as GoodsItem?
                    showDeletePlateDialog(goodsItem?.board_id)
                }
            }
        }

        //判断板框的开关
        if (isOpenPlasticBox) {
            // The box list is requested only when plastic boxes are enabled.
            presenter.getBoxList()
        }
        UIRefresh()
        // Customer search stays off until the first UIRefresh, so setup writes to the customer
        // field do not start searches.
        onCustomSearchEnable = true
        //显示销售按钮的文字
        if (SalesSettingsUtils.getSalesActionListOpenNumber() <= 1) {
            if (SalesSettingsUtils.isSalesAction_Open("草稿")) {
                findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.selector_sale_button_draft)
                findViewById<Button>(R.id.btn_sales).text = "草稿"
            } else if (SalesSettingsUtils.isSalesAction_Open("预售")) {
                findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.selector_sale_button_pre)
                findViewById<Button>(R.id.btn_sales).text = "预售"
            } else if (SalesSettingsUtils.isSalesAction_Open("扫码收款")) {
                findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.shape_rec_ed_r4)
                findViewById<Button>(R.id.btn_sales).text = "扫码收款"
            } else {
                findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.selector_sale_button_public)
                findViewById<Button>(R.id.btn_sales).text = "销售"
            }
        } else {
            findViewById<Button>(R.id.btn_sales).setBackgroundResource(R.drawable.selector_sale_button_comfirm)
            findViewById<Button>(R.id.btn_sales).text = "确定"
        }

        val customerListView = findViewById<CustomerListView>(R.id.clv)
        customerListView.setOnItemClickListener { textView, customerList, _ ->
            isCheck = false
            // Search is off while the picked name is written into the field, so the watcher does
            // not reset the customer id just chosen; it is switched back on after the cursor
            // moves.
            onCustomSearchEnable = false
            customerId = customerList.customer_id
            customerName = customerList.name
            customerListView.setOuterText(customerList.name)
            customerListView.visibility = View.GONE
            freshCarCodeVisibility()
            getCustomCreditData()
            //把光标移动到最后面
            textView.requestFocus()
            textView.setSelection(textView.length())
            onCustomSearchEnable = true
            if (this.action == "parallel") {
                // The discount is passed on as 1 minus the customer's discount, so 0.2 becomes 0.8
                // and a null discount becomes 1.0. The subtraction is done in Float, so the Double
                // keeps float rounding.
                presenter.getScanDefaultData(customerList.customer_id, customerList.name, customerList.balance, customerList.warning, customerList.discount?.toFloat()?.let { 1f - it }?.toDouble() ?: 1.0)
            }
        }
        customerListView.setOnAddClickListener {
            customerListView.visibility = View.GONE
        }
        //文本监听
        val clearEditText = findViewById<ClearEditText>(R.id.et_customer_value)
        clearEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (onCustomActionEnable) {
                    // Empty text clears the customer, refreshes the dependent views and hides the
                    // list, then returns before any search.
                    if (s.isNullOrEmpty()) {
                        customerId = null
                        customerName = null
                        freshCarCodeVisibility()
                        getCustomCreditData()
                        isCheck = false
                        findViewById<CustomerListView>(R.id.clv).visibility = View.GONE
                        return
                    }
                    isCheck = true
                    if (onCustomSearchEnable) {
                        // Typing exactly "顾客" selects the walk-in customer with id "0". Any other
                        // non-empty text clears the customer until a list item is picked, and
                        // starts a search with that text.
                        if (clearEditText.text.toString() == "顾客") {
                            customerId = "0"
                            customerName = "顾客"
                            freshCarCodeVisibility()
                            getCustomCreditData()
                        } else {
                            customerId = null
                            customerName = null
                            freshCarCodeVisibility()
                            presenter.getCustomList(s.toString())
                        }
                    }
                }
            }
        })
        clearEditText.setOnClickListener {
            isCheck = true
            if (customerListView.visibility == View.GONE) {
                // The list is placed just below the customer field, using the field's measured
                // height.
                customerListView.setOuterLocationY(clearEditText.measuredHeight)
                if (onCustomSearchEnable) {
                    if (clearEditText.text.toString() == "") {
                        customerListView.visibility = View.GONE
                    }
                    if (clearEditText.text.toString() == "顾客") {
                        findViewById<CustomerListView>(R.id.clv).visibility = View.VISIBLE
                        customerListView.setList(customerList)
                    }
                    if (clearEditText.text.toString() != "顾客") {
                        findViewById<CustomerListView>(R.id.clv).visibility = View.VISIBLE
                        customerListView.setList(customerList)
                    }
                }
            }
        }
        // precisionType depends on roundingType and precision, so both must be read before this
        // line.
        precisionType = GoodUtil.getPrecisionType(roundingType, precision)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // Voucher images are laid out three per row.
        findViewById<RecyclerView>(R.id.rcy_voucher_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcy_voucher_image).adapter = uploadImageAdapter

        uploadImageAdapter?.addChildClickViewIds(R.id.img_upload_image, R.id.img_remove)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.img_upload_image) { //选择图片

                showPermissionDialog()
            } else if (view.id == R.id.img_remove) { //删除图片
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()

            }

        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val selectionList: ArrayList<LocalMedia> = ArrayList()
            for (uploadImageEntity in uploadImageList) {
                // Entries without a path are left out of the preview, so preview indices count
                // only images that have a path.
                if (uploadImageEntity.path.isNullOrEmpty()) {
                    //首张图是新增图片
                    continue
                } else {
                    val media = LocalMedia()
                    media.path = uploadImageEntity.path
                    selectionList.add(media)
                }
            }
            // The click position is checked against the number of previewable images, so positions
            // past that count open nothing.
            if (position < selectionList.size) {
                PictureSelector.create(this@SalesOrderActivityNew)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, selectionList)
            }
        }

        findViewById<ClearEditText>(R.id.et_customer_value).filters = arrayOf(EmojiInputFilter())
        // Car numbers are capped at 10 characters and emoji are filtered. Assigning filters
        // replaces any filters set earlier.
        findViewById<EditText>(R.id.et_car_number).filters = arrayOf(InputFilter.LengthFilter(10), EmojiInputFilter())
        findViewById<EditText>(R.id.et_note).filters = arrayOf(EmojiInputFilter())

        findViewById<TextView>(R.id.tv_customer_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_product_add).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_discount).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_seller).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_delivery_man).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_delivery_state).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_car_code).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.vg_agent_extra).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_sales_expenses).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_plastic_basket).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_advance_charge).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_floor).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vg_account).setOnClickListener(this)
        findViewById<Button>(R.id.btn_sales).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_car_entrance_no).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_modify_fee).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_fee_tip).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_code_scan).setOnClickListener(this)
    }

}
