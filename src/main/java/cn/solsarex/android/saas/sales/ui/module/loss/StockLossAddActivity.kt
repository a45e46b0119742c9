/*
 * Builds and submits a stock-loss order from a warehouse, a list of goods, a date, an applicant, a
 * note and uploaded images. Starting values come from intent extras when the screen is opened
 * through startForCopy, and from stored preferences otherwise. Picker screens return their choices
 * through onActivityResult, which writes into warehouse, goodsList or applicantId and then calls
 * updateView to refresh the item count and total. Goods are edited in a KeyboardHelper_Loss
 * dialog, and picked images are uploaded one at a time, each success starting the next.
 * requestSave passes through mSubmitFlag and checkData before it posts a single StockLossSaveBody.
 */
package cn.solsarex.android.saas.sales.ui.module.loss

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.LossOrderGoodsParams
import cn.solsarex.android.saas.sales.entity.StockLossDetail
import cn.solsarex.android.saas.sales.entity.StockLossSaveBody
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockLossService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.loss.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.widget.StockLossGoodsEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import kotlinx.android.synthetic.main.activity_stock_loss_add.*

import java.io.File
import java.util.Calendar

class StockLossAddActivity : ToolbarActivity() {

    /**
     * Set to true just before the save request and cleared only in onFailed, so extra taps on
     * either button while a save is in flight return early; on success the activity finishes.
     */
    private var mSubmitFlag: Boolean = false
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    /**
     * 仓库
     */
    private var warehouse: Warehouse? = null
    /**
     * 报损商品
     */
    private var goodsList: ArrayList<GoodsItem> = ArrayList()
    /**
     * 商品适配器
     */
    private var goodsAdapter = StockLossGoodsEditAdapter(goodsList)
    /**
     * 报损总成本
     */
    private val totalAmount: Double
        get() {
            // Recomputed on every read; an empty list gives 0.0, and items costing 12.5 and 7.5
            // give 20.0.
            var totalAmount = 0.0
            goodsList.forEach { goodsItem -> totalAmount += goodsItem.totalCostAmount }
            return totalAmount
        }
    /**
     * 状态
     */
    private var state = STATE_DEFAULT
    /**
     * 申请人ID
     */
    private var applicantId: String? = null
    /**
     * 商品编辑弹框
     */
    private var keyboardHelper: KeyboardHelper_Loss? = null

    /**
     * Stays true until checkAllotPriceAuth replies; it is also passed to the goods picker and the
     * edit dialog.
     */
    private var isShowCostPrice = true

