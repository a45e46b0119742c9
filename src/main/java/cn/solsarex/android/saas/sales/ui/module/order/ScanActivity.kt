/*
 * Runs a camera barcode scanner that looks up each scanned code as product stock in one warehouse
 * and lets the user append priced goods to a list handed in by the caller. Camera permission is
 * asked first, and once granted it is remembered in preferences and the scanner starts. Each scan
 * fetches a ProductStock, filters its batch entries by sales settings and stored check states,
 * then loads a single entry at once, offers several in a bottom picker, or restarts scanning when
 * none remain. The chosen Stock becomes a GoodsItem filled from the sale keyboard and added to
 * goodsList, the shared state returned on back or confirm through a JSON cache file or the result
 * intent.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductStock
import cn.solsarex.android.saas.sales.entity.ProductStockNumber
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.order.scangoods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.ProductStockNumberAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import io.reactivex.rxjava3.core.Flowable
import kotlinx.android.synthetic.main.activity_scan.*

open class ScanActivity : ToolbarActivity(), QRCodeView.Delegate {
    // Received from the launching intent and mutated in place: scanned items are appended, and a
    // result from the goods list screen replaces its contents.
    lateinit var goodsList: ArrayList<GoodsItem>
    var warehouseId: String? = null
    var custom_id: String? = null
    // Rebuilt from goodsList as Stock copies each time a scan opens a batch choice, and passed to
    // the picker adapter.
    val checkStates = arrayListOf<Stock>()
    // Chooses how results leave the activity, via the "productList.json" cache when true or via
    // the intent's "selectedList" extra when false.
    internal var isSellScan: Boolean = false

    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    private var keyboardHelperSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardHelperSaleCustomized: KeyboardHelperSaleCustomized? = null

    companion object {
        /**
         * The context must be an Activity, since it is cast to start this screen for a result with
         * request code 4105. This entry point always sets the sell-scan flag to true.
         */
        fun start(context: Context, warehouseId: String?, goodsList: ArrayList<GoodsItem>, custom_id: String? = null) {
            val intent = Intent(context, ScanActivity::class.java)
                    .putExtra("warehouseId", warehouseId)
                    .putExtra("selectGoodsList", goodsList)
                    .putExtra("customId", custom_id)
                    .putExtra(Constant.INTENT_BOOLEAN, true)
            (context as Activity).startActivityForResult(intent, 4105)
        }
    }

    private val roundingType = SystemSettingsUtils.getRoundingType()
    private val roundingMethod = SystemSettingsUtils.getRoundingMethod()
    private val precision = SystemSettingsUtils.getPrecision()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        setToolbarTitle("商品扫码")
        // Missing extras leave warehouseId and custom_id null, and isSellScan defaults to false.
        warehouseId = intent.getStringExtra("warehouseId")
        // The caller must supply "selectGoodsList". The list object it holds is the one later
        // appended to and returned.
        goodsList = intent.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
        custom_id = intent.getStringExtra("customId")
        isSellScan = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)


        btn_goods_list.setOnClickListener {
            // Passes the same list, so the goods list screen sees every item scanned so far.
            GoodsListActivity.start(activity, warehouseId, goodsList)
        }

        // Scanning starts only after this flow reaches a granted camera permission. Until then no
        // delegate is set on the scanner view.
        showPermissionDialog()
    }

    private fun showPermissionDialog() {
        // A stored agreement skips the explanation dialog and goes straight to the system
        // permission request.
        if (SpUtils.getBoolean("sp_is_camera_permission_agree")) {
            checkPermissions()
        } else {
            val permissionDialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_camera_description))
            permissionDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only confirmation type 2 proceeds to the request. Any other type leaves the
                    // camera off.
                    if (type == 2) {
                        checkPermissions()
                    }
                }
            })
            permissionDialog.show(supportFragmentManager, "permission")
        }
    }

    private fun checkPermissions() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(Consumer {
            if (it) {
                // The flag is saved only on a grant, so a denial shows the explanation dialog
                // again on the next visit.
                SpUtils.put("sp_is_camera_permission_agree", true)
                // The delegate must be set before scanning so that onScanQRCodeSuccess and the
                // camera error callback reach this activity.
                z_bar.setDelegate(this)
                z_bar.startCamera()
                z_bar.startSpotAndShowRect()
            } else {
                ToastUtils.show("获取相机权限被禁止，该功能不能使用")
            }
        })
    }


    // Intentionally empty: ambient brightness changes have no effect here.
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeSuccess(result: String?) {
        if (result.isNullOrEmpty()) {
            ToastUtils.show("扫描结果为空")
        } else {
            // The scanned text is sent as the lookup code, scoped to the current warehouse. A null
            // response opens nothing and scanning restarts.
            StockService.getProductStockDetail(warehouseId, null, null, null, result)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ProductStock>() {
                        override fun onSucceed(t: ProductStock?) {
                            if (t != null) {
                                showBottomDialog(t)
                            } else {
                                z_bar.startCamera()
                                z_bar.startSpotAndShowRect()
                            }
                        }
                    })
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.show("扫码失败")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4116 with data is handled. The returned list replaces goodsList's
        // contents rather than the reference, so the same list object is returned when the screen
        // closes.
        if (requestCode == 4116 && data != null) {
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            this.goodsList.clear()
            this.goodsList.addAll(selectedList)
            // Closes this screen at once through the normal back path, so the updated list is
            // returned without a further tap.
            onBackPressed()
        }
    }

    // Builds a new batch list from t and writes it back onto t, returning that same object.
    // Entries with agent_sell_id at or below zero count as self-run and those above zero as agent
    // entries. Each kind is kept only while its sales setting is on, and entries of a disabled
    // kind are dropped.
    private fun filterData(t: ProductStock): ProductStock {
        val filterList = arrayListOf<ProductStockNumber>()
        t.batch_number_list.forEach { number ->
            if(SalesSettingsUtils.isOpenGoodsSelf() && NumberUtils.toInt(number.agent_sell_id) <= 0){
                // An empty stored state keeps every self-run entry. Otherwise an entry is kept
                // once per stored state with an equal batch_number, so with states for batches "A"
                // and "A", entry "A" is added twice and entry "B" not at all.
                val checkStates = DataUtils.getBatchInfoCheckStates()
                if(checkStates.isEmpty()){
                    filterList.add(number)
                }else{
                    checkStates.forEach(action = {
                        if(number.batch_number == it.value.batch_number){
                            filterList.add(number)
                        }
                    })
                }
            }
            if(SalesSettingsUtils.isOpenGoodsAgent() && NumberUtils.toInt(number.agent_sell_id) > 0){
                // Same matching as the self-run branch, keyed on container_no against the stored
                // container states.
                val checkStates = DataUtils.getContainerCheckStates()
                if(checkStates.isEmpty()){
                    filterList.add(number)
                }else{
                    checkStates.forEach(action = {
                        if(number.container_no == it.value.container_no)
                            filterList.add(number)
                    })
                }
            }
        }
        t.batch_number_list = filterList
        return t
    }

    /**
     * 批次列表的选择框
     */
    private fun showBottomDialog(t: ProductStock) {
        // Filtering runs before the count is taken, so the one, many or none branch reflects only
        // the entries that survive the settings.
        val pro = filterData(t)
        checkStates.clear()
        // Every call copies all current goods again after clearing, so the adapter sees the list
        // as it stands at this scan.
        for (itemGoods in goodsList) {
            val stock = Stock()
            BeanUtils.copyProperties(itemGoods, stock)
            checkStates.add(stock)
        }

        // With exactly one batch, the picker is skipped and its stock is loaded directly. With
        // zero batches, a toast is shown and scanning restarts.
        if (pro!!.batch_number_list.size == 1) {
            val dto = pro.batch_number_list[0]
            var subscribe: Flowable<ResponseData<Stock>>

            // Agent entries are queried by agent_sell_id and self-run entries by batch number. A
            // null or blank batch number is sent as an empty string.
            if (NumberUtils.toInt(dto.agent_sell_id) > 0) {
                subscribe = StockService.getStockDetail(warehouseId, null, pro.product_id, dto.agent_sell_id, null, null)
            } else {
                val batch_number =
                    if (dto.batch_number.isNullOrBlank()) "" else dto.batch_number
                subscribe = StockService.getStockDetail(warehouseId, null, pro.product_id, null, null, batch_number)
            }
            subscribe.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Stock>() {

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: Stock?) {
                        if (t != null) {

                            var goodsItem = GoodsItem()
                            goodsItem.init(t)

                            SellKeyboardUtils.showDialogForGoods(this@ScanActivity, isSellScan, goodsItem, goodsList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
                                override fun onOkClick(packageNum: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                                    // The package count is formatted with zero decimals. Weight,
                                    // tare, price and amount use NumberUtils' default formatting.
                                    goodsItem.packageValue = NumberUtils.toString(packageNum, 0)
                                    goodsItem.weight = NumberUtils.toString(weight)
                                    goodsItem.tare = NumberUtils.toString(tare)
                                    goodsItem.price = NumberUtils.toString(price)
                                    goodsItem.amount = NumberUtils.toString(amount)

                                    // For agent goods the settlement price is set equal to the
                                    // entered unit price.
                                    if (goodsItem.isAgent) {
                                        // 将单价赋值到结算价中
                                        goodsItem.settle_price = NumberUtils.toString(price)
                                    }
                                    goodsItem.commission = commission
                                    // Fixed multi-unit goods take the unit whose level is "1".
                                    // unit_id becomes null if no such unit exists.
                                    if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
                                        goodsItem.unit_id = goodsItem.unit_list.firstOrNull { it.level == "1" }?.unit_id
                                    }
                                    // Appended without checking for an existing entry, so scanning
                                    // the same batch twice adds two items.
                                    goodsList.add(goodsItem)
                                }

                                // Closing the keyboard restarts scanning for the single-entry
                                // path.
                                override fun onDismiss() {
                                    z_bar.startCamera()
                                    z_bar.startSpotAndShowRect()
                                }
                            })
                        }
                    }
                })
        } else if (pro.batch_number_list.size > 1) {
            val dialog = BottomDialogUtils.showDialog(this@ScanActivity, R.layout.dialog_sales_product_stock_detail)
            val dialogView = dialog.findViewById<View>(android.R.id.content)
            // Any dismissal of the picker restarts scanning, including the dismiss called from the
            // keyboard's OK.
            dialog.setOnDismissListener { dialog ->
                z_bar.startCamera()
                z_bar.startSpotAndShowRect()
            }

            // The layout must contain these three views, since each lookup is cast to a non-null
            // type.
            val iv_fix = dialogView?.findViewById<View>(R.id.iv_fix) as RoundTextView
            val tv_dialog_title = dialogView?.findViewById<View>(R.id.tv_dialog_title) as TextView
            GoodUtil.setGoodFix(this, pro.is_fixed, iv_fix)
            tv_dialog_title.text = pro.name
            val rv_product_stock_detail = dialogView?.findViewById<View>(R.id.rv_product_stock_detail) as RecyclerView

            // The adapter gets the filtered stock and the check states built above for this scan.
            val adapter = ProductStockNumberAdapter(pro, checkStates)
            rv_product_stock_detail.layoutManager = LinearLayoutManager(this)
            rv_product_stock_detail.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Each tapped row runs the same agent or batch lookup as the single-entry
                    // path.
                    val dto = adapter.data[position] as ProductStockNumber
                    var subscribe: Flowable<ResponseData<Stock>>
                    if (NumberUtils.toInt(dto.agent_sell_id) > 0) {
                        subscribe = StockService.getStockDetail(warehouseId, null, pro.product_id, dto.agent_sell_id, null, null)
                    } else {
                        val batch_number =
                            if (dto.batch_number.isNullOrBlank()) "" else dto.batch_number
                        subscribe = StockService.getStockDetail(warehouseId, null, pro.product_id, null, null, batch_number)
                    }
                    subscribe.compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Stock>() {
                            override fun onSucceed(t: Stock?) {
                                if (t != null) {
                                    var goodsItem = GoodsItem()
                                    goodsItem.init(t)

                                    SellKeyboardUtils.showDialogForGoods(this@ScanActivity, isSellScan, goodsItem, goodsList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
                                        override fun onOkClick(packageNum: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                                            // Dismissing here also restarts scanning through the
                                            // picker's dismiss listener.
                                            dialog.dismiss()
                                            // Hands the adapter the check states as built when the
                                            // picker opened. The item added below is not part of
                                            // them.
                                            adapter.setCheckState(checkStates)

                                            goodsItem.packageValue = NumberUtils.toString(packageNum, 0)
                                            goodsItem.weight = NumberUtils.toString(weight)
                                            goodsItem.tare = NumberUtils.toString(tare)
                                            goodsItem.price = NumberUtils.toString(price)
                                            goodsItem.amount = NumberUtils.toString(amount)
                                            if (goodsItem.isAgent) {
                                                // 将单价赋值到结算价中
                                                goodsItem.settle_price = NumberUtils.toString(price)
                                            }
                                            goodsItem.commission = commission
                                            if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
                                                goodsItem.unit_id = goodsItem.unit_list.firstOrNull { it.level == "1" }?.unit_id
                                            }
                                            goodsList.add(goodsItem)
                                        }

                                        // Left empty: scanning resumes only when the picker itself
                                        // is dismissed.
                                        override fun onDismiss() {

                                        }
                                    })
                                }
                            }

                            override fun showProgressDialog(): Context {
                                return activity
                            }
                        })
                }
            })
        } else {
            // Reached when filtering leaves no batch entries, and scanning restarts at once.
            ToastUtils.show("暂无数据")
            z_bar.startCamera()
            z_bar.startSpotAndShowRect()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, the camera restarts on every return to the foreground, including
        // after the goods list screen closes.
        z_bar.startCamera()
        z_bar.startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera whenever the activity leaves the foreground, so another screen can
        // open it.
        z_bar.stopCamera()
        z_bar.stopSpotAndHiddenRect()
    }

    override fun onBackPressed() {
        // In sell-scan mode the list goes through the "productList.json" cache, and the result
        // carries no data. Otherwise the list returns in the intent with RESULT_CANCELED, so the
        // caller must read it regardless of the code.
        if (isSellScan) {
            val json = JsonUtils.toJson(goodsList)
            JsonCacheUtils.saveJsonToCache(this, "productList.json", json)
            setResult(Activity.RESULT_OK)
        } else {
            val intent = Intent()
            intent.putExtra("selectedList", goodsList)
            setResult(Activity.RESULT_CANCELED, intent)
        }
        // Called after setResult, so the result set above is the one delivered when the activity
        // finishes.
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu item is always shown as an action, as the confirm control beside the back path.
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Matches the back path except that the intent case returns RESULT_OK instead of
            // RESULT_CANCELED.
            if (isSellScan) {
                val json = JsonUtils.toJson(goodsList)
                JsonCacheUtils.saveJsonToCache(this, "productList.json", json)
                setResult(Activity.RESULT_OK)
            } else {
                val intent = Intent()
                intent.putExtra("selectedList", goodsList)
                setResult(Activity.RESULT_OK, intent)
            }
            // Finishes directly, bypassing onBackPressed, so the result set here is the one
            // delivered.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


}
