/*
 * Shows one stock-check order fetched by its id, and for an order in state "3" (draft) lets the
 * user edit the warehouse, date, counted goods, note and images, then save it again as a draft or
 * submit it. onLoad fills the shared goodsList and uploadImageList from the server detail and sets
 * which views are editable from the state and the server's actions list. Edits arrive through the
 * KeyboardHelperCheck dialog and through onActivityResult, and each one ends by refreshing the
 * adapter and calling count. save rebuilds a StockCheckSaveBody from those two lists and reloads
 * on success. Picked images upload one at a time in a chain, and printing starts from the menu or
 * from a printer connection callback, dispatched on the stored printer type.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.entity.StockCheckDetail
import cn.solsarex.android.saas.sales.entity.StockCheckGoodParams
import cn.solsarex.android.saas.sales.entity.StockCheckSaveBody
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.StockCheckService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.check.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StockCheckGoodsEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.io.File
import java.util.Calendar

/**
 * Overrides the ProgressActivity hooks onInit, onLoad and onCreateContentResId, and implements
 * PrinterObserver so that a printer connection callback can start printing of the loaded order.
 */
class StockCheckDetailNewActivity : ProgressActivity(), PrinterObserver {

    companion object {
        /**
         * The two ids differ, so onOptionsItemSelected can tell the toolbar items apart.
         */
        private const val MENU_ITEM_ID_DELETE = 60
        private const val MENU_ITEM_ID_PRINT = 61
        /**
         * Does nothing when context is null; the id travels as the "id" extra that onInit reads
         * back, and a null id still starts the screen.
         */
        fun start(context: Context?, id: String?) {
            context?.startActivity(Intent(context, StockCheckDetailNewActivity::class.java).putExtra("id", id))
        }
    }

    /**
     * The order id sent with the detail, save, delete and cloud print requests.
     */
    private var checkId: String? = null
    /**
     * Keeps the most recently opened item editor, so the delete confirmation can dismiss it and a
     * board pick result can be handed to it.
     */
    internal var keyboardHelper: KeyboardHelperCheck? = null

    /**
     * True while a cloud print request is in flight; both cloud print methods return early while
     * it is set, and onFinish clears it.
     */
    private var cloudPrintFlag: Boolean = false
    /**
     * Starts as the loaded order's warehouse and changes when another warehouse is picked; it is
     * passed to the goods picker, the item editor and the save body.
     */
    internal var warehouseId: String? = null
    /**
     * Null until the first load succeeds. Until then item taps are ignored, the menu offers only
     * printing, and Bluetooth printing sends nothing.
     */
    internal var checkDetail: StockCheckDetail? = null
    internal var goodsList = ArrayList<GoodsItem>()
    /**
     * The adapter holds this same list instance, so every change mutates goodsList in place and
     * then notifies the adapter.
     */
    internal var goodsAdapter = StockCheckGoodsEditAdapter(goodsList) //盘点商品列表
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Holds both images loaded from the server and newly uploaded ones; save sends only the
     * entries that have a filename.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * The current batch from the image picker; uploadImageData walks it by index.
     */
    private var selectImage = ArrayList<LocalMedia>()


