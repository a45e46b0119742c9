/*
 * Builds a stock transfer order that moves goods from an outgoing warehouse to an incoming one,
 * either blank, loaded by order id, or copied from a passed-in detail. onInit wires the views and
 * reads the launch extras, and onLoad requests transfer permissions. The return* methods store
 * permission flags; once the permission step ends, returnCheckAllotAuthFinish loads the order or
 * the copy. Warehouses, goods, boards and images come back from other screens through
 * onActivityResult. selectedList is shared by the adapter, the totals, the back check and
 * buildBody, and both save buttons pass checkData before sending buildBody to the presenter.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail
import cn.solsarex.android.saas.sales.entity.AllotOrderGoodParams
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.AllotOrderSaveBody
import cn.solsarex.android.saas.sales.entity.DataAuthEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.allot.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.widget.AllotGoodsNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.allot.KeyboardHelperAllot

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.io.Serializable

/**
 * Fields sit at the bottom of the class. selectedAdapter is built on selectedList, so each change
 * to the list is followed by a notify or remove call on the adapter to keep the rows current.
 */
class AllotOrderAddActivity : ProgressActivity() {

    override fun onCreateContentResId(): Int {
        return R.layout.activity_allot_order_add_new
    }

    /**
     * A new order has no object_id and no detail, so it takes its outgoing warehouse from the
     * globally stored warehouse and its date from the "sp_tdate" preference. Edits and copies
     * leave these empty until setAllotData fills them.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("库存调拨")
        val tv = findViewById<EditText>(R.id.et_note)
        // Assigning filters replaces any filters set in the layout, so the 100-character cap and
        // the emoji filter are the only ones on the note field.
        tv.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        presenter = AllotOrderAddPresenter(this)
        // object_id is the order id later passed to presenter.addStockAllot, while INTENT_OBJECT
        // carries a full detail from startForCopy.
        if (intent.hasExtra("object_id")) {
            purchaseId = intent.getStringExtra("object_id")
        }
        if (intent.hasExtra(Constant.INTENT_OBJECT)) {
            orderDetail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as AllotOrderDetail?
        }
        if (purchaseId.isNullOrEmpty() && orderDetail == null) {
            warehouseOutId = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            findViewById<TextView>(R.id.tv_warehouse_out).text = SpEntityUtil.getGlobalWarehouse()?.name
            findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        }
        // Both pickers return a Warehouse under "intent_warehouse", handled in onActivityResult.
        // The incoming picker opens the plain list with isAll=true instead of the filter helper.
        findViewById<LinearLayout>(R.id.ll_warehouse_out).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, REQUEST_CODE_WAREHOUSE_OUT)
        }
        findViewById<LinearLayout>(R.id.ll_warehouse_in).setOnClickListener {
            val intent = Intent(this, WarehouseListActivity::class.java)
            intent.putExtra("isAll", true)
            startActivityForResult(intent, REQUEST_CODE_WAREHOUSE_IN)
        }
        // GoodsListActivity receives the outgoing warehouse id, so goods can't be added until one
        // is chosen. It also receives the current selection and the three price-related flags.
        findViewById<TextView>(R.id.tv_product_add).setOnClickListener {
            if (warehouseOutId.isNullOrEmpty()) {
                ToastUtils.show("请选择调出仓库")
                return@setOnClickListener
            }
            GoodsListActivity.start(this, warehouseOutId ?: "", selectedList, isAllotPriceEnable, selectedAdapter.isShowPrice, selectedAdapter.isShowCostPrice, false)
        }
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = selectedAdapter
        // Nested scrolling is turned off so the goods rows scroll with the surrounding page rather
        // than on their own.
        findViewById<RecyclerView>(R.id.rv_goods).isNestedScrollingEnabled = false
        // The row index is kept so that the edited copy from the dialog replaces the same slot.
        selectedAdapter.setOnItemClickListener { adapter, view, position -> showGoodEditDialog(adapter.getItem(position) as AllotOrderGoods, position) }
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date).text = date
                }
            }
            // The picker opens on the date currently shown. The chosen string is written back to
            // tv_date, which buildBody reads as tdate.
            DatePickerDialogUtils.show(fragmentManager, listener, findViewById<TextView>(R.id.tv_date).text.toString())
        }
        findViewById<Button>(R.id.btn_draft).setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }
            // checkData runs first so a rejected form still shows its toast. The request is sent
            // only when ClickUtils.isFastDoubleClick returns false for this button's id, and
            // drafts carry state "3".
            if (!ClickUtils.isFastDoubleClick(R.id.btn_draft)) {
                presenter.requestAllotOrderSave(buildBody("3"))
            }
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }
            // Takes the same path as the draft button but builds the body with state "0".
            if (!ClickUtils.isFastDoubleClick(R.id.btn_submit)) {
                presenter.requestAllotOrderSave(buildBody("0"))
            }
        }
        // uploadImageList backs this three-column grid and is also read by buildBody and the
        // preview.
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rv_pic).adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.tv_upload)
        // tv_upload hands uploadImageList to the permission dialog helper. iv_delete removes the
        // entry at the tapped position and redraws the whole grid.
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_upload) {
                UploadImageUtils.showPermissionDialog(this, uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // The preview list skips entries without a path, and a tap at an index at or past that
        // list's size opens nothing.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val imageList = ArrayList<LocalMedia>()
            for (entity in uploadImageList) {
                if (!entity.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = entity.path
                    imageList.add(localMedia)
                }
            }
            if (position < imageList.size) {
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, imageList)
            }
        }
    }

    /**
     * The existing order or copy is filled in only from returnCheckAllotAuthFinish, after the
     * permission request.
     */
    override fun onLoad() {
        presenter.getStockAllotAuth()
    }

