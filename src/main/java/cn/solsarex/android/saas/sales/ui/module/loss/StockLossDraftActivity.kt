/*
 * Edits an existing stock-loss draft: it loads the order from the server, lets the user change its
 * warehouse, goods, date, applicant, note and pictures, then saves it again as a draft or submits
 * it. Loading runs in a chain: onLoad asks whether cost prices may be shown, then fetches the
 * detail, and updateView(detail) fills the form. Pickers for warehouse, goods, applicant, board
 * and pictures hand their results back through onActivityResult, keyed by request code. goodsList
 * is the one list the adapter, the totals and the save body all read, so every change to it is
 * followed by notifyDataSetChanged and updateView(). Picked images upload one at a time, each
 * success starting the next.
 */
package cn.solsarex.android.saas.sales.ui.module.loss

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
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
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.StockLossService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.loss.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.pop.StockMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.StockLossGoodsEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.io.File
import java.util.Calendar

/**
 * onInit wires the views and listeners, and onLoad starts the network chain; getContentResId
 * supplies the layout.
 */
class StockLossDraftActivity : ProgressActivity() {
    companion object{
        /**
         * These values go out as body.state; "3" is also the literal that updateView(detail) and
         * the save response compare against to tell a draft apart.
         */
        private const val STATE_DEFAULT = "0"
        private const val STATE_DRAFT = "3"
        /**
         * The context is cast to Activity, so passing a non-Activity context throws
         * ClassCastException; a null id reaches stockLossId unchanged.
         */
        fun start(context: Context, id: String?) {
            (context as Activity).startActivity(Intent(context, StockLossDraftActivity::class.java).apply {
                putExtra("id", id)
            })
        }
    }