    /**
     * Only wires views and listeners here; onLoad fills in the data.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("盘点单详情")
        checkId = intent.getStringExtra("id")

        // The chosen warehouse comes back to the branch of onActivityResult that reads
        // "intent_warehouse".
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }

        // The picker opens on today's date, not on the date shown; the chosen string goes straight
        // into tv_date, which save later reads as tdate.
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            val now = Calendar.getInstance()
            DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date).text = date
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                .show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            // The picker receives the current goods and warehouse, and its "selectedList" result
            // replaces goodsList as a whole.
            GoodsListActivity.start(activity, warehouseId, goodsList)
        }

        //盘点商品列表
        findViewById<RecyclerView>(R.id.rcy_good).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_good).adapter = goodsAdapter
        // Lines can be edited only while the order is a draft ("3"). Each tap builds a new editor
        // for the tapped item, and position is captured at tap time for remove and confirm.
        goodsAdapter.setOnItemClickListener { _, _, position ->
            if (checkDetail?.state != "3") return@setOnItemClickListener
            keyboardHelper = KeyboardHelperCheck()
            keyboardHelper?.createDialog(this, goodsList[position], warehouseId, true)
                ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                    override fun onRemove() {
                        showDeleteGoodDialog(position)
                    }

                    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {

                    }

                    // The edited item replaces the old one at the same index, so line order is
                    // kept; a null item changes nothing.
                    override fun onConfirm(item: GoodsItem?) {
                        item?.let {
                            goodsList.removeAt(position)
                            goodsList.add(position, it)
                            goodsAdapter.notifyDataSetChanged()
                            count()
                        }
                    }
                })?.show()
        }

        // 备注
        findViewById<EditText>(R.id.et_note).filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(100),
            EmojiInputFilter()
        )

        //保存单据
        findViewById<RoundTextView>(R.id.tv_draft).setOnClickListener {
            if (!ClickUtils.isFastLongClick()) {
                // isFastLongClick drops repeated taps; the draft button saves with state "3" and
                // the submit button saves with "0", the same codes onLoad maps to draft and
                // counted.
                save("3")
            }
        }
        findViewById<RoundTextView>(R.id.tv_submit).setOnClickListener {
            if (!ClickUtils.isFastLongClick()) {
                save("0")
            }
        }


        //上传图片
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = GridLayoutManager(this, 3)
        // The adapter shares uploadImageList, so uploads, deletions and loads all show after a
        // notify.
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rv_pic).adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_upload_delete, R.id.iv_upload_img)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_upload_img) {
                // The add tile opens the permission dialog; the picked media are read in the
                // request-code 188 branch of onActivityResult.
                UploadImageUtils.showPermissionDialog(this, uploadImageList)
            } else if (view.id == R.id.iv_upload_delete) {
                // Removal is local only; the server sees it on the next save, because save sends
                // the full current list.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val selectList = ArrayList<LocalMedia>()
            // Example: entries a (path), b (no path), c (path); tapping c at position 2 gives
            // selectList [a, c] and a start index of 1, which opens c.
            for (item in uploadImageList) {
                if (!item.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = item.path
                    selectList.add(media)
                }
            }
            // Only entries with a path are previewable, so the tapped entry opens only when it has
            // a path, at its place among the entries that do.
            if (!uploadImageList.getOrNull(position)?.path.isNullOrEmpty()) {
                //预览界面
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(uploadImageList.take(position).count { !it.path.isNullOrEmpty() }, false, selectList)
            }
        }
    }

    override fun onLoad() {
        // Also called after every successful save. bindUntilDestroy ties the request to the
        // activity's lifetime.
        StockCheckService.getDetailData(checkId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StockCheckDetail>() {
                override fun onSucceed(checkData: StockCheckDetail?) {
                    checkData?.let {
                        checkDetail = it
                        // Any state other than "0", "3" or "7" shows as unknown; only "3" unlocks
                        // editing below.
                        val statusStr = when (it.state) {
                            "0" -> "已盘点"
                            "3" -> "草稿"
                            "7" -> "已撤销"
                            else -> "未知"
                        }
                        findViewById<TextView>(R.id.tv_order_state).text = statusStr
                        findViewById<TextView>(R.id.tv_order_no).text = ("单号：" + it.order_no)

                        warehouseId = it.warehouse_id
                        findViewById<TextView>(R.id.tv_warehouse_name).text = it.warehouse_name
                        findViewById<TextView>(R.id.tv_date).text = it.tdate

                        // A draft enables the warehouse and date rows with arrow icons, shows the
                        // add button and makes the note editable. Any other state locks them and
                        // shows the creator, checker and creation time.
                        if (it.state == "3") {
                            findViewById<LinearLayout>(R.id.ll_warehouse).isEnabled = true
                            findViewById<TextView>(R.id.tv_warehouse_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)
                            findViewById<LinearLayout>(R.id.ll_create_user).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_check_user).visibility = View.GONE

                            findViewById<LinearLayout>(R.id.ll_date).isEnabled = true
                            findViewById<TextView>(R.id.tv_date).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)

                            findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_create_time).visibility = View.GONE

                            findViewById<EditText>(R.id.et_note).isEnabled = true
                            findViewById<EditText>(R.id.et_note).hint = "请输入备注信息"
                        } else {
                            findViewById<LinearLayout>(R.id.ll_warehouse).isEnabled = false
                            findViewById<TextView>(R.id.tv_warehouse_name).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            findViewById<LinearLayout>(R.id.ll_create_user).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_create_user_name).text = it.create_user_name
                            findViewById<LinearLayout>(R.id.ll_check_user).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_check_user_name).text = it.check_user_name

                            findViewById<LinearLayout>(R.id.ll_date).isEnabled = false
                            findViewById<TextView>(R.id.tv_date).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_create_time).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_create_time).text = it.create_time

                            findViewById<EditText>(R.id.et_note).isEnabled = false
                            findViewById<EditText>(R.id.et_note).hint = null
                        }

                        // Rebuilds the lines from the server products; BeanUtils.copyProperties
                        // fills each GoodsItem before the count fields are adjusted.
                        goodsList.clear()
                        val products = it.products
                        if (products != null) {
                            for (item in products) {
                                val good = GoodsItem()
                                BeanUtils.copyProperties(item, good)
                                //盘点单是一个特例，盘点数展示为商品上次盘点数
                                good.maxPackageValue = NumberUtils.toDouble(item.before_package)
                                good.maxWeight = NumberUtils.toDouble(item.before_weight)
                                // For fixed multi-unit goods each unit's number moves into
                                // check_number and number takes before_number; save reads
                                // check_number back, so the counted value survives a save and
                                // reload.
                                if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                                    for (position in good.unit_list.indices) {
                                        val unitEntity = good.unit_list[position] as ProductMultiUnitItemEntity
                                        unitEntity.check_number = unitEntity.number
                                        unitEntity.number = unitEntity.before_number
                                    }
                                }
                                goodsList.add(good)
                            }
                        }
                        goodsAdapter.notifyDataSetChanged()

                        findViewById<EditText>(R.id.et_note).setText(it.note)
                        // Buttons follow the server's actions list: submit shows for PUBLISH,
                        // draft for DRAFT, and both hide when actions is null.
                        if (it.actions != null && it.actions!!.contains("PUBLISH")) {
                            findViewById<RoundTextView>(R.id.tv_submit).visibility = View.VISIBLE
                        } else {
                            findViewById<RoundTextView>(R.id.tv_submit).visibility = View.GONE
                        }
                        if (it.actions != null && it.actions!!.contains("DRAFT")) {
                            findViewById<RoundTextView>(R.id.tv_draft).visibility = View.VISIBLE
                        } else {
                            findViewById<RoundTextView>(R.id.tv_draft).visibility = View.GONE
                        }

                        //预览图片
                        uploadImageList.clear()
                        // The picture area hides only when there are no images and the order is
                        // not a draft, so a draft always keeps the add tile. Loaded images get
                        // path = url so the preview can open them, and an empty localPath.
                        if (it.images.isNullOrEmpty() && it.state != "3") {
                            findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_pic_tips).visibility = View.GONE
                        } else {
                            findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE
                            val images = it.images
                            if (images != null) {
                                for (img in images) {
                                    img.path = img.url
                                    img.localPath = ""
                                    uploadImageList.add(img)
                                }
                            }
                            // Images can be added or deleted only in a draft; the hint text shows
                            // under the same condition.
                            uploadImageAdapter?.isEdit = it.state == "3"
                            uploadImageAdapter?.notifyDataSetChanged()
                            findViewById<TextView>(R.id.tv_pic_tips).visibility = if (it.state == "3") View.VISIBLE else View.GONE
                        }

                        // Recalculates totals for the rebuilt list; invalidateOptionsMenu rebuilds
                        // the menu so the delete item follows the new actions.
                        count()

                        invalidateOptionsMenu()
                    }
                }

                override fun showProgressDialog(): Context {
                    return this@StockCheckDetailNewActivity
                }
            })
    }

    /**
     * Shows the number of lines (goodsList.size, not summed quantities) and the total gain or loss
     * amount, with the "¥" part styled by SpanUtil.
     */
    internal fun count() {
        findViewById<TextView>(R.id.tv_check_count).text = String.format("已盘商品：%s", goodsList.size)
        SpanUtil.setOrderNoDataTextColor(this, findViewById<TextView>(R.id.tv_diff_total_amount), String.format("盈亏金额：¥%s", getTotalDiffAmount()), "¥", R.style.tvStyleThree, R.style.tvStyleSeven)
    }