    /**
     * isAllotPriceEnable is passed to GoodsListActivity and to the edit dialog, and buildBody
     * sends it as have_auth 1 or 0.
     */
    fun returnCheckAllotPriceAuthResult(b: Boolean) {
        isAllotPriceEnable = b
    }

    /**
     * Each flag counts as granted only when equal to "1". For example, price "1" with cost_price
     * "0" sets isShowPrice true and isShowCostPrice false. A null entity turns all three flags
     * off.
     */
    fun returnCheckAllotAuthResult(t: DataAuthEntity?) {
        isAllotPriceEnable = t?.diff_price == "1"
        selectedAdapter.isShowPrice = t?.price == "1"
        selectedAdapter.isShowCostPrice = t?.cost_price == "1"
    }

    /**
     * A copied detail wins over an order id. When neither is present, nothing is loaded and the
     * onInit defaults stay.
     */
    fun returnCheckAllotAuthFinish() {// 调拨权限请求结束
        if (orderDetail != null) {
            updateCopyView(orderDetail!!)
        } else if (!purchaseId.isNullOrEmpty()) {
            presenter.addStockAllot(purchaseId)
        }
    }

    /**
     * Goods loaded from an existing order keep their own prices, because isCopy is false.
     */
    fun returnAddStockAllotResult(t: AllotOrderDetail?) {// 单据信息请求接口返回结果
        setAllotData(false, t)
    }

