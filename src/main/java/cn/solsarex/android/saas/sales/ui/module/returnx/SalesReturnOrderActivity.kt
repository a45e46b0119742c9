/*
 * Builds a sales return order from a sales order passed in the intent, and submits it as a draft
 * or as a final return. The user edits the returned goods, plastic boxes, paid amount, date,
 * account, reason, note and photos. onInit copies the order's products into returnList and its
 * boxes into boxList and plasticBoxMap, then wires the views. After each change to goods or boxes,
 * setTotalInfo and countOweAmount run, so the totals and the outstanding amount stay current.
 * Results from other screens arrive in onActivityResult, matched by the companion request codes. A
 * final submit runs checkData, then saveReturnOrder, which builds params through
 * buildSalesOrderReturnParams; on success it opens the detail screen and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxParams
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.SalesOrderReturnParams
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.service.SalesReturnOrderService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.home.PlasticBoxListActivity
import cn.solsarex.android.saas.sales.ui.view.ExpandListView
import cn.solsarex.android.saas.sales.ui.widget.BaseRvAdapter
import cn.solsarex.android.saas.sales.ui.widget.SalesOrderReturnItemAdapter
import cn.solsarex.android.saas.sales.ui.widget.SalesReturnBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.sales_return.KeyboardHelperSaleReturn
import cn.solsarex.android.saas.sales.util.pritf.HtmlUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Open, so a subclass can reuse the screen and override buildSalesOrderReturnParams.
 */
open class SalesReturnOrderActivity : ProgressActivity() {
    /**
     * Created in initGoods over returnList itself, so code edits the list directly and then
     * notifies this adapter.
     */
    var returnAdapter: SalesOrderReturnItemAdapter? = null

    /**
     * Goods to return, one per product of the source order; the amount, packageValue and weight
     * strings feed the totals.
     */
    var returnList = ArrayList<GoodsReturnItem>()
    /**
     * boxList and plasticBoxMap hold the same boxes keyed by metarial_id. The map goes to the box
     * picker as the current selection and is replaced by its result, so an add or delete must
     * update both.
     */
    val boxList = ArrayList<PlasticBox>()
    var plasticBoxMap = HashMap<String, PlasticBox>()
    /**
     * Built over boxList, so clearing and refilling boxList in place keeps the adapter bound to
     * the shown data.
     */
    val boxAdapter = SalesReturnBoxAdapter(boxList)

    var salesOrder: SalesOrder? = null
    var account: Account? = null
    var returnReason: ReturnReason? = null
    private var totalAmount: Double = 0.0
    private var totalPrice: Double = 0.0

    //上传图片适配器
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Images already uploaded; an entry is appended as each upload succeeds, and only entries with
     * a filename are sent.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()