    /**
     * Adds up GoodUtil.getCheckBalanceStockAmount for every line and formats the sum with
     * NumberUtils.toStringDecimal. maxPackageValue and maxWeight are Doubles and are passed as
     * text, for example 5.0 becomes "5.0". An empty list gives the formatted 0.0.
     */
    private fun getTotalDiffAmount(): String {
        var amount = 0.0
        for (item in goodsList) {
            amount += GoodUtil.getCheckBalanceStockAmount(item.ifFixed,
                item.maxPackageValue.toString(), item.packageValue, item.maxWeight.toString(),
                item.weight, item.price, item.unit_list)
        }
        return NumberUtils.toStringDecimal(amount)
    }

    /**
     * After confirmation, closes the open editor and removes the line at the position captured
     * when it was opened, then updates the list and totals.
     */
    fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品")
            .positiveText("确定")
            .onPositive { _, _ ->
                keyboardHelper?.dismiss()
                goodsList.removeAt(position)
                goodsAdapter.notifyDataSetChanged()
                count()
            }
            .negativeText("取消").show()
    }

    /**
     * Validates, builds the request from current screen state, posts it and reloads on success;
     * state is "3" for draft or "0" for submit.
     */
    private fun save(state: String) {
        if (!checkData()) {
            return
        }

        val body = StockCheckSaveBody()
        body.check_id = checkId
        body.warehouse_id = warehouseId

        val params = ArrayList<StockCheckGoodParams>()
        for (item in goodsList) {
            val param = StockCheckGoodParams()
            param.packageValue = item.packageValue
            param.weight = item.weight
            param.product_id = item.product_id
            param.batch_number = item.batch_number
            param.agent_sell_id = item.agent_sell_id
            // board_id is sent only when the board setting is on.
            if (SystemSettingsUtils.isOpenBoard()) {
                param.board_id = item.board_id
            }
            // For fixed multi-unit goods the unit counts replace the plain fields by index: unit 0
            // sets packageValue, unit 1 first_number, unit 2 second_number, and units after index
            // 2 are not sent. Example: check_numbers 2, 3, 4 give packageValue "2", first_number
            // 3, second_number 4.
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                for (position in 0 until item.unit_list.size) {
                    val unitEntity = item.unit_list[position] as ProductMultiUnitItemEntity
                    when (position) {
                        0 -> {
                            param.packageValue = unitEntity.check_number
                        }
                        1 -> {
                            param.first_number = unitEntity.check_number
                        }
                        2 -> {
                            param.second_number = unitEntity.check_number
                        }
                    }
                }
            }
            params.add(param)
        }
        body.products = params

        // The date is read from the displayed text, so it is the loaded tdate unless the picker
        // changed it.
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        body.state = state

        // Only entries with a non-empty filename are sent; when the list is empty, body.images is
        // left as the body's default.
        if (uploadImageList.isNotEmpty()) {
            val imageParams = ArrayList<UploadImageParams>()
            for (item in uploadImageList) {
                if (!TextUtils.isEmpty(item.filename)) {
                    val image = UploadImageParams()
                    image.filename = item.filename
                    image.url = item.url
                    imageParams.add(image)
                }
            }
            body.images = imageParams
        }

        StockCheckService.save(body)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StockCheckDetail>() {
                // Reloads the order from the server, then shows filter_stock_text in a dialog that
                // cannot be cancelled when the server returns one.
                override fun onSucceed(data: StockCheckDetail?) {
                    onLoad()
                    if (!data?.filter_stock_text.isNullOrEmpty()) {
                        showTipDialog(data?.filter_stock_text)
                    }
                }
                override fun showProgressDialog(): Context {
                    return this@StockCheckDetailNewActivity
                }
            })
    }

    /**
     * Uploads the image at position in selectImage. On success it appends an entry and calls
     * itself for position + 1, so a batch of three uploads in order 0, 1, 2. A missing file or a
     * failed upload ends the chain, and the images after it are not uploaded.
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
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(data: Map<String, String>?) {
                    if (data != null) {
                        val entity = UploadImageEntity()
                        entity.path = data["url"]
                        entity.url = data["url"]
                        // The server url serves as both display path and url, while localPath
                        // keeps the picker's source path for that index.
                        entity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        entity.filename = data["filename"] ?: ""
                        uploadImageList.add(entity)
                        uploadImageAdapter?.notifyDataSetChanged()
                        // 依次上传剩余的已选图片
                        if (selectImage.size > (position + 1)) {
                            val nextPosition = position + 1
                            uploadImageData(nextPosition, UploadImageUtils.getImagePath(selectImage, nextPosition))
                        }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }
            })
    }

    /**
     * 展示提示
     */
    private fun showTipDialog(msg: String?) {
        // The dialog cannot be cancelled, so it closes only through its confirm button.
        val dialog = CommonConfirmDialog.newInstance("提示", msg, false)
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                dialog.dismiss()
            }
        })
    }


    /**
     * Rejects an empty list. Otherwise blank packageValue or weight are set to "0" on the items
     * themselves, so the change stays in goodsList after the save too.
     */
    private fun checkData(): Boolean {
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        for (item in goodsList) {
            if (StringUtils.isBlank(item.packageValue)) {
                item.packageValue = "0"
            }
            if (StringUtils.isBlank(item.weight)) {
                item.weight = "0"
            }
        }
        return true
    }

    /**
     * 删除单据
     */
    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("是否删除此盘点单")
            .positiveText("确定")
            .onPositive { _, _ ->
                requestDelete()
            }.negativeText("取消").show()
    }

    /**
     * A successful delete closes the screen.
     */
    private fun requestDelete() {
        StockCheckService.delete(checkId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return this@StockCheckDetailNewActivity
                }
            })
    }

    /**
     * Applies results by request code: warehouse pick, goods pick, board pick for the open editor,
     * and image pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x1001 && resultCode == Activity.RESULT_OK && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Choosing a different warehouse clears all lines, since they were picked for the old
            // warehouse; choosing the same one keeps them.
            if (warehouseId != warehouse.warehouse_id) {
                warehouseId = warehouse.warehouse_id
                findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse.name

                goodsList.clear()
                goodsAdapter.notifyDataSetChanged()
                count()
            }
        } else if (requestCode == 0x1014 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned list replaces the lines entirely rather than being merged.
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            goodsList.clear()
            goodsList.addAll(selectedList)
            goodsAdapter.notifyDataSetChanged()
            count()
        } else if (requestCode == 0x1104 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // Hands the board to the editor that is open; if none has been opened, keyboardHelper
            // is null and the result is dropped.
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        } else if (requestCode == 188) {
            // This branch does not check resultCode; a non-empty selection replaces selectImage
            // and starts the upload chain at index 0.
            val list = PictureSelector.obtainSelectorList(data)
            if (list.isNotEmpty() && list.size > 0) {
                selectImage.clear()
                selectImage.addAll(list)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }


    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        // Only printer type "B" reacts to connection callbacks. State 1 goes on to printing, and
        // any other state shows a failure toast, posted to the UI thread.
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        runOnUiThread(object : Runnable {
            override fun run() {
                when (state) {
                    1 -> {
                        judgementConnection()
                    }
                    else -> {
                        ToastUtils.show("连接失败")
                    }
                }
            }
        })
    }

    /**
     * Types "E" and "H" go to server-side print requests and skip Bluetooth. Every other type must
     * pass the Bluetooth check first, and then only "B" prints; the rest get an unsupported-type
     * toast.
     */
    private fun judgementConnection() {
        val printerType = SpUtils.getString("sp_printer_type")
        if ("E" == printerType){
            stockPartialCheckXpPrint()
            return
        }
        if ("H" == printerType){
            stockPartialCheckKMPrint()
            return
        }
        //蓝牙打印机
        val mBtAdapter: BluetoothAdapter? = BluetoothUtil.getBTAdapter()
        val mPrinterDevice: BluetoothDevice? = BluetoothUtil.getDevice(mBtAdapter)
        if (!PrintManyUtil.checkBluetoothEnable(activity, mBtAdapter, mPrinterDevice)) {
            return
        }
        when (printerType) {
            "B" -> {
                // Prints only once the detail has loaded.
                checkDetail?.run {
                    PrintManyUtil.printCheckOrderDetailRD(activity, this)
                }
            }
            else -> {
                ToastUtils.show("不支持的打印机类型")
            }
        }
    }
    /*
     * 云打印
     * */
    private fun stockPartialCheckXpPrint(){
        // While a request is in flight, further print taps are ignored until onFinish clears the
        // flag.
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.stockPartialCheckXpPrint(checkId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onFinish() {
                    cloudPrintFlag = false
                }

                override fun onSucceed(data: Any?) {
                }
            })
    }

    /*
     * 云打印
     * */
    private fun stockPartialCheckKMPrint(){
        // Same guard as the other cloud print method; both share cloudPrintFlag, so only one cloud
        // print runs at a time.
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.stockPartialCheckKMPrint(checkId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onFinish() {
                    cloudPrintFlag = false
                }

                override fun onSucceed(data: Any?) {
                }
            })
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    /**
     * Print is always added. Delete is added only when the loaded actions contain "DELETE", and
     * invalidateOptionsMenu in onLoad rebuilds the menu after each load.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        var item = menu.add(0, MENU_ITEM_ID_PRINT, 0, "打印")
        item.setIcon(R.mipmap.ic_print_black_flag)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        if (checkDetail != null && checkDetail!!.actions != null && checkDetail!!.actions!!.contains("DELETE")) {
            item = menu.add(0, MENU_ITEM_ID_DELETE, 0, "删除")
            item.setIcon(R.mipmap.icon_delete_black_20)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_ID_DELETE) {
            // isFastDoubleClick drops rapid repeats. Print from the menu calls judgementConnection
            // directly, without waiting for a printer callback.
            if (!ClickUtils.isFastDoubleClick()) {
                showDeleteDialog()
            }
        } else if (item.itemId == MENU_ITEM_ID_PRINT) {
            if (!ClickUtils.isFastDoubleClick()) {
                judgementConnection()
            }
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onCreateContentResId(): Int {
        return R.layout.activity_stock_check_detail_new
    }
}