    /**
     * Holds only images whose upload succeeded; uploadImageData adds to it and the delete button
     * removes from it.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_loss_add)
        setToolbarTitle("报损单")

        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        // Copy mode reads the extras that startForCopy puts under the same keys.
        mIsCopy = intent.getBooleanExtra("is_copy", false)
        if (mIsCopy) {
            this.warehouse = intent.getSerializableExtra("warehouse") as Warehouse
            // The list is refilled in place and the adapter rebuilt on it before
            // rv_product.adapter is assigned below, so the rebuilt adapter is the one shown.
            goodsList.clear()
            val mGoodsList = intent.getSerializableExtra("goodList") as ArrayList<GoodsItem>
            goodsList.addAll(mGoodsList)
            goodsAdapter = StockLossGoodsEditAdapter(goodsList)
            applicantId = intent.getStringExtra("applicantId")
            this@StockLossAddActivity.tv_applicant.text = intent.getStringExtra("applicantName")
            tv_date.text = intent.getStringExtra("tDate")
            this@StockLossAddActivity.et_note.setText(intent.getStringExtra("note"))
            // Refreshes the count and total for the copied goods; at this point cost prices are
            // still shown, because the permission reply has not arrived yet.
            updateView()
        } else {
            // A new order takes the global warehouse's id and name, so warehouse is a non-null
            // object here even when no global warehouse is stored; its id is then null.
            this.warehouse = Warehouse()
            warehouse?.warehouse_id = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            warehouse?.name = SpEntityUtil.getGlobalWarehouse()?.name
            tv_date.text = SpUtils.getString("sp_tdate")
            applicantId = SpUtils.getString("sp_user_id")
            tv_applicant.text = SpUtils.getString("sp_user_name")
        }

        tv_warehouse.text = warehouse?.name
        // The chosen warehouse comes back through the warehouse branch of onActivityResult.
        vg_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this@StockLossAddActivity) }

        tv_product_add.setOnClickListener {
            warehouse?.let {
                // The current list is passed to the picker, and its returned selection later
                // replaces goodsList completely.
                GoodsListActivity.start(activity, warehouse!!.warehouse_id, goodsList, isShowCostPrice)
            } ?: ToastUtils.showShort("请选择仓库")
        }
        // The tapped position is captured, and the edit dialog's callbacks use it to replace or
        // remove that row.
        goodsAdapter.setOnItemClickListener { _, _, position ->
            showGoodEditDialog(goodsList[position], position)
        }
        rv_product.adapter = goodsAdapter
        rv_product.layoutManager = LinearLayoutManager(this)
        rv_product.isNestedScrollingEnabled = false

        vg_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker always opens on today's date, not on the date in tv_date; the chosen
            // string is written as is and later sent as tdate.
            val datePickerDialog = DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH))
            datePickerDialog.show(supportFragmentManager, "")
        }

        // The list is limited to the stored shop id; the chosen employee sets both applicantId and
        // the displayed name.
        vg_applicant.setOnClickListener { EmployeeListActivity.start(this@StockLossAddActivity, SpUtils.getString("sp_shop_id")) }
        btn_draft.setOnClickListener {
            state = STATE_DRAFT
            requestSave()
        }
        btn_loss.setOnClickListener {
            state = STATE_DEFAULT
            requestSave()
        }

        // Asynchronous; until the reply arrives, rows and totals show cost prices.
        checkAllotPriceAuth()

        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        // Both child ids are registered so that one listener handles adding and deleting.
        uploadImageAdapter?.addChildClickViewIds(R.id.image_delete, R.id.image_add)
        uploadImageAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.image_add) {
                    UploadImageUtils.showPermissionDialog(this@StockLossAddActivity, uploadImageList)
                } else if (view.id == R.id.image_delete) {
                    // Deletes only the local entry; the next save sends whatever images remain.
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }

        })
        uploadImageAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only entries with a non-empty path become preview items; with three uploaded
                // images, positions 0–2 open the preview and position 3 does nothing.
                val localList = java.util.ArrayList<LocalMedia>()
                uploadImageList.forEach {
                    if (!it.path.isNullOrEmpty()) {
                        val localMedia = LocalMedia()
                        localMedia.path = it.path
                        localList.add(localMedia)
                    }
                }
                if (position < localList.size) {
                    PictureSelector.create(this@StockLossAddActivity).
                            openPreview().
                            setImageEngine(GlideEngine.createGlideEngine()).
                            startActivityPreview(position, false, localList)
                }
            }
        })
    }

    /**
     * 请求成本价权限
     */
    private fun checkAllotPriceAuth() {
        // bindUntilDestroy ties the request to this activity's lifecycle.
        StockLossService.checkShowStockPriceAuth()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<String>())
                .subscribe(object : HttpObserver<String>() {
                    override fun onSucceed(t: String?) {
                        // Only the exact string "1" shows cost prices; any other value, including
                        // null, hides them.
                        isShowCostPrice = "1" == t
                        goodsAdapter.showCostPrice = isShowCostPrice
                        goodsAdapter.notifyDataSetChanged()
                        updateView()
                    }

                })
    }

    /**
     * 显示编辑商品弹框
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        // A fresh helper is made on each tap, and the field keeps it so that showDeleteGoodDialog
        // and the board result in onActivityResult can reach the open dialog.
        keyboardHelper = KeyboardHelper_Loss()
        keyboardHelper?.createDialog(this, goodsItem, warehouse?.warehouse_id, true, isShowCostPrice)
        keyboardHelper?.show()
        keyboardHelper?.setOnClickListener(object : KeyboardHelper_Loss.OnClickListener {
            override fun onRemove() {
                // Removal is only asked for here; the item is deleted, and the dialog closed, only
                // after the confirmation dialog is accepted.
                showDeleteGoodDialog(position)
            }

            override fun onConfirm(goodsItem: GoodsItem?) {
                goodsItem?.let {
                    // The edited item replaces the old one at the same position, so the list order
                    // is kept.
                    goodsList.removeAt(position)
                    goodsList.add(position, goodsItem)
                    goodsAdapter.notifyDataSetChanged()
                    updateView()
                }
            }
        })
    }

    private fun updateView() {
        // Hides the goods detail section when the list is empty.
        vg_product_detail.visibility = if (goodsList.size > 0) View.VISIBLE else View.GONE
        tv_loss_count.text = String.format("报损商品：%s", goodsList.size)
        // When cost prices are hidden, the total shows "-" instead of the amount.
        if (isShowCostPrice) {
            SpanUtil.setOrderNoDataTextColor(this, tv_total_amount,
                        String.format("合计金额：¥%s", NumberUtils.toStringDecimal(totalAmount)),
                        "¥",
                        R.style.tvStyleThree,
                        R.style.tvStyleSeven)
        } else {
            tv_total_amount.text = "合计金额：-"
        }
    }

    /**
     * 显示删除商品弹框
     */
    fun showDeleteGoodDialog(position: Int) {
        // Confirming closes the edit dialog first, then removes the row at the captured position
        // and refreshes the totals.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品")
                .positiveText("确定")
                .onPositive { _, _ ->
                    keyboardHelper?.dismiss()
                    goodsList.removeAt(position)
                    goodsAdapter.notifyDataSetChanged()
                    updateView()
                }
                .negativeText("取消")
                .show()
    }

    private fun requestSave() {
        if (mSubmitFlag) return
        // checkData also turns blank packageValue and weight into "0", so it must run before the
        // items are copied into the request.
        if (!checkData()) {
            return
        }
        val bodyEntity = StockLossSaveBody()
        bodyEntity.warehouse_id = warehouse?.warehouse_id
        bodyEntity.state = state
        val products = ArrayList<LossOrderGoodsParams>()

        goodsList.forEach { goodsItem ->
            val lossOrderGoodsEntity = LossOrderGoodsParams()
            lossOrderGoodsEntity.packageValue = goodsItem.packageValue
            lossOrderGoodsEntity.weight = goodsItem.weight
            lossOrderGoodsEntity.product_id = goodsItem.product_id
            lossOrderGoodsEntity.batch_number = goodsItem.batch_number
            lossOrderGoodsEntity.agent_sell_id = goodsItem.agent_sell_id
            lossOrderGoodsEntity.unit_id = goodsItem.unit_id
            // board_id is sent only while the board setting is on; otherwise it stays unset in the
            // request.
            if (SystemSettingsUtils.isOpenBoard()) {
                lossOrderGoodsEntity.board_id = goodsItem.board_id
            }
            lossOrderGoodsEntity.market_value = goodsItem.market_value

            products.add(lossOrderGoodsEntity)
        }
        bodyEntity.products = products
        bodyEntity.tdate = tv_date.text.toString()
        bodyEntity.applicant_id = applicantId
        bodyEntity.note = et_note.text.toString()
        // The flag is set only after validation passes, so a failed check never locks the buttons.
        mSubmitFlag = true
        // When no images were uploaded, images is left unset on the body.
        if (!uploadImageList.isNullOrEmpty()) {
            val stockLossImage = ArrayList<UploadImageParams>()
            uploadImageList.forEach lit@{ entity ->
                if (TextUtils.isEmpty(entity.filename)) {
                    // Acts as continue: entries without a filename are skipped.
                    return@lit
                }
                val mEntity = UploadImageParams()
                mEntity.filename = entity.filename
                mEntity.url = entity.url
                stockLossImage.add(mEntity)

            }
            bodyEntity.images = stockLossImage
        }
        StockLossService.save(bodyEntity)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<StockLossDetail>())
                .subscribe(object : HttpObserver<StockLossDetail>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: StockLossDetail?) {
                        if (t == null) {
                            throw NullPointerException()
                        }
                        // A returned state of "3", the same value as STATE_DRAFT, opens the draft
                        // screen; any other state opens the detail screen. A null loss_id is
                        // passed as "".
                        if (t.state == "3") {
                            StockLossDraftActivity.start(activity, t.loss_id ?: "")
                        } else {
                            StockLossDetailActivity.start(activity, t.loss_id ?: "")
                        }
                        finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // Clearing the flag lets the user tap save again after a failed request.
                        mSubmitFlag = false
                    }
                })
    }

    private fun checkData(): Boolean {
        // Checks run in order, warehouse then goods, and only the first failure is shown.
        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        // Changes the items in place, so blank values also read as "0" in the list afterwards.
        goodsList.forEach {
            if (StringUtils.isBlank(it.packageValue))
                it.packageValue = "0"
            if (StringUtils.isBlank(it.weight))
                it.weight = "0"
        }
        return true
    }

    /**
     * The latest picker selection; uploadImageData walks through it by index.
     */
    private var selectImage = java.util.ArrayList<LocalMedia>()

    /**
     * Uploads picked images one after another: each success appends an entry and starts index + 1.
     * With three images, 0 leads to 1, 1 leads to 2, and at 2 the check 3 > 3 fails, so the chain
     * ends. A missing file or a failed upload stops the chain, and the later images are not
     * uploaded.
     */
    fun uploadImageData(index: Int, imagePath: String) {
        val path = imagePath
        val file = File(path)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        if (t != null) {
                            // The reply is read as a map; its url fills both path and url, and a
                            // missing filename becomes "", which requestSave then skips.
                            t as MutableMap<String, String>
                            val entity = UploadImageEntity()
                            entity.path = t["url"]
                            entity.url = t["url"]
                            // The local path is looked up by the same index in selectImage.
                            entity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, index)
                            entity.filename = t["filename"] ?: ""
                            uploadImageList.add(entity)
                            uploadImageAdapter?.notifyDataSetChanged()

                            // 依次上传下一张已选图片
                            if (selectImage.size > index + 1) {
                                uploadImageData(index + 1, UploadImageUtils.getImagePath(selectImage, index + 1))
                            }
                        }

                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }
                })

    }

    override fun onBackPressed() {
        onBack()
    }

    private fun onBack() {
        // Leaving asks for confirmation only when goods have been added; otherwise the screen
        // closes at once.
        if (goodsList.isNotEmpty()) {
            MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("已添加了商品，返回后商品信息不保留。是否继续？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            finish()
                        }
                    })
                    .build()
                    .show()
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch except the image branch requires RESULT_OK and non-null data.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            val newWarehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Goods were picked against the old warehouse id, so they are cleared only when the id
            // changes; choosing the same warehouse keeps them.
            if (warehouse?.warehouse_id != newWarehouse.warehouse_id) {
                warehouse = newWarehouse
                tv_warehouse.text = warehouse?.name
                goodsList.clear()
                goodsAdapter.notifyDataSetChanged()
                updateView()
            }
        } else if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned selection replaces the list rather than merging with it.
            val newGoodsList = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            goodsList.clear()
            goodsList.addAll(newGoodsList)
            goodsAdapter.notifyDataSetChanged()
            updateView()
        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardCount = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // Passes the board values to the edit dialog referenced by keyboardHelper.
            keyboardHelper?.setBoardId(boardId, boardCount, costPrice)
        } else if (requestCode == 4120 && resultCode == RESULT_OK && data !=null) {
            val employee = data.getSerializableExtra("employee") as Employee
            applicantId = employee.user_id
            tv_applicant.text = employee.name
        } else if (requestCode == 188) {
            // 图片选择结果回调
            val selectedList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            // A new selection replaces selectImage and starts uploading from index 0; images that
            // were already uploaded stay in uploadImageList.
            if (selectedList.isNotEmpty() && selectedList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectedList)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    companion object {

        /**
         * 草稿状态（保存至草稿）
         */
        private const val STATE_DRAFT = "3"

        /**
         * 默认常规状态（提交保存）
         */
        private const val STATE_DEFAULT = "0"

        /**
         * Puts every value under the key that onCreate reads back; is_copy set to true switches
         * onCreate into copy mode.
         */
        fun startForCopy(context: Context, warehouse: Warehouse, goodList: ArrayList<GoodsItem>, tDate: String?, note: String?, applicantId: String?, applicantName: String?) {
            val intent = Intent(context, StockLossAddActivity::class.java)
            intent.putExtra("warehouse", warehouse)
            intent.putExtra("goodList", goodList)
            intent.putExtra("tDate", tDate)
            intent.putExtra("note", note)
            intent.putExtra("note", note)
            intent.putExtra("applicantId", applicantId)
            intent.putExtra("applicantName", applicantName)
            intent.putExtra("is_copy", true)
            context.startActivity(intent)
        }
    }

    /**
     * Read from the is_copy extra in onCreate and used only there to choose the starting values.
     */
    private var mIsCopy: Boolean = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds one history item to the toolbar that is always shown.
        val refresh = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "历史数据")
        refresh.setIcon(R.drawable.ic_history_list_black_24dp)
        refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Opens the order list on top of this screen without finishing it, so the current form
            // is kept.
            startActivity(Intent(activity, StockLossActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }
}