    /**
     * Local media from the latest image pick; uploadImageData walks it by index.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    override fun getContentResId(): Int {
        return R.layout.activity_return_sales_order
    }

    override fun onInit(savedInstanceState: Bundle?) {

        setToolbarTitle("销售退货单")

        // Null when the intent lacks the extra; then no goods or boxes are prefilled and sell_id
        // stays unset.
        salesOrder = intent?.getSerializableExtra("object_sales_order") as SalesOrder?

        initGoods(returnList)

        // Opens the box picker with the current map; its reply is handled in the REQUEST_CODE_BOX
        // branch.
        findViewById<TextView>(R.id.tv_box_add).setOnClickListener {
            val intent = Intent(activity, PlasticBoxListActivity::class.java)
            intent.putExtra(Constant.INTENT_PLASTIC_BOX, plasticBoxMap)
            startActivityForResult(intent, REQUEST_CODE_BOX)
        }

        findViewById<RecyclerView>(R.id.rcy_box).adapter = boxAdapter
        findViewById<RecyclerView>(R.id.rcy_box).layoutManager = LinearLayoutManager(this@SalesReturnOrderActivity)
        boxAdapter.addChildClickViewIds(R.id.iv_del)
        // Deleting a box drops it from the map first, using the position before removeAt shifts
        // the list.
        boxAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_del) {
                plasticBoxMap.remove(boxList[position].metarial_id)
                boxList.removeAt(position)

                boxAdapter.notifyDataSetChanged()

                // Totals refresh before the outstanding amount; both read boxList.
                setTotalInfo()
                countOweAmount()
            }
        }

        boxAdapter.setOnItemClickListener { _, _, _ ->

        }

        // Cleared so prefilling starts from empty lists.
        returnList.clear()
        boxList.clear()
        plasticBoxMap.clear()
        salesOrder?.let {
            for (returnItem in it.products) {
                // Each product is copied into a new GoodsReturnItem, so the return line is a
                // separate object from the order's product.
                val item = GoodsReturnItem()
                BeanUtils.copyProperties(returnItem, item)
                //默认退货数量
                item.packageValue = "0"
                // All quantities start at zero, so a freshly opened order totals 0.00 until goods
                // are edited.
                item.weight = "0"
                item.sales_number = null
                //默认退货金额
                item.amount = "0"
                // 销售单中商品明细的主键ID
                item.sell_product_id = returnItem.id ?: ""
                returnList.add(item)
            }
            // The adapter was made over returnList before it was filled, hence the explicit
            // notify.
            returnAdapter?.isEnable = true
            returnAdapter?.notifyDataSetChanged()

            // Boxes are taken over as stored on the order, with their counts and prices.
            for (item in it.metarials) {
                boxList.add(item)
                plasticBoxMap[item.metarial_id] = item
            }
            boxAdapter.notifyDataSetChanged()

            findViewById<TextView>(R.id.tv_customer).text = it.custom_name
            findViewById<TextView>(R.id.tv_warehouse).text = it.warehouse_name

            setTotalInfo()
            countOweAmount()
        }

        //小数位数限制
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = FloorValueFilter().setDigits(2)
        findViewById<ClearEditText>(R.id.et_paid_amount).filters = filters


        findViewById<ClearEditText>(R.id.et_paid_amount).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Recomputed on each edit: outstanding is the total price (goods plus boxes) minus
                // the paid amount. With a total of 120.00 and paid 150, -30.00 is shown and the
                // toast fires; the value is still displayed.
                var orderArrears = NumberUtils.toDouble(getTotalPrice()) - NumberUtils.toDouble(findViewById<ClearEditText>(R.id.et_paid_amount))
                findViewById<TextView>(R.id.orderArrears).text = NumberUtils.toString(orderArrears, Constant.DEFAULT_SCALE)
                // Rounding to two places first lets float noise through: -0.004 rounds to 0.00 and
                // is not flagged.
                if (BigDecimal(orderArrears).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble() < 0) {
                    ToastUtils.show("无效的实退金额，实退金额不能大于退款金额")
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        //全额收款
        findViewById<TextView>(R.id.fullReceipt).setOnClickListener {
            // Filling paid with the full total runs the watcher above, which then shows
            // outstanding as 0.00.
            findViewById<ClearEditText>(R.id.et_paid_amount).setText(NumberUtils.toString(getTotalPrice(), Constant.DEFAULT_SCALE))
        }

        // Starts from the text saved under sp_tdate; if the user never picks a date, this text is
        // what tdate sends.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")

        //选择日期
        findViewById<LinearLayout>(R.id.vg_date).setOnClickListener {
            // The picker opens on today, not on the shown date.
            val calendar = Calendar.getInstance()
            // The listener's month is zero-based, hence month + 1; month index 0 prints as 01, and
            // the day is padded to two digits.
            DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                findViewById<TextView>(R.id.tv_date).text = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, dayOfMonth)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        //选择账户
        findViewById<LinearLayout>(R.id.vg_account).setOnClickListener {
            // onActivityResult reads the chosen account from the "account" extra.
            AccountListActivity.start(this, true)
        }

        //退货原因
        findViewById<LinearLayout>(R.id.vg_return_reason).setOnClickListener {
            // Passes the current reason; onActivityResult reads the reply from
            // Constant.INTENT_REASON.
            ReturnReasonActivity.start(this, returnReason)
        }

        //存草稿
        findViewById<TextView>(R.id.tv_draft).setOnClickListener {
            //数据校验
            if (returnList.isEmpty()) {
                ToastUtils.show("请至少退货一件商品")
                return@setOnClickListener
            }
            // Drafts skip checkData, so the paid amount and account are not validated; the draft
            // is sent with state "3".
            saveReturnOrder(true)
        }

        //退货
        findViewById<TextView>(R.id.tv_return_goods).setOnClickListener {
            //数据校验
            if (!checkData()) {
                return@setOnClickListener
            }

            // When the setting is on, the dialog calls saveReturnOrder(false) only from its
            // positive button.
            if (SystemSettingsUtils.isSellReturnAutoLoss()) {
                showAutoLossDialog()
            } else {
                saveReturnOrder(false)
            }
        }

        // 备注过滤表情
        findViewById<EditText>(R.id.et_note).filters = arrayOf(EmojiInputFilter())

        //上传图片
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 3)
        // The adapter wraps uploadImageList, so removals and successful uploads change that list
        // and then notify.
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_del, R.id.iv_select)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_select) {
                // Picking is delegated to UploadImageUtils with the current list.
                UploadImageUtils.showPermissionDialog(this, uploadImageList)
            } else if (view.id == R.id.iv_del) {
                // Removal only changes what will be sent; no service call is made here.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
                val selectList: ArrayList<LocalMedia> = ArrayList()

                // Only entries with a path go to the preview, so preview indexes follow those
                // entries.
                for (item in uploadImageList) {
                    if (!item.path.isNullOrEmpty()) {
                        val localMedia = LocalMedia()
                        localMedia.path = item.path
                        selectList.add(localMedia)
                    }
                }
            // Clicks at positions past the entries with a path open nothing.
            if (position < selectList.size) {
                PictureSelector.create(this@SalesReturnOrderActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, selectList)
            }
        }
    }

    /**
     * Blocks a second submit while one is in flight, such as a double tap on draft or return.
     */
    private var mSubmitFlag: Boolean = false
    private fun saveReturnOrder(isDraft: Boolean) {
        if (mSubmitFlag) return
        mSubmitFlag = true
         // Params are built at tap time from the current views and lists.
         SalesReturnOrderService.saveSalesRetrun(buildSalesOrderReturnParams(isDraft))
                .compose(ResponseTransformer.transform<SalesOrderReturn>())
                .subscribe(object : HttpObserver<SalesOrderReturn>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(salesOrderReturn: SalesOrderReturn?) {
                        // RESULT_OK tells the caller a return was saved; the detail screen opens
                        // with the new return_id before this screen finishes.
                        setResult(Activity.RESULT_OK)
                        SalesReturnOrderDetailActivity.start(this@SalesReturnOrderActivity, salesOrderReturn?.return_id)
                        finish()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Cleared in onFinish, so another submit becomes possible once the request
                        // ends.
                        mSubmitFlag = false
                    }
                })
    }

    /**
     * Validates a final return in this order: paid amount present, paid not above total, account
     * chosen when paid is nonzero, at least one line. The first failing check shows a toast and
     * returns false.
     */
    private fun checkData(): Boolean {
        //是否记为赊销需要校验实退金额
        if (account?.accountId != "0") {
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_paid_amount).text)) {
                ToastUtils.show("请输入实退金额")
                return false
            }
        }

        // Uses the same two-place rounding as the watcher, so the submit check and the live check
        // agree.
        var orderArrears = NumberUtils.toDouble(getTotalPrice()) - NumberUtils.toDouble(findViewById<ClearEditText>(R.id.et_paid_amount))
        if (BigDecimal(orderArrears).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble() < 0) {
            ToastUtils.show("无效的实退金额，实退金额不能大于退款金额")
            return false
        }

        // Without an account, only a paid amount that converts to 0 may be submitted.
        if (account == null && NumberUtils.toDouble(findViewById<ClearEditText>(R.id.et_paid_amount).text) != 0.0) {
            ToastUtils.show("请选择结算账户")
            return false
        }

        // Only the list size is checked here, not the quantities of the items.
        if (returnList.isEmpty()) {
            ToastUtils.show("请至少退货一件商品")
            return false
        }

        return true
    }

    /**
     * Reads view text directly, so it must run after onInit has bound the layout.
     */
    open fun buildSalesOrderReturnParams(isDraft: Boolean): SalesOrderReturnParams {
        val params = SalesOrderReturnParams()

        salesOrder?.let {
            params.sell_id = it.sell_id
        }

        // For the "0" account, paid is forced to "0" whatever the field shows.
        if (account?.accountId == "0") {
            //赊销
            params.paid_amount = "0"
        } else {
            var amount = findViewById<ClearEditText>(R.id.et_paid_amount).text.toString()
            params.paid_amount = if (TextUtils.isEmpty(amount.trim())) "0" else amount//清空输入框，不会返回null，需要判断
        }

        params.note = findViewById<EditText>(R.id.et_note).text.toString()

        params.reason_id = returnReason?.reasonId
        params.define_reason = returnReason?.desc
        // In the params, draft and final differ only in state: "3" for a draft, "0" otherwise.
        params.state = if (isDraft) "3" else "0"
        params.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        //退款账户
        params.account_id = account?.accountId

        val goodsList = ArrayList<GoodsReturnItem>()
        // Items are changed in place, so the nulling below also alters the lines the screen holds.
        for (item in returnList) {            if (!SystemSettingsUtils.isOpenBoard()) {
                // Board fields are dropped whenever the board setting is off.
                item.board_id = null
                item.board_number = null
            }

            // sales_number survives only when the sell template id is "2", the item is a
            // calibration type and compute_price_unit_id is not "0". For example, a calibration
            // item under template "1" sends null.
            if (("2" != SystemSettingsUtils.getSellTemplateId() || !TransformUtil.isCalibration(item.ifFixed))
                || "0" == item.compute_price_unit_id
            ) {
                item.sales_number = null
            }

            goodsList.add(item)
        }

        params.products = goodsList

        // materials stays unset when there are no boxes, rather than being sent as an empty list.
        if (!boxList.isEmpty()) {
            val packageList = ArrayList<PlasticBoxParams>()
            for (box in boxList) {
                val boxParams = PlasticBoxParams()
                // Counts and deposits go over as stored on each box; nothing is recomputed.
                boxParams.return_count = box.count
                boxParams.return_deposit = box.deposit
                boxParams.material_id = box.metarial_id
                boxParams.id = box.id
                packageList.add(boxParams)
            }

            params.materials = packageList
        }

        // Entries without a filename are skipped; if none remain, an empty images list is still
        // sent.
        if (!uploadImageList.isEmpty()) {
            val imageList = ArrayList<UploadImageParams>()
            for (image in uploadImageList) {
                if (!TextUtils.isEmpty(image.filename)) {
                    val imageParams = UploadImageParams()
                    imageParams.filename = image.filename
                    imageParams.url = image.url
                    imageList.add(imageParams)
                }
            }
            params.images = imageList
        }

        return params
    }

    /**
     * onInit passes returnList, so onItemSubViewClick can index returnList with the adapter's
     * position.
     */
    private fun initGoods(mList: MutableList<GoodsReturnItem>) {
        returnAdapter = SalesOrderReturnItemAdapter(this, mList)
        findViewById<ExpandListView>(R.id.goodsListView).adapter = returnAdapter
        returnAdapter?.setItemClickListener(object : BaseRvAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {

            }

            override fun onItemSubViewClick(view: View, position: Int) {
                // Removing a line refreshes totals and outstanding, the same as deleting a box.
                returnList.removeAt(position)
                returnAdapter?.notifyDataSetChanged()
                setTotalInfo()
                countOweAmount()
            }

        })

        // Tapping a row opens the edit dialog for that line.
        findViewById<ExpandListView>(R.id.goodsListView).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            showGoodEditDialog(position)
        }

        //显示合计信息
        setTotalInfo()
    }

    private fun showGoodEditDialog(position: Int) {
        val item = returnAdapter?.getItem(position) as GoodsReturnItem?

        item?.let {
            // The dialog gets the item itself; on confirm, its returned item is put back at the
            // tapped position.
            KeyboardHelperSaleReturn().initDialog(this@SalesReturnOrderActivity, true, it).apply {
                onClickListener = object : KeyboardHelperSaleReturn.OnClickListener {
                    override fun onConfirm(goodsItem: GoodsReturnItem) {
                        // The returned object takes the slot even if it differs from the one
                        // passed in.
                        returnList.removeAt(position)
                        returnList.add(position, goodsItem)

                        returnAdapter?.notifyDataSetChanged()

                        setTotalInfo()
                        countOweAmount()
                    }
                }
            }.show()
        }
    }


    /**
     * Refund total: goods amounts plus each box's totalPrice. Amounts converting to 10.5 and 4.5
     * with one box at 6 give 21.0. This total, not getTotalAmount, drives outstanding and the
     * bottom total.
     */
    private fun getTotalPrice(): Double {
        var sum = 0.0
        var boxSum = 0.0
        for (item in returnList) {
            sum += NumberUtils.toDouble(item.amount)
        }

        for (box in boxList) {
            boxSum += NumberUtils.toDouble(box.totalPrice)
        }
        return sum + boxSum
    }

    /**
     * Goods only, without boxes; shown as the return amount in setTotalInfo.
     */
    private fun getTotalAmount(): Double {
        var sum = 0.0
        for (item in returnList) {
            sum += NumberUtils.toDouble(item.amount)
        }
        return sum
    }

    /**
     * Sums quantities per line. Fixed multi-unit items add packageValue divided by the matching
     * unit's relation_master through NumberUtils.div, bulk items add nothing, and other items add
     * packageValue as it is.
     */
    private fun getTotalCount(): String {
        var sum = 0.0
        for (item in returnList) {
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                // A multi-unit item whose unit_id matches no unit contributes nothing.
                for (unit in item.return_unit_list ?: ArrayList()) {
                    if (unit.unit_id.equals(item.unit_id)) {
                        sum += NumberUtils.div(NumberUtils.toDouble(item.packageValue), NumberUtils.toDouble(unit.relation_master))
                    }
                }
            } else if (!TransformUtil.isBulk(item.ifFixed)) {
                //散批无单位，不参与合计
                sum += NumberUtils.toDouble(item.packageValue)
            }
        }

        return NumberUtils.toStringDecimal(sum)
    }

    /**
     * Only shows total minus paid; it does not validate or show a toast.
     */
    fun countOweAmount() {
        var orderArrears = NumberUtils.toDouble(getTotalPrice()) - NumberUtils.toDouble(findViewById<ClearEditText>(R.id.et_paid_amount))
        findViewById<TextView>(R.id.orderArrears).text = NumberUtils.toString(orderArrears, Constant.DEFAULT_SCALE)
    }

    fun setTotalInfo() {
        findViewById<TextView>(R.id.total_return_count).setText(HtmlUtils.buildColorSpanned(R.string.str_total_return_count_sum, NumberUtils.toStringDecimal(getTotalCount())))

        var totalWeight = 0.0
        for (item in returnList) {
            // && binds before ||, so fixed items count only when fixed weight is on, while
            // calibration and bulk items always add their weight.
            if (SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.isFixed(item.ifFixed) || TransformUtil.isCalibration(item.ifFixed) || TransformUtil.isBulk(item.ifFixed)) {
                //重量
                totalWeight += NumberUtils.toDouble(item.weight)
            }
        }

        // The weight goes through UnitUtils and is labelled with the configured weight unit.
        findViewById<TextView>(R.id.total_return_weight).setText(HtmlUtils.buildColorSpanned(R.string.str_total_return_weight_sum, NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(totalWeight))), Constant.HIGH_LIGHT, SystemSettingsUtils.getWeightUnit()))
        findViewById<TextView>(R.id.total_amount).setText(HtmlUtils.buildColorSpanned(R.string.str_total_return_amount_sum, NumberUtils.toString(getTotalAmount(), Constant.DEFAULT_SCALE)))
        // The bottom total includes boxes, unlike total_amount above.
        findViewById<TextView>(R.id.tv_total_money).text = String.format("¥%s", NumberUtils.toString(getTotalPrice(), Constant.DEFAULT_SCALE))
    }

    /**
     * Cancel leaves the form as it is; nothing is sent.
     */
    private fun showAutoLossDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("退货商品将自动报损，是否继续操作？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    saveReturnOrder(false)
                }
                .show()
    }

    /**
     * Nothing to load; the data comes from the intent in onInit.
     */
    override fun onLoad() {

    }

    override fun onBackPressed() {
        // Asks before leaving only when goods are listed; boxes, images or a typed amount alone do
        // not trigger the prompt.
        if (returnList.size > 0) {
            MaterialDialog.Builder(activity)
                    .title("提醒")
                    .content("是否确定退出？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { dialog, which -> super.onBackPressed() }
                    .show()
        } else {
            super.onBackPressed()
        }
    }

    //上传单张图片
    fun uploadImageData(position: Int, imagePath: String) {
        // Uploads selectImage entries one at a time: each success appends an entry and starts the
        // next index, so three picks upload 0, 1 and 2 in order. A failure or a null response ends
        // the chain there.
        var file = File(imagePath)
        // A missing file stops the rest of the chain, not only this one.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径");
            return
        }
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform<Map<String, String>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String,String>>(){
                    override fun onSucceed(t: Map<String, String>?) {
                        if (t != null) {
                            val uploadImage = UploadImageEntity()
                            // path and url both take the server url; localPath keeps the picked
                            // file for this position.
                            uploadImage.path = t["url"]
                            uploadImage.url = t["url"]
                            uploadImage.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                            // With an empty filename the entry is still shown but is left out of
                            // params.images.
                            uploadImage.filename = t["filename"] ?: ""
                            uploadImageList.add(uploadImage)
                            uploadImageAdapter?.notifyDataSetChanged()

                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                            }
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_CODE_BOX -> {
                    // The picker's map replaces the selection, and boxList is rebuilt from map
                    // values, so its order follows the HashMap, not the previous list.
                    val items: HashMap<String, PlasticBox>? = data.getSerializableExtra(Constant.INTENT_PLASTIC_BOX) as HashMap<String, PlasticBox>?

                    plasticBoxMap.clear()
                    // A missing extra leaves the selection empty, clearing all boxes.
                    if (items != null) {
                        plasticBoxMap.putAll(items)
                    }

                    boxList.clear()
                    boxList.addAll(plasticBoxMap.values)

                    boxAdapter.notifyDataSetChanged()
                    setTotalInfo()
                    countOweAmount()
                }
                REQUEST_CODE_REASON -> {
                    returnReason = data.getSerializableExtra(Constant.INTENT_REASON) as ReturnReason

                    if (returnReason != null) {
                        // Display depends on reasonId: "0" or empty shows desc only; otherwise
                        // content then desc, separated by a space.
                        if (returnReason?.reasonId == "0" || returnReason?.reasonId.isNullOrEmpty()) { //自定义原因时不显示
                            findViewById<TextView>(R.id.tv_return_reason).text = returnReason?.desc
                        } else {
                            findViewById<TextView>(R.id.tv_return_reason).text = "${returnReason?.content} ${returnReason?.desc}"
                        }
                    }

                }
                REQUEST_CODE_ACCOUNT -> {
                    account = data.getSerializableExtra("account") as Account
                    findViewById<TextView>(R.id.tv_account).text = account?.name
                    // Clearing the field fires the watcher, which recomputes outstanding.
                    if (account?.accountId == "0") {
                        //赊销时清除输入框的内容
                        findViewById<ClearEditText>(R.id.et_paid_amount).setText(null)
                    }
                }

                REQUEST_CODE_IMAGE -> {
                    val selectList = PictureSelector.obtainSelectorList(data)
                    if (selectList.isNotEmpty() && selectList.size > 0) {
                        // A new pick replaces selectImage but keeps images already uploaded;
                        // uploading restarts at index 0 of the new pick.
                        selectImage.clear()
                        selectImage.addAll(selectList)
                        uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request codes matched in onActivityResult; they must stay distinct from each other.
         */
        const val REQUEST_CODE_REASON = 0x1010
        const val REQUEST_CODE_BOX = 0x1003
        const val REQUEST_CODE_ACCOUNT = 0x1013
        const val REQUEST_CODE_IMAGE = 188
    }
}
