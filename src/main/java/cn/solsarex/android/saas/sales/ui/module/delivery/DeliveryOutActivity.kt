/*
 * Records the stock leaving a warehouse for one delivery order. The screen loads the order's goods
 * and lets the user pick a warehouse, an operator, a note and one image, and edit each goods row's
 * batches. It then sends either a save request or a confirm request. Data enters through
 * getDeliveryDetail into goodsList and uploadImageList, is changed by child screens whose results
 * arrive in onActivityResult, and leaves through buildParams to the service calls. goodsList,
 * warehouseId, outUserId and uploadImageList are shared by all these paths, and count must run
 * after any quantity change so the totals line stays current.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.DeliveryOutGoodBatchEntity
import cn.solsarex.android.saas.sales.entity.DeliveryOutSaveParams
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.DeliveryOutGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_delivery_out.*

import java.io.File

class DeliveryOutActivity : ToolbarActivity() {

    /**
     * Read from the launching intent in initView and passed to every detail request.
     */
    private var deliveryId: String? = null
    /**
     * Starts as the global warehouse and is replaced by the picker result. It gates opening a
     * row's input screen and both submit buttons, and it is sent to the detail request and in the
     * save params.
     */
    private var warehouseId: String? = null
    /**
     * The latest detail response; buildParams reads only its delivery_id.
     */
    private var detailEntity: DeliveryDetailEntity? = null
    /**
     * The adapter holds this same list, so the code refills it in place and then notifies the
     * adapter. The select toggle and batch results change its rows directly.
     */
    private var goodsList: ArrayList<QuotationGoodEntity> = arrayListOf()
    /**
     * Created lazily on first access in initView, wrapping goodsList itself rather than a copy.
     */
    private val goodsAdapter by lazy { DeliveryOutGoodsAdapter(goodsList) }
    private var outUserId: String? = null
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()
    /**
     * The media from the last picker result, kept so uploadImageData can walk through them by
     * index and record each local path.
     */
    private var selectImage: ArrayList<LocalMedia> = arrayListOf()
    /**
     * Index of the row whose input screen was opened last. The batch result for request 4504 is
     * written to this row; the value is -1 until a row is tapped.
     */
    private var initPosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_out)
        // initView must run first, because it reads deliveryId and the global warehouseId that the
        // detail request needs.
        initView()
        getDeliveryDetail()
    }

    private fun initView() {
        setToolbarTitle("出库")
        deliveryId = intent.getStringExtra("deliveryId")

        // 仓库
        SpanUtil.setTextColorSpan(tv_warehouse_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        // 备注
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        // If no global warehouse is stored, both values stay null and save and confirm are refused
        // until a warehouse is picked.
        warehouseId = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
        tv_warehouse_name.text = SpEntityUtil.getGlobalWarehouse()?.name
        ll_warehouse.setOnClickListener {
            // The current id is passed as the preselection; onActivityResult reads the chosen
            // Warehouse under request code 4097.
            WarehouseListActivity.startFilterWarehouse(this, selectId = warehouseId)
        }

        // 商品
        rcy_product.layoutManager = LinearLayoutManager(this)
        rcy_product.adapter = goodsAdapter
        // A tap opens the per-row input screen, which receives warehouseId, so a warehouse is
        // required first.
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position) as QuotationGoodEntity
            // Remembered so the batch result can be written back to the tapped row.
            initPosition = position
            DeliveryOutInputActivity.start(this, warehouseId, item)
        }
        goodsAdapter.addChildClickViewIds(R.id.item_select_iv)
        goodsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as QuotationGoodEntity
            if (view.id == R.id.item_select_iv) {
                // Toggles between "1" and null, and getCheckList treats only "1" as selected.
                // Selection affects confirm only, because save sends every row.
                entity.is_select = if (entity.is_select == "1") null else "1"
                goodsAdapter.notifyItemChanged(position)
            }
        }

        // 操作人
        ll_out_user.setOnClickListener {
            // Passes the shop id from shared preferences and the current operator as the
            // preselection; the result returns under 4120.
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), outUserId)
        }

        // 图片列表
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // Limits the grid to one image, which matches buildParams sending only the first entry.
        uploadImageAdapter?.selectMax = 1
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.item_delete_iv, R.id.item_add_iv)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_add_iv) {
                UploadImageUtils.showPermissionDialog(this, uploadImageList, true)
            } else if (view.id == R.id.item_delete_iv) {
                // Removes by adapter position, so the positions are taken to match uploadImageList
                // indices.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val localMedia = arrayListOf<LocalMedia>()
            // Builds the preview list from images that have a path and skips those without one.
            // For example, with one image that has a path, tapping position 1 returns early at the
            // bounds check below.
            for (uploadImage in uploadImageList) {
                if (uploadImage.path.isNullOrEmpty()) {
                    continue
                }
                val media = LocalMedia()
                media.path = uploadImage.path
                localMedia.add(media)
            }
            if (position >= localMedia.size) return@setOnItemClickListener
            PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, localMedia)
        }

        // 保存
        tv_save.setOnClickListener {
            // Save requires only a warehouse and a non-empty goodsList, whatever the selection;
            // confirm below checks the selected subset instead.
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择仓库")
                return@setOnClickListener
            }
            if (goodsList.isEmpty()) {
                ToastUtils.showShort("请选择出库商品")
                return@setOnClickListener
            }
            saveDeliveryOut()
        }
        // 确认
        tv_confirm.setOnClickListener {
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择仓库")
                return@setOnClickListener
            }
            if (getCheckList().isEmpty()) {
                ToastUtils.showShort("请选择出库商品")
                return@setOnClickListener
            }
            saveDeliveryOutConfirm()
        }
        // Runs before any detail arrives, so the totals show the sums of an empty list.
        count()
    }

    companion object {
        /**
         * Started for a result under request code 4503; this screen sets RESULT_OK only after a
         * successful save or confirm.
         */
        fun start(context: Activity?, deliveryId: String?) {
            val intent = Intent(context, DeliveryOutActivity::class.java)
            intent.putExtra("deliveryId", deliveryId)
            context?.startActivityForResult(intent, 4503)
        }
    }

    /**
     * When isRefreshStock is true, after a warehouse change, the products are reloaded for the new
     * warehouse but the operator, note and images the user may have edited are kept. The product
     * rows are still replaced, so earlier batch edits and deselections are dropped.
     */
    private fun getDeliveryDetail(isRefreshStock: Boolean = false) {
        DeliveryService.getDeliveryDetail(deliveryId, "2", warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<DeliveryDetailEntity>() {
                    override fun showProgressDialog(): Context = this@DeliveryOutActivity

                    override fun onSucceed(t: DeliveryDetailEntity?) {
                        detailEntity = t

                        goodsList.clear()
                        t?.products?.forEach {
                            // Every loaded product starts selected, so confirm sends all rows
                            // unless the user deselects some.
                            it.is_select = "1"
                            goodsList.add(it)
                        }
                        goodsAdapter.notifyDataSetChanged()

                        if (!isRefreshStock) {
                            // 操作人
                            if (t?.out_user_id.isNullOrEmpty() || t?.out_user_id == "0") {
                                outUserId = SpUtils.getString("sp_user_id")
                                tv_out_user_name.text = SpUtils.getString("sp_user_name")
                            } else {
                                outUserId = t?.out_user_id
                                tv_out_user_name.text = t?.out_user_name
                            }
                            // 备注
                            et_note.setText(t?.out_note_list?.note)

                            // 图片
                            uploadImageList.clear()
                            t?.out_note_list?.image?.forEach {
                                // Images from the server get their url as path so the preview
                                // click can show them; localPath is cleared because no local file
                                // exists.
                                it.path = it.url
                                it.localPath = ""
                                uploadImageList.add(it)
                            }
                            uploadImageAdapter?.notifyDataSetChanged()
                        }

                        count()
                    }
                })
    }

    /**
     * Sums quantities over all rows, selected or not. For fixed multi-unit goods the count is
     * out_package divided by relation_master of the unit whose id matches the row's unit_id: for
     * example, 12 divided by 6 gives 2. If no unit matches, the row adds nothing; other goods add
     * out_package unchanged.
     */
    private fun count() {
        var goodsTotalNumber = 0.0
        var goodsTotalWeight = 0.0
        for (item in goodsList) {
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                item.unit_list?.forEach {
                    if (it.unit_id == item.unit_id) {
                        val content = NumberUtils.div(NumberUtils.toDouble(item.out_package), NumberUtils.toDouble(it.relation_master))
                        goodsTotalNumber += content
                    }
                }
            } else {
                goodsTotalNumber += NumberUtils.toDouble(item.out_package)
            }

            // Because && binds tighter than ||, the condition reads as (fixed and the fixed-weight
            // setting on) or calibration or bulk. Only those rows convert their weight to the
            // system weight unit.
            if (TransformUtil.isFixed(item.ifFixed) && SystemSettingsUtils.isOpenFixedWeight()
                || TransformUtil.isCalibration(item.ifFixed) || TransformUtil.isBulk(item.ifFixed)) {
                // 按系统重量单位换算
                if (item.unit_id == "2" && !SystemSettingsUtils.isOpenKg()) {
                    // For example, out_weight 5 with unit_id "2" while the kg setting is off adds
                    // 10; with unit_id "1" and the setting on, 5 adds 2.5.
                    goodsTotalWeight += NumberUtils.mul(NumberUtils.toString(item.out_weight), "2")
                } else if (item.unit_id == "1" && SystemSettingsUtils.isOpenKg()) {
                    goodsTotalWeight += NumberUtils.div(NumberUtils.toString(item.out_weight), "2")
                } else {
                    goodsTotalWeight += NumberUtils.toDouble(item.out_weight)
                }
            } else {
                goodsTotalWeight += NumberUtils.toDouble(item.out_weight)
            }
        }
        // Shows the package total and the weight total, followed by the system weight unit.
        tv_goods_total_number.text = "${NumberUtils.toStringDecimal(goodsTotalNumber)}件${NumberUtils.toStringDecimal(goodsTotalWeight)}${SystemSettingsUtils.getWeightUnit()}"
    }

    /**
     * 保存单据
     */
    private fun saveDeliveryOut() {
        // false makes buildParams include every row in goodsList, not only the selected ones.
        val params = buildParams(false)
        DeliveryService.saveDeliveryOut(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = this@DeliveryOutActivity

                    // Turns off the generic toast; the per-code variant below also skips code 128,
                    // which gets the dialog in onApiException instead.
                    override fun showToast(): Boolean = false

                    override fun showToast(code: Int?): Boolean {
                        return code != 128
                    }

                    override fun onSucceed(t: Any?) {
                        // Reports success to the caller that used request code 4503 and closes the
                        // screen.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                        super.onApiException(context, code, errMsg, t)
                        if (code == 128) {
                            // 超卖库存限制
                            showStockLimitDialog(errMsg)
                        }
                    }

                })
    }

    /**
     * 确认出库
     */
    private fun saveDeliveryOutConfirm() {
        // true limits the rows to those marked selected.
        val params = buildParams(true)
        DeliveryService.saveDeliveryOutConfirm(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = this@DeliveryOutActivity

                    override fun showToast(): Boolean = false

                    override fun showToast(code: Int?): Boolean {
                        return code != 128
                    }

                    override fun onSucceed(t: Any?) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                        super.onApiException(context, code, errMsg, t)
                        if (code == 128) {
                            // 超卖库存限制
                            showStockLimitDialog(errMsg)
                        }
                    }

                })
    }

    /**
     * 超卖库存限制
     */
    private fun showStockLimitDialog(msg: String?) {
        // A single-button dialog showing the server message; confirming only dismisses it.
        val confirmDialog = CommonConfirmDialog.newInstance("出库数量超出库存",
                msg,
                false,
                confirmText = "我知道了")
        confirmDialog.show(supportFragmentManager, "common")
        confirmDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                confirmDialog.dismiss()
            }
        })
    }

    /**
     * Flattens each good into one or more product rows. A good with no batch list, or with its own
     * batch number, sends one row with its own totals, and each batch adds one more row. For
     * example, a good without a batch number and with two batches gives two rows, where only the
     * first carries good.id. A good with a batch number and one batch gives two rows: its own,
     * with the id, and the batch row without one.
     */
    private fun buildParams(isConfirm: Boolean): DeliveryOutSaveParams {
        val params = DeliveryOutSaveParams()
        params.delivery_id = detailEntity?.delivery_id
        params.warehouse_id = warehouseId
        params.out_user_id = outUserId

        val goods = arrayListOf<QuotationGoodEntity>()
        val successList = if (isConfirm) getCheckList() else goodsList
        for (good in successList) {
            // 无批次明细或自带批次号的商品，单独提交一行
            if (good.batch_list.isNullOrEmpty() || !good.batch_number.isNullOrEmpty()) {
                val item = QuotationGoodEntity()
                val id = good.id
                item.id = id
                item.batch_number = good.batch_number
                item.agent_sell_id = good.agent_sell_id
                // Quantities are normalized through toStringDecimal before sending, both here and
                // for batch rows.
                val out_package = NumberUtils.toStringDecimal(good.out_package)
                item.out_package = out_package
                val out_weight = NumberUtils.toStringDecimal(good.out_weight)
                item.out_weight = out_weight
                item.product_id = good.product_id
                val ifFixed = good.ifFixed
                item.ifFixed = ifFixed
                item.unit_id = good.unit_id
                item.unit_name = good.unit_name
                // unit_level is sent only for fixed multi-unit goods; other rows leave it unset.
                if (TransformUtil.isFixedMultiUnit(ifFixed)) {
                    item.unit_level = good.unit_level
                }
                item.product_intro = good.product_intro
                item.is_gift = good.is_gift
                goods.add(item)
            }

            good.batch_list?.forEachIndexed { index, batchEntity ->
                val item = QuotationGoodEntity()
                // 商品无批次号时，第一条批次沿用原商品行 id
                if (good.batch_number.isNullOrEmpty() && index == 0) {
                    item.id = good.id
                }
                // Agent batches send their container_no in place of the batch number.
                if (batchEntity.isAgent) {
                    item.batch_number = batchEntity.container_no
                } else {
                    item.batch_number = batchEntity.batch_number
                }
                item.agent_sell_id = batchEntity.agent_sell_id
                val out_package = NumberUtils.toStringDecimal(batchEntity.out_package)
                item.out_package = out_package
                val out_weight = NumberUtils.toStringDecimal(batchEntity.out_weight)
                item.out_weight = out_weight
                item.product_id = good.product_id
                val ifFixed = good.ifFixed
                item.ifFixed = ifFixed
                item.unit_id = good.unit_id
                item.unit_name = good.unit_name
                if (TransformUtil.isFixedMultiUnit(ifFixed)) {
                    item.unit_level = good.unit_level
                }
                item.product_intro = good.product_intro
                item.is_gift = good.is_gift
                goods.add(item)
            }
        }
        params.products = goods

        // 备注
        val noteStr = et_note.text.toString()
        params.note = noteStr
        // 图片
        if (uploadImageList.isNotEmpty()) {
            val list = arrayListOf<UploadImageParams>()
            val imageParams = UploadImageParams()
            imageParams.filename = uploadImageList[0].filename
            imageParams.url = uploadImageList[0].url
            list.add(imageParams)
            params.file = list
        }

        return params
    }

    /**
     * 获取选中的商品列表
     */
    private fun getCheckList(): ArrayList<QuotationGoodEntity> {
        // Returns a new list, but its elements are the same row objects as in goodsList.
        val mList = arrayListOf<QuotationGoodEntity>()
        for (goodsEntity in goodsList) {
            if (goodsEntity.is_select == "1") {
                mList.add(goodsEntity)
            }
        }
        return mList
    }

    /**
     * Uploads the image at the given selection index and, on success, starts the next one, so
     * uploads run one after another in selection order. For example, with three picked images the
     * uploads run for indices 0, 1 and 2 in turn. A missing file shows a toast and ends the chain
     * there.
     */
    private fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService
                .importFile(file, "delivery")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {

                    override fun onBefore() {
                        super.onBefore()
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        t?.let {
                            val uploadImageEntity = UploadImageEntity()
                            uploadImageEntity.path = it["url"]
                            uploadImageEntity.url = it["url"]
                            // The local path is taken from selectImage at the same index, which is
                            // why selectImage is kept between calls.
                            uploadImageEntity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                            uploadImageEntity.filename = it["filename"] ?: ""
                            uploadImageList.add(uploadImageEntity)
                            uploadImageAdapter?.notifyDataSetChanged()
                            // Continues only while a further selected image exists.
                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                            }
                        }
                    }

                    // A failed upload adds nothing and does not start the next index, so the
                    // remaining images are not uploaded.
                    override fun onFailed(e: Throwable?, errMsg: String?) {

                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picking a warehouse reloads the products for that warehouse in refresh mode, keeping the
        // operator, note and images.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            // 仓库
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            warehouseId = warehouse.warehouse_id
            tv_warehouse_name.text = warehouse.name
            getDeliveryDetail(true)
        } else if (requestCode == 4120 && resultCode == Activity.RESULT_OK && data != null) {
            // 操作人员
            val employee = data.getSerializableExtra("employee") as Employee
            // Only the operator changes; the products and totals are untouched.
            outUserId = employee.user_id
            tv_out_user_name.text = employee.name
        } else if (requestCode == 188) {
            // Request 188 is handled without checking resultCode. A non-empty selection replaces
            // selectImage and starts the upload chain at index 0.
            val localMedia = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (localMedia.isNotEmpty()) {
                selectImage.clear()
                selectImage.addAll(localMedia)
                uploadImageData(0, UploadImageUtils.getImagePath(localMedia, 0))
            }
        } else if (requestCode == 4504 && resultCode == Activity.RESULT_OK && data != null) {
            // 出库批次
            val batchList = data.getSerializableExtra("batchList") as ArrayList<DeliveryOutGoodBatchEntity>
            // Sums each batch's packages and weights into the tapped row: for example, batches of
            // 3 and 2 packages set out_package to 5.
            var out_package = 0.0
            for (batch in batchList) {
                out_package += NumberUtils.toDouble(batch.out_package)
            }
            var out_weight = 0.0
            for (batch in batchList) {
                out_weight += NumberUtils.toDouble(batch.out_weight)
            }
            goodsList[initPosition].out_package = NumberUtils.toStringDecimal(out_package)
            goodsList[initPosition].out_weight = NumberUtils.toStringDecimal(out_weight)
            // Storing the batches makes buildParams send one row per batch for this good.
            goodsList[initPosition].batch_list = batchList
            goodsAdapter.notifyDataSetChanged()
            // Recomputes the totals line from the updated row.
            count()
        }
    }
}
