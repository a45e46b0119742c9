/*
 * Builds and submits a purchase return order for a single purchase document, either one passed in
 * the intent or one fetched for a complaint. onLoad fills the supplier and warehouse fields and
 * two item lists: board (plate) groups when the detail enables boards, and loose goods. Each row
 * opens an edit dialog that writes quantities back into the shared item objects.
 * getReturnGoodsList then collects every edited row, and that selection drives the totals, the
 * debt and the request body. Picked images upload one after another before saving, and the save
 * result decides whether the draft screen or the detail screen opens next.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.BuyReturnBody
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PurchaseReturnPlateEntity
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.ComplainService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.ReturnReasonActivity
import cn.solsarex.android.saas.sales.ui.widget.GoodsBuyReturnAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseReturnOrderPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseReturnEditDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_buy_return_order.*
import java.io.File

open class BuyReturnOrderActivity : ProgressActivity() {

    /**
     * Holds only the latest picker selection; uploadImageData walks it by index, and each new
     * selection replaces it.
     */
    var selectImage = ArrayList<LocalMedia>()
    /**
     * Uploaded images, which accumulate across selections; this list feeds the image grid and the
     * images field of the request body.
     */
    var uploadImageList = ArrayList<UploadImageEntity>()
    var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * The adapter keeps this same list instance, so initData clears and refills it in place
     * instead of reassigning it.
     */
    val goodsList = arrayListOf<GoodsBuyReturnItem>()
    val goodsAdapter = GoodsBuyReturnAdapter(goodsList)

    var account: Account? = null
    var returnReason: ReturnReason? = null
    private var totalAmountReceivable: Double = 0.0
    /**
     * Set while a save request is in flight so repeated taps cannot send a second request; it is
     * reset on both success and failure.
     */
    var mSubmitFlag = false
    private var detail: BuyOrderDetail? = null
    //小板列表
    private lateinit var purchaseReturnOrderPlateAdapter: PurchaseReturnOrderPlateAdapter
    /**
     * Rebuilt from the detail's board_list in initData and shared with the board adapter; its
     * items are scanned before goodsList when return rows are collected.
     */
    private var boardList = arrayListOf<PurchaseReturnPlateEntity>()
    /**
     * Adds up the amount of every row that counts as returned, so unedited rows (amount "0.00")
     * add nothing; for example, rows of 120.50 and 30 give 150.50.
     */
    private fun getTotalAmountReceivable(): Double {
        var amount = 0.0
        for (goodsItem in getReturnGoodsList()) {
            amount = amount.plus(NumberUtils.toDouble(goodsItem.amount))
        }
        return amount
    }

    /**
     * Returned total minus the amount typed as received; with a total of 150.50 and 100 received,
     * the result is 50.50.
     */
    private fun getDebt(): Double {
        return getTotalAmountReceivable() - NumberUtils.toDouble(et_amount_received)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_buy_return_order
    }

    override fun getToolbarTitle() = "采购退货单"

    override fun onInit(savedInstanceState: Bundle?) {
        initGoodsAdapter()
        initGoodsView()
        // Recomputes the debt on every edit of the received amount, including the clear done by
        // initGoodsView.
        et_amount_received.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                tv_debt.text = String.format("¥%s", NumberUtils.toString(getDebt(), Constant.DEFAULT_SCALE))
            }
        })
        // The received-amount field gets a FloorValueFilter configured with setDigits(2).
        et_amount_received.filters = arrayOf(FloorValueFilter().setDigits(2))
        // Fills the received field with the full returned total, which also fires the watcher and
        // shows a debt of zero.
        tv_full.setOnClickListener {
            et_amount_received.setText(NumberUtils.toString(getTotalAmountReceivable(), Constant.DEFAULT_SCALE))
        }
        vg_account.setOnClickListener { AccountListActivity.start(this) }
        // The date starts from the stored "sp_tdate" preference, and the picker opens at whatever
        // date is currently shown.
        tv_date.text = SpUtils.getString("sp_tdate")
        vg_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }
        vg_return_reason.setOnClickListener {
            ReturnReasonActivity.start(this, returnReason)
        }
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        // A normal return must pass checkData before saving, while the draft button below saves
        // without those checks; both set orderState first because buildBuyReturnBody reads it.
        btn_return.setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }
            if (!ClickUtils.isFastDoubleClick()) {
                orderState = ORDER_STATE_DEFAULT
                requestSave()
            }
        }
        btn_draft.setOnClickListener {
            if (!ClickUtils.isFastDoubleClick()) {
                orderState = ORDER_STATE_DRAFT
                requestSave()
            }
        }
        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_photo)
        // The photo cell opens the permission dialog, which leads to the picker result handled for
        // request 188; delete removes that uploaded entry and refreshes the grid.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_photo) {
                UploadImageUtils.showPermissionDialog(this, uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Builds a preview list from entries that have a path and opens a preview only when the
        // tapped position falls inside that list.
        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val list = arrayListOf<LocalMedia>()
            uploadImageList.forEach {
                if (it.path.isNullOrEmpty()) {
                    return@forEach
                }
                val imageMedia = LocalMedia()
                imageMedia.path = it.path
                list.add(imageMedia)
            }
            if (position < list.size) {
                PictureSelector.create(this).openPreview().setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, list)
            }
        }
    }

    /**
     * Does nothing when the detail is null. Board groups are rebuilt only when is_open_board is
     * "1", and each section is hidden when its list ends up empty.
     */
    private fun initData(detail: BuyOrderDetail?) {
        detail?.let {
            tv_supplier.text = it.supplier_name
            tv_warehouse.text = it.warehouse_name
            //是否显示小板数据
            if (detail.is_open_board == "1") {
                boardList.clear()
                detail.board_list?.let { data ->
                    data.forEach { plate ->
                        val plateEntity = PurchaseReturnPlateEntity()
                        // Each board product is converted with init so board rows share the
                        // editable shape of loose goods.
                        val plateGoodsList = arrayListOf<GoodsBuyReturnItem>()
                        plate.product.forEach { product ->
                            plateGoodsList.add(init(product))
                        }
                        plateEntity.apply {
                            board_id = plate.board_id
                            board_number = plate.board_number
                            product = plateGoodsList
                        }
                        boardList.add(plateEntity)
                    }
                }
                purchaseReturnOrderPlateAdapter.notifyDataSetChanged()
            }
            ll_board_goods.visibility = if (boardList.isNotEmpty()) View.VISIBLE else View.GONE
            rv_board_goods.visibility = if (boardList.isNotEmpty()) View.VISIBLE else View.GONE
            goodsList.clear()
            detail.products?.let {
                it.forEach { product ->
                    goodsList.add(init(product))
                }
            }
            goodsAdapter.notifyDataSetChanged()
            ll_goods.visibility = if (goodsList.isNotEmpty()) View.VISIBLE else View.GONE
            rv_goods.visibility = if (goodsList.isNotEmpty()) View.VISIBLE else View.GONE
            // Shows the order's existing owed total as text from the detail, separately from the
            // debt worked out for this return.
            tv_total_debt.text = String.format("¥%s", detail.total_owed)
        }
    }

    /**
     * Converts a purchase line into an editable return row with zero quantity, weight and amount,
     * so it stays out of getReturnGoodsList until edited. The return price comes from
     * buy_temporary_price, and the maximum return limits and unit data are copied unchanged.
     */
    fun init(goodItem: GoodsItem): GoodsBuyReturnItem {
        val item = GoodsBuyReturnItem()
        item.let {
            it.buy_product_id = goodItem.id
            it.name = goodItem.name
            it.product_id = goodItem.product_id
            it.batch_number = goodItem.batch_number
            it.container_no = goodItem.container_no
            it.price = goodItem.buy_temporary_price
            it.packageValue = "0"
            it.weight = "0.00"
            it.amount = "0.00"
            it.ifSell = goodItem.ifSell
            it.ifFixed = goodItem.ifFixed
            it.fixed_weight = goodItem.fixed_weight
            it.commission = goodItem.buy_commission
            it.max_return_amount = goodItem.max_return_amount
            it.max_return_weight = goodItem.max_return_weight
            it.max_return_package = goodItem.max_return_package
            it.agent_sell_id = goodItem.agent_sell_id
            it.board_id = goodItem.board_id
            it.return_unit_list = goodItem.return_unit_list
            it.unit_id = goodItem.unit_id
            it.unit_name = goodItem.unit_name
            it.unit_level = goodItem.unit_level
            it.package_unit_name = goodItem.package_unit_name
        }
        return item
    }

    fun initGoodsAdapter() {
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
        rv_goods.isNestedScrollingEnabled = false

        rv_board_goods.layoutManager = LinearLayoutManager(this)
        purchaseReturnOrderPlateAdapter = PurchaseReturnOrderPlateAdapter(boardList)
        rv_board_goods.adapter = purchaseReturnOrderPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false

        // Board rows are addressed by group and then row index inside boardList; loose rows are
        // addressed by index in goodsList.
        purchaseReturnOrderPlateAdapter.setOnItemChildClickListener(object : PurchaseReturnOrderPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                val goodsItem = boardList[parentPosition].product[position]
                showPurchaseReturnEditDialog(goodsItem, false)
            }
        })

        goodsAdapter.setOnItemClickListener { _, _, position ->
            val goodsItem = goodsList[position]
            showPurchaseReturnEditDialog(goodsItem, true)
        }
    }

    /**
     * The dialog's callback writes into the same item object held by the list, so refreshing the
     * right adapter and calling initGoodsView is enough to update the rows and totals; isNoPlate
     * picks the loose-goods adapter over the board adapter.
     */
    private fun showPurchaseReturnEditDialog(goodsItem: GoodsBuyReturnItem, isNoPlate: Boolean) {
        PurchaseReturnEditDialog().showDialogForPurchaseReturn(this, goodsItem).setOnClickListener { count, weight, subTotal, unitId, unitLevel, unitName ->
            goodsItem.let {
                it.packageValue = count
                it.weight = weight
                it.amount = subTotal
                it.unit_id = unitId
                it.unit_level = unitLevel
                it.unit_name = unitName
            }
            if (isNoPlate) {
                goodsAdapter.notifyDataSetChanged()
            } else {
                purchaseReturnOrderPlateAdapter.notifyDataSetChanged()
            }
            // Recomputes the totals and clears the received amount, so the user must re-enter it
            // against the new total.
            initGoodsView()
        }.show()
    }

    /**
     * With no complainId, the detail comes straight from the intent extras; otherwise it is
     * fetched using buyId and complainId.
     */
    override fun onLoad() {
        // 投诉需要调用的接口
        val complainId = intent.getStringExtra("complainId")
        if (complainId.isNullOrEmpty()) {
            //采购入库单,采购退货单
            detail = intent.getSerializableExtra("detail") as BuyOrderDetail
            initData(detail)
        } else {
            ComplainService.getComplainReturnData(intent.getStringExtra("buyId"), complainId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<BuyOrderDetail>() {
                        // For complaint returns, any product with a positive before_price gets its
                        // current price as buy_temporary_price and before_price as price. For
                        // example, price 10 with before_price 8 gives a return price of 10 through
                        // init.
                        override fun onSucceed(t: BuyOrderDetail?) {
                            //投诉单，退货进入替换成售价,原价保留在before_price
                            t?.let { data ->
                                data.products?.let { list ->
                                    list.forEach { goodItem ->
                                        if (NumberUtils.toDouble(goodItem.before_price) > 0) {
                                            goodItem.buy_temporary_price = goodItem.price
                                            goodItem.price = goodItem.before_price
                                        }
                                    }
                                }
                                detail = data
                                initData(data)
                            }
                        }
                    })
        }
    }

    /**
     * Refreshes both total labels and the debt from the current return rows; it runs after every
     * row edit.
     */
    private fun initGoodsView() {
        //合计应退金额
        val totalAmountStr = String.format("¥ %s", NumberUtils.toStringDecimal(getTotalAmountReceivable()))
        tv_product_total_amount.text = totalAmountStr
        et_amount_received.setText("")
        tv_debt.text = String.format("¥%s", NumberUtils.toString(getDebt(), Constant.DEFAULT_SCALE))
        tv_bottom_total_amount_receivable.text = String.format("¥%s", NumberUtils.toStringDecimal(getTotalAmountReceivable()))
    }

    /**
     * 构造采购退货单原数据
     */
    open fun buildBuyReturnBody(): BuyReturnBody {
        // The open function can be overridden by subclasses. received_amount is sent as the raw
        // field text, and state is the orderState set by whichever button was pressed.
        val body = BuyReturnBody()
        body.products = getReturnGoodsList()
        body.received_amount = et_amount_received.text.toString()
        body.account_id = account?.accountId
        body.tdate = tv_date.text.toString()
        body.reason_id = returnReason?.reasonId
        body.define_reason = returnReason?.desc
        body.note = et_note.text.toString()
        body.state = orderState
        body.buy_id = detail?.buy_id
        // Only uploaded entries with a non-empty filename become image params; images stays unset
        // when nothing was uploaded.
        if (uploadImageList.isNotEmpty()) {
            val list = arrayListOf<UploadImageParams>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val itemParams = UploadImageParams()
                    itemParams.filename = it.filename
                    itemParams.url = it.url
                    list.add(itemParams)
                }
            }
            body.images = list
        }
        return body
    }

    /**
     * The flag check makes any call made while a request is pending return immediately.
     */
    private fun requestSave() {
        if (mSubmitFlag) return
        mSubmitFlag = true
        BuyService.returnSave(buildBuyReturnBody())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyReturnDetail>() {
                    override fun showProgressDialog() = activity

                    // RESULT_OK is set before this screen closes. A returned state of "3" opens
                    // the draft screen and any other state opens the return detail, with an empty
                    // id when return_id is null.
                    override fun onSucceed(t: BuyReturnDetail?) {
                        if (t == null) throw NullPointerException()
                        mSubmitFlag = false
                        setResult(RESULT_OK)
                        when (t.state) {
                            ORDER_STATE_DRAFT -> BuyReturnDraftActivity.start(activity, t.return_id ?: "")
                            else -> BuyReturnDetailActivity.start(activity, t.return_id ?: "")
                        }
                        finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }
                })
    }

    /**
     * Requires at least one returned row and a non-blank received amount. An account is needed
     * only when that amount is non-zero, so "0" passes without one.
     */
    private fun checkData(): Boolean {
        if (getReturnGoodsList().isEmpty()) {
            ToastUtils.show("请至少选择一个退货商品")
            return false
        }
        if (StringUtils.isBlank(et_amount_received)) {
            ToastUtils.show("请输入实付金额")
            return false
        }
        if (account == null && NumberUtils.toDouble(et_amount_received.text) != 0.0) {
            ToastUtils.show("请选择结算账户")
            return false
        }
        return true
    }

    /**
     * 获取退货商品数据
     */
    private fun getReturnGoodsList(): ArrayList<GoodsBuyReturnItem> {
        // A row counts as returned when its package count, weight or amount is above zero. Board
        // rows come first, then loose goods.
        val finalList = arrayListOf<GoodsBuyReturnItem>()
        boardList.forEach {
            it.product.forEach { item ->
                if (NumberUtils.toDouble(item.packageValue) > 0 || NumberUtils.toDouble(item.weight) > 0 || NumberUtils.toDouble(item.amount) > 0) {
                    finalList.add(item)
                }
            }
        }
        goodsList.forEach {
            if (NumberUtils.toDouble(it.packageValue) > 0 || NumberUtils.toDouble(it.weight) > 0 || NumberUtils.toDouble(it.amount) > 0) {
                finalList.add(it)
            }
        }
        return finalList
    }

    /**
     * 上传选中的图片，成功后继续上传下一张
     */
    fun uploadImageData(position: Int, imagePath: String) {
        // Uploads selectImage entries one at a time, starting the next upload only after the
        // current one succeeds. With three images, indexes 0, 1 and 2 run in turn and the chain
        // ends when size 3 is not greater than 3. A failure or a missing file stops the chain at
        // that image.
        val file = File(imagePath)
        if (file.exists()) {
            UploadService.image(file, "product").compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(t: Map<String, String>?) {
                    if (t != null) {
                        val itemData = UploadImageEntity()
                        // The returned url serves as both the display path and the stored url, and
                        // the original local path is kept alongside it.
                        itemData.path = t["url"]
                        itemData.url = t["url"]
                        itemData.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        itemData.filename = t["filename"] ?: ""
                        uploadImageList.add(itemData)
                        uploadImageAdapter?.notifyDataSetChanged()
                        //递归循环上传图片后面的图片
                        if (selectImage.size > position + 1) {
                            uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                        }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }
            })
        } else {
            ToastUtils.showShort("文件不存在，请修改文件路径")
        }
    }

    /**
     * Results are matched by request code: 4115 carries an account, 4112 carries a return reason,
     * and 188 carries the picker selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4115 && data != null) {
            //选择账户
            account = data.getSerializableExtra("account") as Account
            tv_account.text = account?.name
        } else if (requestCode == 4112 && data != null) {
            //选择退货原因
            returnReason = data.getSerializableExtra(Constant.INTENT_REASON) as ReturnReason
            if (returnReason != null) {
                // A reason with a non-empty id other than "0" shows its content followed by its
                // description; otherwise only the description is shown.
                if (returnReason?.reasonId != "0" && !returnReason?.reasonId.isNullOrEmpty()) {
                    tv_return_reason.text = "${returnReason?.content} ${returnReason?.desc}"
                } else {
                    tv_return_reason.text = returnReason?.desc
                }
            }
        } else if (requestCode == 188) {
            // A non-empty selection replaces selectImage and starts the sequential upload from
            // index 0; images uploaded earlier remain in uploadImageList.
            val result = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (result.isNotEmpty() && result.size > 0) {
                //用selectImage保存选中图片
                selectImage.clear()
                selectImage.addAll(result)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    companion object {
        private const val ORDER_STATE_DRAFT = "3"//草稿
        private const val ORDER_STATE_DEFAULT = "0"

        /**
         * Opens the screen with a detail already loaded; both launchers use request code 4357.
         */
        fun start(activity: Activity, detail: BuyOrderDetail?) {
            val intent = Intent(activity, BuyReturnOrderActivity::class.java)
            intent.putExtra("detail", detail)
            activity.startActivityForResult(intent, 4357)
        }

        /**
         * Passing a complainId makes onLoad fetch the order data instead of reading a detail
         * extra.
         */
        fun start(activity: Activity, buyId: String?, complainId: String?) {
            val intent = Intent(activity, BuyReturnOrderActivity::class.java)
            intent.putExtra("buyId", buyId)
            intent.putExtra("complainId", complainId)
            activity.startActivityForResult(intent, 4357)
        }
    }

    /**
     * "0" marks a normal save and "3" a draft; the button handlers set it and buildBuyReturnBody
     * copies it into the request body.
     */
    var orderState = ORDER_STATE_DEFAULT
}