    /**
     * Overwrites warehouses, goods, date and note with the detail's values. A null detail leaves
     * the form untouched, and null products leave selectedList empty. initGoodView then sets the
     * section's visibility and recomputes the totals.
     */
    private fun setAllotData(isCopy: Boolean, t: AllotOrderDetail?) {
        if (t == null) {
            return
        }
        warehouseOutId = t.out_warehouse_id
        warehouseInId = t.in_warehouse_id
        findViewById<TextView>(R.id.tv_warehouse_out).text = t.out_warehouse_name
        findViewById<TextView>(R.id.tv_warehouse_in).text = t.in_warehouse_name
        selectedList.clear()
        t.products?.let {
            // Copy mode resets each price to cost_price. For example, a product with price 12 and
            // cost_price 9 is listed at 9.
            if (isCopy) {
                for (goods in it) {
                    goods.price = goods.cost_price
                }
            }
            selectedList.addAll(it)
        }
        selectedAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_date).text = t.tdate
        findViewById<EditText>(R.id.et_note).setText(t.note)
        initGoodView()
    }

    public override fun onBackPressed() {
        onBack()
    }

    /**
     * With goods in the list, leaving asks for confirmation because nothing entered is kept. With
     * an empty list, the screen closes at once.
     */
    private fun onBack() {
        if (selectedList.size > 0) {
            MaterialDialog.Builder(this).title("温馨提示")
                .content("已添加了商品，返回后商品信息不保留。是否继续？")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        finish()
                    }
                })
                .build().show()
        } else
            finish()
    }

    /**
     * The goods list and the totals row show only while selectedList has items. count runs either
     * way, so an empty list resets both totals to 0.
     */
    private fun initGoodView() {
        if (selectedList.size > 0) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_goods_total).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_goods_total).visibility = View.GONE
        }
        count()
    }

    /**
     * Sums quantity and net weight over selectedList and writes both totals to their text views.
     */
    private fun count() {
        var countQuantity = 0.0
        var countWeight = 0.0
        for (goods in selectedList) {
            if (TransformUtil.isFixedMultiUnit(goods.ifFixed)) {
                goods.unit_list?.let {
                    for (item in it) {
                        if (item.unit_id == goods.unit_id) {
                            // Divides by the relation_master of the unit whose unit_id matches the
                            // goods. For example, packageValue 24 with relation_master 12 adds 2.
                            // If no unit matches, nothing is added.
                            countQuantity += NumberUtils.div(NumberUtils.toDouble(goods.packageValue),
                                NumberUtils.toDouble(item.relation_master))
                        }
                    }
                }
            } else if (TransformUtil.isFixed(goods.ifFixed) && SystemSettingsUtils.isOpenFixedWeight ||
                TransformUtil.isBulk(goods.ifFixed) ||
                TransformUtil.isCalibration(goods.ifFixed)
            ) {
                // Net weight is weight minus tare before it goes through
                // UnitUtils.getWeightWithUnit. For example, weight 10.5 and tare 0.5 gives 10.0.
                countWeight += NumberUtils.toDouble(UnitUtils.getWeightWithUnit(
                    NumberUtils.sub(NumberUtils.toDouble(goods.weight), NumberUtils.toDouble(goods.tare)).toString()))
                countQuantity += NumberUtils.toDouble(goods.packageValue)
            } else {
                countQuantity += NumberUtils.toDouble(goods.packageValue)
            }
        }
        // Quantity gets the 件 suffix, and weight gets the unit from SystemSettingsUtils.
        findViewById<TextView>(R.id.tv_total_quantity).text = String.format("%s件", NumberUtils.toStringDecimal(countQuantity))
        findViewById<TextView>(R.id.tv_total_weight).text = String.format("%s%s", NumberUtils.toStringDecimal(countWeight), SystemSettingsUtils.getWeightUnit())
    }

    /**
     * 弹窗商品信息
     */
    private fun showGoodEditDialog(goodsItem: AllotOrderGoods, position: Int) {
        // A new helper is made on each tap and kept in keyboardHelper. The 4356 result handler and
        // the delete dialog therefore act on the dialog that is currently open.
        keyboardHelper = KeyboardHelperAllot()
        keyboardHelper?.createDialog(this.activity as AppCompatActivity, goodsItem, warehouseOutId, true,
            isAllotPriceEnable, selectedAdapter.isShowPrice, false,
            selectedAdapter.isShowCostPrice)?.onClickListener = object : KeyboardHelperAllot.OnClickListener {
            override fun onConfirm(goods: AllotOrderGoods) {//保存商品
                // Swaps in the edited goods at the same index and refreshes rows and totals.
                // Visibility is not rechecked because the count is unchanged.
                selectedList.removeAt(position)
                selectedList.add(position, goods)
                selectedAdapter.notifyDataSetChanged()
                count()
            }

            override fun onRemove() {//删除商品
                showDeleteGoodDialog(position)
            }
        }
        keyboardHelper?.show()
    }

    /**
     * 删除弹框
     */
    private fun showDeleteGoodDialog(position: Int) {
        // Deletes through selectedAdapter.remove, then closes the edit dialog and reruns
        // initGoodView, which hides the section when the last item goes.
        MaterialDialog.Builder(this).title("提示")
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    selectedAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    initGoodView()
                }
            })
            .show()
    }

    private fun updateCopyView(orderDetail: AllotOrderDetail) {
        setAllotData(true, orderDetail)
    }

    /**
     * orderState comes from the pressed button. Weight and tare pass through NumberUtils.toString.
     * board_id is sent only when boards are enabled in settings, and unit_id only for fixed
     * multi-unit goods.
     */
    private fun buildBody(orderState: String): AllotOrderSaveBody {
        val orderBody = AllotOrderSaveBody()
        orderBody.out_warehouse_id = warehouseOutId
        orderBody.in_warehouse_id = warehouseInId
        val list = ArrayList<AllotOrderGoodParams>()
        for (goods in selectedList) {
            val item = AllotOrderGoodParams()
            item.packageValue = goods.packageValue
            item.weight = NumberUtils.toString(goods.weight)
            item.product_id = goods.product_id
            item.batch_number = goods.batch_number
            item.agent_sell_id = goods.agent_sell_id
            item.price = goods.price
            item.tare = NumberUtils.toString(goods.tare)
            if (SystemSettingsUtils.isOpenBoard) {
                item.board_id = goods.board_id
            }
            if (TransformUtil.isFixedMultiUnit(goods.ifFixed)) {
                item.unit_id = goods.unit_id
            }
            list.add(item)
        }
        orderBody.products = list
        // Date and note are read from the views at save time, so the preference default date is
        // sent if the user never changed it.
        orderBody.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        orderBody.note = findViewById<EditText>(R.id.et_note).text.toString()
        orderBody.state = orderState
        orderBody.have_auth = if (isAllotPriceEnable) 1 else 0
        // Images without a filename are skipped. With an empty uploadImageList, images stays unset
        // rather than becoming an empty list.
        if (uploadImageList.isNotEmpty()) {
            val images = ArrayList<UploadImageParams>()
            for (entity in uploadImageList) {
                if (TextUtils.isEmpty(entity.filename)) {
                    continue
                }
                val params = UploadImageParams()
                params.filename = entity.filename
                params.url = entity.url
                images.add(params)
            }
            orderBody.images = images
        }
        return orderBody
    }

    /**
     * Uploads selectImage one file at a time, starting at position. A missing file, a failed
     * request or a null result stops the chain, and later images are not uploaded.
     * bindUntilDestroy ties the request to this activity's lifetime.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>?>() {
                override fun onSucceed(t: Map<String, String>?) {
                    t?.let {
                        val entity = UploadImageEntity()
                        entity.path = t["url"]
                        // The returned url serves as both the preview path and the saved url, and
                        // localPath keeps the picker's original path.
                        entity.url = t["url"]
                        entity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        // A missing filename becomes an empty string, which makes buildBody skip
                        // this image.
                        entity.filename = it["filename"] ?: ""
                        uploadImageList.add(entity)
                        uploadImageAdapter?.notifyDataSetChanged()
                        // 逐张上传剩余的图片
                        if (selectImage.size > position + 1) {
                            // Recurses with the next index until position + 1 reaches the end of
                            // selectImage.
                            uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                        }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }
            })
    }

    /**
     * Checks run in order: outgoing warehouse, incoming warehouse, that the two differ, then at
     * least one goods item. The first failure shows its toast and returns false.
     */
    private fun checkData(): Boolean {
        if (warehouseOutId.isNullOrEmpty()) {
            ToastUtils.show("请选择调出仓库")
            return false
        }
        if (warehouseInId.isNullOrEmpty()) {
            ToastUtils.show("请选择调入仓库")
            return false
        }
        if (warehouseOutId == warehouseInId) {
            ToastUtils.show("请选择不同的仓库")
            return false
        }
        if (selectedList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        return true
    }

    /**
     * The 4356 branch also requires RESULT_OK. The warehouse and goods branches check only that
     * data is non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_WAREHOUSE_OUT && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
            if (warehouseOutId != warehouse?.warehouse_id) {
                warehouseOutId = warehouse?.warehouse_id
                findViewById<TextView>(R.id.tv_warehouse_out).text = warehouse?.name
                selectedList.clear()
                selectedAdapter.notifyDataSetChanged()
                initGoodView()
            }
        } else if (requestCode == REQUEST_CODE_WAREHOUSE_IN && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
            if (warehouseOutId == warehouse?.warehouse_id) {
                ToastUtils.show("请选择不同仓库")
                return
            }
            warehouseInId = warehouse?.warehouse_id
            findViewById<TextView>(R.id.tv_warehouse_in).text = warehouse?.name
        } else if (requestCode == REQUEST_CODE_GOODS && data != null) {
            // The returned list replaces the whole selection, since the current selection was
            // handed to GoodsListActivity when it opened.
            val goodsList = data.getSerializableExtra("selectGoodsList") as ArrayList<AllotOrderGoods>
            selectedList.clear()
            selectedList.addAll(goodsList)
            selectedAdapter.notifyDataSetChanged()
            initGoodView()
        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val id = data.getStringExtra("BoardId")
            val name = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // Board id, number and cost price go to the open edit dialog. If no dialog has been
            // created, keyboardHelper is null and nothing happens.
            keyboardHelper?.setBoardId(id, name, costPrice)
        } else if (requestCode == 188) {
            // A non-empty pick replaces selectImage and starts the upload chain at index 0. Images
            // uploaded earlier stay in uploadImageList.
            val localMedia = PictureSelector.obtainSelectorList(data)
            if (localMedia.isNotEmpty()) {
                selectImage.clear()
                selectImage.addAll(localMedia)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The history item is always shown in the toolbar and, when selected, opens
        // AllotOrderListActivity without closing this screen.
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史列表")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS) //设置菜单在toolbar的显示方式
        item.setIcon(R.drawable.ic_history_list_black_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, AllotOrderListActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * setAllotData and the goods result replace the list's contents, while the edit and delete
     * dialogs change it in place.
     */
    var selectedList: ArrayList<AllotOrderGoods> = ArrayList()
    var selectedAdapter = AllotGoodsNewAdapter(selectedList)

    private lateinit var presenter: AllotOrderAddPresenter
    private var keyboardHelper: KeyboardHelperAllot? = null

    /**
     * checkData requires both ids and requires that they differ.
     */
    private var warehouseOutId: String? = null
    private var warehouseInId: String? = null
    private var isAllotPriceEnable = false
    /**
     * Set only from the launching intent, these decide what returnCheckAllotAuthFinish loads.
     */
    private var purchaseId: String? = null
    private var orderDetail: AllotOrderDetail? = null

    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    /**
     * Holds the picker's latest batch, which uploadImageData walks by index.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    companion object {
        private const val REQUEST_CODE_WAREHOUSE_OUT = 0x1029
        private const val REQUEST_CODE_WAREHOUSE_IN = 0x1030
        private const val REQUEST_CODE_GOODS = 0x1014

        // Opens the screen for an order id. A null id leads to the blank new-order form with its
        // defaults.
        fun start(context: Context, purchaseId: String?) {
            val intent = Intent(context, AllotOrderAddActivity::class.java)
            intent.putExtra("object_id", purchaseId)
            context.startActivity(intent)
        }

        // The copy shows the detail with each price reset to cost_price. A null detail gives the
        // blank form.
        fun startForCopy(context: Context, detail: AllotOrderDetail?) {
            val intent = Intent(context, AllotOrderAddActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail as Serializable?)
            context.startActivity(intent)
        }
    }
}