    /**
     * Assigned in initToolbarView during onInit; the more-menu popup is anchored to it.
     */
    lateinit var viewToolbar: View
    /**
     * Holds the most recently opened goods edit dialog, so that the board result (4356) and the
     * delete-goods confirmation can reach it after it is shown.
     */
    private var keyboardHelper: KeyboardHelper_Loss? = null
    private var stockLossId: String? = null
    internal var detail: StockLossDetail? = null
    /**
     * Starts as the global warehouse; updateView(detail) overwrites its id and name in place, and
     * checkData refuses to save while it is null.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    /**
     * The adapter below is built on this same list instance, so every mutation here must be
     * followed by notifyDataSetChanged.
     */
    private val goodsList = ArrayList<GoodsItem>()
    /**
     * Filled from the loaded detail or from the employee picker result (4120), and sent as
     * body.applicant_id.
     */
    private var applicantId: String? = null
    private val goodsAdapter = StockLossGoodsEditAdapter(goodsList)
    /**
     * Set by the draft or submit button just before requestSave, which copies it into body.state.
     */
    private var state = STATE_DEFAULT
    /**
     * Blocks a second save while one is in flight; it is cleared when validation fails or the
     * request fails, and left set on success because the screen finishes.
     */
    private var mSubmitFlag = false
    /**
     * Shared by the two cloud-print requests, so only one of them runs at a time; onFinish clears
     * it.
     */
    private var cloudPrintFlag = false
    /**
     * Defaults to true until the permission check answers, which happens before the detail is
     * loaded.
     */
    private var isShowCostPrice = true
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * The latest picker selection; uploadImageData walks it by index.
     */
    private var selectImage = arrayListOf<LocalMedia>()
    override fun onInit(savedInstanceState: Bundle?) {

        setToolbarTitle("报损单")
        stockLossId = intent.getStringExtra("id")

        val editText = findViewById<EditText>(R.id.et_note)
        // Assigning the array replaces any filters declared in the layout, leaving a 100-character
        // limit plus the emoji filter.
        editText.filters = arrayOf(
                InputFilter.LengthFilter(100),
                //这里添加EditText的过滤规则，如过滤特殊字符之类
                EmojiInputFilter()
        )
        initToolbarView()

        // 选择仓库
        findViewById<LinearLayout>(R.id.vg_warehouse).setOnClickListener {
            val intent =
                Intent(this, WarehouseListActivity::class.java)
            // Request code 4097 is matched in onActivityResult, which swaps the warehouse only
            // when its id differs.
            startActivityForResult(intent, 4097)
        }

        // 选择商品
        findViewById<TextView>(R.id.tv_product_add).setOnClickListener {
            // The current warehouse id and the current list are passed along; the 4116 branch of
            // onActivityResult replaces goodsList wholesale with the returned "selectedList".
            GoodsListActivity.start(activity, warehouse?.warehouse_id, goodsList, isShowCostPrice)
        }

        // 编辑商品
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            showGoodEditDialog(goodsList[position], position)
        }
        findViewById<RecyclerView>(R.id.rv_product).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_product).adapter = goodsAdapter

        // 选择日期
        findViewById<LinearLayout>(R.id.vg_date).setOnClickListener {
            val calendar = Calendar.getInstance()
            // The chosen date string is only written to tv_date; requestSave later reads it back
            // from that TextView as body.tdate.
            val dateDialog = DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date).text = date
                }
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            dateDialog.show(supportFragmentManager, "")
        }

        // 选择员工
        findViewById<LinearLayout>(R.id.vg_applicant).setOnClickListener {
            // The picked employee returns through the 4120 branch, which reads the "employee"
            // extra.
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }

        findViewById<AppCompatButton>(R.id.btn_draft).setOnClickListener {
            // Draft save: STATE_DRAFT is sent, and a response whose state is "3" reopens this
            // screen.
            state = STATE_DRAFT
            requestSave()
        }

        findViewById<AppCompatButton>(R.id.btn_loss).setOnClickListener {
            // Submit: STATE_DEFAULT is sent; any response state other than "3" opens the detail
            // screen instead.
            state = STATE_DEFAULT
            requestSave()
        }

        // Three-column grid for pictures, both uploaded ones and the add cell handled by the
        // adapter.
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rv_pic).adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_pic_add)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_pic_add -> {
                    UploadImageUtils.showPermissionDialog(this, uploadImageList)
                }

                R.id.iv_delete -> {
                    // The removed entry is no longer sent on save, because requestSave builds
                    // images only from uploadImageList.
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }
        // Preview uses only entries that have a path, and the position check skips clicks that
        // fall past that list, such as the add cell.
        uploadImageAdapter?.setOnItemClickListener { _, view, position ->
            val localMedia = ArrayList<LocalMedia>()
            for (entity in uploadImageList) {
                if (!entity.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = entity.path
                    localMedia.add(media)
                }
            }
            if (position < localMedia.size) {
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, localMedia)
            }
        }
    }

    private fun initToolbarView() {
        // Inflated without a parent and handed to setToolbarContainer at the end of this method.
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_loss_detail, null)
        val tvTitle = viewToolbar.findViewById<TextView>(R.id.tv_title)
        val ivPrint = viewToolbar.findViewById<ImageView>(R.id.iv_print)
        val ivMore = viewToolbar.findViewById<ImageView>(R.id.iv_more)
        tvTitle.text = "报损单详情"

        viewToolbar.findViewById<View>(R.id.fl_leftLayout).setOnClickListener { finish() }
        ivPrint.setOnClickListener {
            judgementConnection()
        }
        ivMore.setOnClickListener {
            // Menu indices: 0 starts a fresh loss order, 1 copies this one into a new order, 2
            // deletes it; each of the first two finishes this screen.
            val pop =
                StockMenuSelectPop(this, true)
            pop.setOnClickListener(object :
                StockMenuSelectPop.OnClickListener {
                override fun OnClick(index: Int) {
                    when (index) {
                        0 -> {
                            val intent = Intent(activity, StockLossAddActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        1 -> {
                            // Copy only works once the detail has loaded; before that, nothing
                            // happens and the screen stays open.
                            detail?.let {
                                val goodsItemList = arrayListOf<GoodsItem>()
                                it.products?.let { products ->
                                    goodsItemList.addAll(products)
                                }
                                StockLossAddActivity.startForCopy(
                                    this@StockLossDraftActivity,
                                    Warehouse(it.warehouse_id, it.warehouse_name),
                                    goodsItemList,
                                    it.tdate,
                                    it.note,
                                    it.applicant_id,
                                    it.applicant_user_name
                                )
                                finish()
                            }
                        }

                        2 -> {
                            showDeleteDialog()
                        }
                    }
                }
            })
            pop.show(viewToolbar)
        }
        setToolbarContainer(viewToolbar, false)
    }

    override fun onLoad() {

        // The detail fetch starts only from the success callback of this check, so if the check
        // fails the form is never filled.
        checkShowStockPriceAuth()
    }

    private fun checkShowStockPriceAuth() {
        StockLossService.checkShowStockPriceAuth()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun onSucceed(data: String?) {
                        // Only the exact string "1" shows cost prices; null or any other value
                        // hides them in the adapter, the edit dialog and the total.
                        isShowCostPrice = data == "1"
                        goodsAdapter.showCostPrice = isShowCostPrice
                        getStockLossDetailData()
                    }
                })
    }

    private fun getStockLossDetailData() {
        StockLossService.getStockLossDetailData(stockLossId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StockLossDetail>() {
                    override fun onSucceed(data: StockLossDetail?) {
                        // detail is stored before updateView runs, so the print and copy actions
                        // see the same data the form shows.
                        data?.let {updateView(it.also { detail = it }) }
                    }

                    // Returns this activity as the page view, so the observer can reflect the
                    // loading state on this screen.
                    override fun showPageView(): IPageView? {
                        return this@StockLossDraftActivity
                    }
                })
    }

    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        // A new helper is built on every tap and replaces the previous reference; it receives the
        // item itself plus the current warehouse id.
        keyboardHelper = KeyboardHelper_Loss().also {
            it.createDialog(this, goodsItem, warehouse?.warehouse_id, true, isShowCostPrice)
            it.show()
            it.setOnClickListener(object : KeyboardHelper_Loss.OnClickListener {
                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }

                override fun onConfirm(goodsItem: GoodsItem?) {
                    goodsItem?.let {
                        // Removing and re-inserting at the same index keeps the edited item in its
                        // original place in the list.
                        goodsList.removeAt(position)
                        goodsList.add(position, it)
                        goodsAdapter.notifyDataSetChanged()
                        updateView()
                    }
                }
            })
        }
    }

    /**
     * Fills the header, goods, note and pictures from the loaded order, then refreshes the count
     * and total through updateView().
     */
    private fun updateView(detail: StockLossDetail) {
        // The warehouse is changed in place; if it was null at start, it stays null and the save
        // is refused until one is picked.
        warehouse?.warehouse_id = detail.warehouse_id
        warehouse?.name = detail.warehouse_name
        findViewById<TextView>(R.id.tv_state).text = detail.stateText
        findViewById<TextView>(R.id.tv_order_no).text = "单号：%s".format(detail.order_no)
        findViewById<TextView>(R.id.tv_warehouse).text = warehouse?.name
        findViewById<TextView>(R.id.tv_date).text = detail.tdate
        applicantId = detail.applicant_id
        findViewById<TextView>(R.id.tv_applicant).text = detail.applicant_user_name
        findViewById<EditText>(R.id.et_note).setText(detail.note)
        goodsList.clear()
        for (item in detail.products) {
            // Each product is copied into a new GoodsItem, so later edits to goodsList do not
            // touch the objects in detail.products.
            val goodsItem = GoodsItem()
            BeanUtils.copyProperties(item, goodsItem)
            goodsList.add(goodsItem)
        }

        goodsAdapter.setNewData(goodsList)
        uploadImageList.clear()
        // The picture area appears when the order has images or is a draft ("3"); only drafts can
        // edit pictures and see the tips text.
        if (!detail.images.isNullOrEmpty() || detail.state == "3") {
            findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE
            if (detail.images != null) {
                for (item in detail.images.orEmpty()) {
                    // Server images show from their url; the empty localPath marks them as not
                    // coming from this device's picker.
                    item.path = item.url
                    item.localPath = ""
                    uploadImageList.add(item)
                }
            }
            uploadImageAdapter?.isEdit = detail.state == "3"
            uploadImageAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_pic_tips).visibility =
                if (detail.state == "3") View.VISIBLE else View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pic_tips).visibility = View.GONE
        }

        updateView()
    }

    /**
     * The order of steps matters: the flag is set before validation, validation runs next, and
     * only then is the body built from goodsList, the warehouse, state, the date text,
     * applicantId, the note and images.
     */
    private fun requestSave() {
        if (mSubmitFlag) return
        mSubmitFlag = true
        if (!checkData()) {
            mSubmitFlag = false
            return
        }
        val body = StockLossSaveBody()
        body.loss_id = stockLossId
        body.warehouse_id = warehouse?.warehouse_id
        body.state = state
        // Each goods row is flattened into the request type; board_id is copied only while the
        // board setting is on, otherwise the field keeps its default.
        val products =
            goodsList.fold(mutableListOf<LossOrderGoodsParams>()) { acc, item ->
                acc.add(LossOrderGoodsParams().apply {
                    packageValue = item.packageValue
                    weight = item.weight
                    product_id = item.product_id
                    batch_number = item.batch_number
                    agent_sell_id = item.agent_sell_id
                    unit_id = item.unit_id
                    // 是否开启板区
                    if (SystemSettingsUtils.isOpenBoard()) {
                        board_id = item.board_id
                    }
                    market_value = item.market_value
                })
                acc
            }
        body.products = products
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        body.applicant_id = applicantId
        body.note = findViewById<EditText>(R.id.et_note).text.toString()

        // Only entries with a filename are sent; with an empty picture list body.images is never
        // set at all.
        if (uploadImageList.isNotEmpty()) {
            val params = ArrayList<UploadImageParams>()
            for (entity in uploadImageList) {
                if (!TextUtils.isEmpty(entity.filename)) {
                    val imageParams = UploadImageParams()
                    imageParams.filename = entity.filename
                    imageParams.url = entity.url
                    params.add(imageParams)
                }
            }
            body.images = params
        }

        StockLossService.save(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StockLossDetail>() {
                    override fun onSucceed(data: StockLossDetail?) {
                        data?.also {
                            // A draft response reopens this activity for the returned id, and
                            // anything else opens the detail screen; either way this instance then
                            // finishes.
                            if (data.state == "3") {
                                start(activity, it.loss_id ?: "")
                            } else {
                                StockLossDetailActivity.start(activity, it.loss_id ?: "")
                            }
                            finish()
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // Clearing the flag here lets the user press save again after an error.
                        mSubmitFlag = false
                    }
                })
    }

    /**
     * Uploads selectImage[position] and, on success, chains the next index. With three images it
     * uploads 0, then 1, then 2; after 2 the check 3 > 3 fails and the chain stops. A missing file
     * or a failed upload also stops the chain, but earlier uploads stay in the list.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val mFile = File(imagePath)
        if (!mFile.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(mFile, "product")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(data: Map<String, String>?) {
                    data?.let {
                        val uploadImageEntity = UploadImageEntity()
                        // The returned "url" serves as both the display path and the url sent on
                        // save.
                        it.get("url").also { path ->
                            uploadImageEntity.path = path
                            uploadImageEntity.url = path
                        }
                        uploadImageEntity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        // The filename defaults to empty, and requestSave skips entries with an
                        // empty filename.
                        uploadImageEntity.filename = it.get("filename") ?: ""
                        uploadImageList.add(uploadImageEntity)
                        uploadImageAdapter?.notifyDataSetChanged()
                        if (selectImage.size > position + 1) {
                            uploadImageData(
                                position + 1, UploadImageUtils.getImagePath(
                                    selectImage,
                                    position + 1
                                )
                            )
                        }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }
            })
    }

    /**
     * Requires a warehouse and at least one goods row; blank package and weight values are
     * rewritten to "0" on the list items themselves before the body is built.
     */
    private fun checkData(): Boolean {
        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        goodsList.forEach {
            if (StringUtils.isBlank(it.packageValue)) it.packageValue = "0"
            if (StringUtils.isBlank(it.weight)) it.weight = "0"
        }
        return true
    }

    /**
     * Refreshes the section visibility, the count and the total. With two rows whose
     * totalCostAmount values are 10.5 and 4.5, the total shown is built from 15.0; without cost
     * permission it reads "-".
     */
    private fun updateView() {
        findViewById<LinearLayout>(R.id.vg_product_detail).visibility =
            if (goodsList.size > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_loss_count).text = "报损商品：%s".format(goodsList.size)
        if (isShowCostPrice) {
            SpanUtil.setOrderNoDataTextColor(
                this,
                findViewById<TextView>(R.id.tv_total_amount),
                "合计金额：¥%s".format(NumberUtils.toStringDecimal(totalAmount)),
                "¥",
                R.style.tvStyleThree,
                R.style.tvStyleSeven
            )
        } else {
            findViewById<TextView>(R.id.tv_total_amount).text = "合计金额：-"
        }
    }

    /**
     * Recomputed on every access by summing totalCostAmount over goodsList; an empty list gives
     * 0.0.
     */
    private val totalAmount: Double
        get() {
            var totalAmount = 0.0
            for (item in goodsList) {
                totalAmount += item.totalCostAmount
            }
            return totalAmount
        }

    fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品")
            .positiveText("确定")
            .onPositive { _, _ ->
                keyboardHelper?.dismiss()
                // The edit dialog is dismissed first, so it never stays open showing the removed
                // row.
                goodsList.removeAt(position)
                goodsAdapter.notifyDataSetChanged()
                updateView()
            }
            .negativeText("取消")
            .show()
    }

    internal fun showDeleteDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("确定删除该报损单吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which -> delete() }
                .show()
    }

    private fun delete() {
        // Deletes by stockLossId and closes the screen on success.
        StockLossService.delete(stockLossId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        finish()
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 处理仓库
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            val newWarehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            if (warehouse?.warehouse_id != newWarehouse.warehouse_id) {
                warehouse = newWarehouse
                findViewById<TextView>(R.id.tv_warehouse).text = newWarehouse.name
                goodsList.clear()
                goodsAdapter.notifyDataSetChanged()
                updateView()
            }
        } else if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned list replaces the current one entirely, so items the picker did not
            // return are dropped.
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            goodsList.apply {
                clear()
                addAll(selectedList)
            }
            goodsAdapter.notifyDataSetChanged()
            updateView()
        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val BoardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // Board, board number and cost price go to the open edit dialog; if no helper was ever
            // created, the result is ignored.
            keyboardHelper?.setBoardId(boardId, BoardNumber, costPrice)
        } else if (requestCode == 4120 && resultCode == Activity.RESULT_OK && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            applicantId = employee.user_id
            findViewById<TextView>(R.id.tv_applicant).text = employee.name
        } else if (requestCode == 188) {
            val selectList: ArrayList<LocalMedia> =
                PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (!selectList.isNullOrEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    /**
     * "E" and "H" ask the server to print by order id; other types need Bluetooth, where "B" and
     * "C" print the locally loaded detail and any other type shows a toast.
     */
    private fun judgementConnection() {

        val printerType = SpUtils.getString("sp_printer_type")
        if ("E" == printerType) {
            stockLossXpPrint()
        } else if ("H" == printerType) {
            stockLossKMPrint()
        } else {
            val btAdapter = BluetoothUtil.getBTAdapter()
            val device = BluetoothUtil.getDevice(btAdapter)
            if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, device)) {
                when {
                    "B" == printerType -> {
                        // Nothing prints until the detail has loaded.
                        detail?.let {
                            PrintManyUtil.printStockLossRD(activity, it)
                        }
                    }

                    "C" == printerType -> {
                        detail?.let {
                            PrintManyUtil.printStockLoss(activity, it, printerType)
                        }
                    }

                    else -> {
                        ToastUtils.show("不支持的打印机类型")
                    }
                }
            }
        }
    }

    /**
     * Taps made while a cloud print is pending are ignored until onFinish clears the flag.
     */
    private fun stockLossXpPrint() {

        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.stockLossXpPrint(stockLossId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {}
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    /**
     * Uses the same guard flag as stockLossXpPrint, so the two print types cannot run at once.
     */
    private fun stockLossKMPrint() {

        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.stockLossKMPrint(stockLossId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {}
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    override fun getContentResId(): Int {
        return R.layout.activity_stock_loss_draft
    }

    /**
     * Returns false, so resuming the screen does not trigger the base class's resume reload.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }
}
