/*
 * Shows one sales return order, fetched by the id in the start intent, and lets the user edit it
 * while it is a draft or change its account and paid amount when the server allows MODIFY.
 * returnList holds the goods and boxList with plasticBoxMap holds the plastic boxes; after any
 * change to them the code calls setTotalInfo and countOweAmount so the totals and the owed amount
 * stay current. onLoad fills every view and turns controls on or off from the order state and its
 * actions list, and each successful save, modify or revoke calls onLoad again. The delete, save,
 * modify and revoke requests share mSubmitFlag, so only one of them runs at a time. Images upload
 * one after another in a chain, and printing runs through EventBus events, activity results and a
 * printer observer that is registered between onStart and onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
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
import cn.solsarex.android.saas.sales.entity.GoodsReturnParams
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxParams
import cn.solsarex.android.saas.sales.entity.ReturnModifyParams
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.SalesOrderReturnParams
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.service.SalesReturnOrderService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.home.PlasticBoxListActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.ExpandListView
import cn.solsarex.android.saas.sales.ui.widget.BaseRvAdapter
import cn.solsarex.android.saas.sales.ui.widget.SalesOrderReturnItemAdapter
import cn.solsarex.android.saas.sales.ui.widget.SalesReturnBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PrintOrderReturnUtil
import cn.solsarex.android.saas.sales.util.PrintRTHelper
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.sales_return.KeyboardHelperSaleReturn
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.HtmlUtils
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import java.io.File
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 销售退货单明细
 */
class SalesReturnOrderDetailActivity : ProgressActivity(), PrinterObserver {

    companion object {
        /**
         * Puts the order id under "object_id", which onInit reads back into salesReturnOrderId. If
         * the context is null, nothing is started.
         */
        fun start(context: Context?, salesReturnOrderId: String?) {
            val intent = Intent(context, SalesReturnOrderDetailActivity::class.java)
            intent.putExtra("object_id", salesReturnOrderId)
            context?.startActivity(intent)
        }
    }

    /**
     * Holds the order from the last successful onLoad and stays null until then. Its state decides
     * whether goods can be edited, its sell_id goes to the goods keyboard dialog, and the printer
     * callback prints from it.
     */
    private var salesOrderReturn: SalesOrderReturn? = null
    private var salesReturnOrderId: String? = null
    private var totalPrice = 0.0 //应退金额
    private var totalAmount = 0.0 //商品合计
    /**
     * "0" is shown as on credit, and both parameter builders then force paid_amount to "0". Null
     * or empty means no account has been chosen, which checkData and saveModifyReturn both test.
     */
    private var accountId: String? = null
    /**
     * Rebuilt on each load from reason_id and define_reason, and replaced by the reason picker's
     * result. Its reasonId and desc go into the save parameters.
     */
    private var returnReason: ReturnReason? = null
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarMore: TextView
    /**
     * Set just before a delete, save, modify or revoke request and cleared in that observer's
     * onFinish. While it is set, those four methods return at once, so a double tap sends one
     * request.
     */
    private var mSubmitFlag = false
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Goods lines of the order. The item adapter is built with this list, and the code here
     * changes the list and then calls notifyDataSetChanged.
     */
    private var returnList = ArrayList<GoodsReturnItem>()
    private val salesOrderReturnItemAdapter: SalesOrderReturnItemAdapter by lazy {
        SalesOrderReturnItemAdapter(
            this,
            returnList
        )
    }
    /**
     * Box lines in display order, shown through boxAdapter and added into getTotalPrice.
     */
    private val boxList = ArrayList<PlasticBox>()
    /**
     * Same boxes keyed by metarial_id. It is cleared and refilled together with boxList, it is
     * sent to the box picker as the current selection, and the box delete handler removes from
     * both.
     */
    internal var plasticBoxMap = HashMap<String, PlasticBox>()
    internal val boxAdapter = SalesReturnBoxAdapter(boxList)
    /**
     * Images shown in the grid. Only entries with a non-empty filename are sent when saving.
     * Images from the server get path set from url, and uploaded images get url and filename from
     * the upload response.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * Media picked in the last selection, read by index while uploadImageData walks through them.
     */
    private var selectImage = ArrayList<LocalMedia>()
    private var printOrderReturnUtil: PrintOrderReturnUtil? = null

    /**
     * Refund total as goods amounts plus box totalPrice. For example, goods 10.5 and 4.5 with one
     * box at 6 give 21.0. The owed-amount watcher and checkData both compare this value against
     * the paid amount.
     */
    private fun getTotalPrice(): Double {
        var totalPrice = 0.0
        for (item in returnList) {
            totalPrice += NumberUtils.toDouble(item.amount)
        }
        for (item in boxList) {
            totalPrice += NumberUtils.toDouble(item.totalPrice)
        }
        return totalPrice
    }

    /**
     * Goods-only subtotal, with boxes left out; the example above gives 15.0. It is shown in
     * total_amount, while getTotalPrice feeds the settlement total.
     */
    private fun getTotalAmount(): Double {
        var totalPrice = 0.0
        for (item in returnList) {
            totalPrice += NumberUtils.toDouble(item.amount)
        }
        return totalPrice
    }

    override fun getContentResId(): Int {
        return R.layout.activity_sales_return_order_detail
    }

    /**
     * Wires all listeners on the existing views. Its only data work is reading the order id; the
     * views are filled by onLoad.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        // Must pair with the unregister in onDestroy; without it onEventMainThread would never
        // receive the print events.
        EventBus.getDefault().register(this)
        initToolBarView()
        salesReturnOrderId = intent.getStringExtra("object_id")
        //小票打印
        printOrderReturnUtil = PrintOrderReturnUtil(this@SalesReturnOrderDetailActivity)
        // The same helper later does the connection check and supplies the text that PrintYMHelper
        // prints.
        printOrderReturnUtil?.initSunMi()

        val goodsListView = findViewById<ExpandListView>(R.id.goodsListView)
        goodsListView.adapter = salesOrderReturnItemAdapter

        salesOrderReturnItemAdapter.setItemClickListener(object : BaseRvAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {

            }

            // The sub-view tap removes that goods line. Totals and the owed amount are then
            // recomputed, because both depend on returnList.
            override fun onItemSubViewClick(view: View, position: Int) {
                returnList.removeAt(position)
                salesOrderReturnItemAdapter.notifyDataSetChanged()
                setTotalInfo()
                countOweAmount()
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })

        // Only state "7" blocks the dialog here; every other state opens it, and the dialog itself
        // receives the state.
        findViewById<ExpandListView>(R.id.goodsListView).setOnItemClickListener { parent, view, position, id ->
            if (salesOrderReturn?.state == "7") { //状态为7时不可编辑
                return@setOnItemClickListener;
            }
            showGoodEditDialog(position)
        }

        // Opens the box picker with the current map as its selection. The picker's result comes
        // back under request code 0x1003, which replaces both box collections.
        findViewById<TextView>(R.id.tv_box_add).setOnClickListener {
            val intent = Intent(activity, PlasticBoxListActivity::class.java)
            intent.putExtra(Constant.INTENT_PLASTIC_BOX, plasticBoxMap)
            startActivityForResult(intent, 0x1003)
        }

        findViewById<RecyclerView>(R.id.rcy_box).run {
            this.adapter = boxAdapter
            this.layoutManager = LinearLayoutManager(this@SalesReturnOrderDetailActivity)
            boxAdapter.addChildClickViewIds(R.id.iv_delete)
            // The map entry is removed before removeAt, because after removeAt the same position
            // would point at the next box.
            boxAdapter.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.iv_delete) {
                    plasticBoxMap.remove(boxList[position].metarial_id)
                    boxList.removeAt(position)
                    boxAdapter.notifyDataSetChanged()
                    setTotalInfo()
                    countOweAmount()
                }
            }
        }

        boxAdapter.setOnItemClickListener(BoxItemClickListener(this))

        val filter = FloorValueFilter().setDigits(2)
        val filters = arrayOf<InputFilter>(filter)
        // FloorValueFilter is set with 2 digits on the paid-amount field, and it is the only
        // filter on that field.
        findViewById<ClearEditText>(R.id.et_paid_amount)
            .setFilters(filters)
        findViewById<ClearEditText>(R.id.et_paid_amount)
            .addTextChangedListener(object : TextWatcher {
                // Recomputes owed = refund total − paid on every edit. For example, a refund of
                // 21.0 with 25 typed shows −4 and a toast. The input itself is kept, and only
                // checkData rejects it later.
                override fun afterTextChanged(s: Editable?) {
                    val totalPrice = getTotalPrice() - NumberUtils.toDouble(findViewById<ClearEditText>(R.id.et_paid_amount))
                    findViewById<TextView>(R.id.tv_order_arrears).text = NumberUtils.toString(totalPrice, Constant.DEFAULT_SCALE)
                    if (totalPrice < 0) {
                        ToastUtils.show("无效的实退金额，实退金额不能大于退款金额")
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

        findViewById<TextView>(R.id.tv_all_return).setOnClickListener {
            // Writes the full refund total into the paid field. That setText fires the watcher
            // above, which recomputes the owed amount from the same total.
            findViewById<ClearEditText>(R.id.et_paid_amount).setText(NumberUtils.toString(getTotalPrice(), Constant.DEFAULT_SCALE))
        }

        findViewById<LinearLayout>(R.id.vg_account).setOnClickListener {
            AccountListActivity.start(this, true)
        }

        findViewById<LinearLayout>(R.id.vg_date).setOnClickListener(DateClickListener(this@SalesReturnOrderDetailActivity))

        findViewById<LinearLayout>(R.id.vg_return_reason).setOnClickListener {
            ReturnReasonActivity.start(this, returnReason)
        }

        findViewById<RecyclerView>(R.id.rcy_image).run {
            // Three-column image grid. The picture cell opens the permission dialog with the
            // current list, and the delete cell removes that entry.
            layoutManager = GridLayoutManager(this@SalesReturnOrderDetailActivity, 3)
            uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
            adapter = uploadImageAdapter
            uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_pic)
            uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.iv_pic) {
                    UploadImageUtils.showPermissionDialog(this@SalesReturnOrderDetailActivity, uploadImageList)
                } else if (view.id == R.id.iv_delete) {
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
            // Builds a preview list only from entries with a non-empty path, and opens the preview
            // only when the tapped position is inside that list.
            uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
                val uploadImageList = ArrayList<LocalMedia>()
                for ((index, item) in this@SalesReturnOrderDetailActivity.uploadImageList.withIndex()) {
                    if (!item.path.isNullOrEmpty()) {
                        val localMedia = LocalMedia()
                        localMedia.path = item.path
                        uploadImageList.add(localMedia)
                    }
                }
                if (position < uploadImageList.size) {
                    PictureSelector.create(this@SalesReturnOrderDetailActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine()).
                        startActivityPreview(position, false, uploadImageList)
                }
            }
        }

        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            showDeleteDialog()
        }

        //保存草稿
        findViewById<TextView>(R.id.tv_draft).setOnClickListener {
            // Saving a draft checks only that one goods line exists. It skips checkData, so the
            // paid amount and account are not validated.
            if (returnList.isEmpty()) {
                ToastUtils.show("请至少退货一件商品")
                return@setOnClickListener
            }
            saveReturnOrder(true)
        }

        findViewById<TextView>(R.id.tv_return_goods).setOnClickListener {
            // A final return must pass checkData. When the auto-loss setting is on, a confirmation
            // comes first; both paths call saveReturnOrder with isSave false, so the state sent is
            // "0".
            if (!checkData()) {
                return@setOnClickListener
            }
            if (SystemSettingsUtils.isSellReturnAutoLoss()) {
                showAutoLossDialog()
            } else {
                saveReturnOrder()
            }
        }

        findViewById<Button>(R.id.btn_modify).setOnClickListener {
            // The modify button is visible only for non-draft orders whose actions contain MODIFY;
            // see onLoad.
            saveModifyReturn()
        }

        findViewById<Button>(R.id.btn_revoke).setOnClickListener {
            showRevokeDialog()
        }

        findViewById<Button>(R.id.btn_print).setOnClickListener {
            // The print button is visible only when actions contain REVOKE; see onLoad.
            judgeConnection()
        }

    }

    /**
     * Builds a custom toolbar whose right button shares the order. The title text and the share
     * button's visibility are set later in onLoad, based on the state.
     */
    private fun initToolBarView() {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.layout_toolbar_common2, null)
        toolbarTitle = view.findViewById(R.id.toolbar_title)
        toolbarMore = view.findViewById(R.id.toolbar_more)
        view.findViewById<View>(R.id.toolbar_back)
            .setOnClickListener { finish() }
        toolbarMore.text = "分享"
        toolbarMore.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share3, 0, 0)
        toolbarMore.setOnClickListener { shareReturnOrder() }
        setToolbarContainer(view, false)
    }

    /**
     * Fetches the order and rebuilds the whole screen from it. This runs on first load and after
     * each successful save, modify or revoke, so every view state set here must be reset in both
     * the draft and the non-draft branches.
     */
    override fun onLoad() {
        SalesReturnOrderService.detail(salesReturnOrderId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SalesOrderReturn>() {
                override fun onSucceed(salesOrderReturn: SalesOrderReturn?) {
                    this@SalesReturnOrderDetailActivity.salesOrderReturn = salesOrderReturn
                    this@SalesReturnOrderDetailActivity.salesOrderReturn?.run {
                        findViewById<TextView>(R.id.tv_order_state).text = getStatus(state)
                        findViewById<TextView>(R.id.tv_order_no).text = order_no
                        findViewById<TextView>(R.id.tv_create_user_name).text = create_user_name
                        findViewById<TextView>(R.id.tv_customer).text = custom_name
                        findViewById<TextView>(R.id.tv_warehouse).text = warehouse_name
                        // The goods are replaced as a whole by the server's products, and line
                        // editing in the adapter is allowed only for drafts (state "3").
                        returnList.clear()
                        returnList.addAll(products)
                        salesOrderReturnItemAdapter.isEnable = state == "3"
                        salesOrderReturnItemAdapter.notifyDataSetChanged()
                        setTotalInfo()
                        boxList.clear()
                        plasticBoxMap.clear()
                        // Each server material gets metarial_id copied from material_id (empty
                        // when null), and count and deposit copied from return_count and
                        // return_deposit. The adapter and both parameter builders read those
                        // fields for boxes from the server and from the picker alike.
                        materials?.forEachIndexed { _, item ->
                            item.metarial_id = item.material_id ?: ""
                            item.count = NumberUtils.toStringDecimal(item.return_count)
                            item.deposit = NumberUtils.toStringDecimal(item.return_deposit)
                            boxList.add(item)
                            plasticBoxMap.put(item.metarial_id, item)
                        }

                        // Boxes stay editable in every state except "7", and the add button
                        // follows the same rule.
                        boxAdapter.isCanEdit = "7" != state
                        findViewById<TextView>(R.id.tv_box_add).visibility =
                            if (boxAdapter.isCanEdit) View.VISIBLE else View.GONE
                        boxAdapter.notifyDataSetChanged()
                        // This setText fires the watcher, which writes a computed owed amount. The
                        // next line then overwrites it with the server's owed_amount, so the
                        // server value is what shows.
                        findViewById<ClearEditText>(R.id.et_paid_amount).setText(paid_amount)
                        findViewById<TextView>(R.id.tv_order_arrears).text = owed_amount
                        accountId = account_id
                        // An account id of "0" shows the on-credit label instead of the account
                        // name.
                        findViewById<TextView>(R.id.tv_account).text = if (accountId == "0") "赊账" else account_name
                        findViewById<TextView>(R.id.tv_order_date).text = tdate
                        findViewById<EditText>(R.id.et_note).setText(note)
                        uploadImageList.clear()
                        // The image label and image editing are on only for state "0" or "3".
                        findViewById<TextView>(R.id.tv_image_label).visibility = if (state == "0" || state == "3") View.VISIBLE else View.GONE
                        uploadImageAdapter?.isEdit = state == "0" || state == "3"
                        // The image grid is hidden only when there are no images and the state is
                        // neither "0" nor "3". Otherwise server images are added with path set to
                        // url and an empty localPath, so the preview can open them.
                        if (images.isNullOrEmpty() && (state != "0" && state != "3")) {
                            findViewById<RecyclerView>(R.id.rcy_image).visibility = View.GONE
                        } else {
                            findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
                            images?.forEach {
                                it.path = it.url
                                it.localPath = ""
                                uploadImageList.add(it)
                            }
                            uploadImageAdapter?.notifyDataSetChanged()
                        }
                        // Null reason fields become empty strings, so returnReason is never null
                        // after a load.
                        returnReason = ReturnReason(reason_id ?: "", define_reason ?: "")
                        // The reason row is hidden only when there is no reason and the order is
                        // not a draft. Drafts always show it so a reason can be picked.
                        if (TextUtils.isEmpty(reason) && state != "3") {
                            findViewById<LinearLayout>(R.id.vg_return_reason).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_return_reason).text = reason?.trim()
                            findViewById<LinearLayout>(R.id.vg_return_reason).visibility = View.VISIBLE
                        }
                        // Draft layout: date, reason, note, account and paid amount are all
                        // editable, the draft and return buttons show, and delete shows only when
                        // actions contain DELETE.
                        if (state == "3") { //草稿标题
                            toolbarTitle.text = "销售退货单"
                            toolbarMore.visibility = View.GONE
                            //退货日期
                            findViewById<LinearLayout>(R.id.vg_date).isEnabled = true
                            findViewById<TextView>(R.id.tv_order_date).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_gray_16dp, 0)
                            //退货原因
                            findViewById<LinearLayout>(R.id.vg_return_reason).isEnabled = true
                            findViewById<TextView>(R.id.tv_return_reason).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_gray_16dp, 0)
                            findViewById<TextView>(R.id.tv_return_reason).hint = "请选择退货原因"
                            //备注
                            findViewById<EditText>(R.id.et_note).setEnabled(true)
                            findViewById<EditText>(R.id.et_note).hint = "请输入备注"
                            findViewById<TextView>(R.id.tv_draft).visibility = View.VISIBLE
                            if (actions?.contains("DELETE") == true) {
                                findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.tv_return_goods).visibility = View.VISIBLE
                            findViewById<Button>(R.id.btn_print).visibility = View.GONE
                            findViewById<Button>(R.id.btn_revoke).visibility = View.GONE
                            //结算账户
                            findViewById<LinearLayout>(R.id.vg_account).isEnabled = true
                            findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
                            findViewById<Button>(R.id.btn_modify).visibility = View.GONE
                            findViewById<ClearEditText>(R.id.et_paid_amount).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_paid_amount).setBackgroundResource(0)
                            findViewById<TextView>(R.id.tv_all_return).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_total_amount_label).text = "退款金额："
                        } else {
                            // Non-draft layout: date, reason and note are read-only, and the
                            // draft, return and delete buttons are hidden.
                            toolbarTitle.text = "销售退货单明细"
                            toolbarMore.visibility = View.VISIBLE
                            //退货日期
                            findViewById<LinearLayout>(R.id.vg_date).isEnabled = false
                            findViewById<TextView>(R.id.tv_order_date).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            //退货原因
                            findViewById<LinearLayout>(R.id.vg_return_reason).isEnabled = false
                            findViewById<TextView>(R.id.tv_return_reason).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            findViewById<TextView>(R.id.tv_return_reason).hint = null
                            //备注
                            findViewById<EditText>(R.id.et_note).setEnabled(false)
                            findViewById<EditText>(R.id.et_note).hint = null
                            findViewById<TextView>(R.id.tv_total_amount_label).text = "合计："
                            findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_draft).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_return_goods).visibility = View.GONE
                            findViewById<Button>(R.id.btn_print).visibility = View.VISIBLE
                            // This overrides the print visibility set just above, so print and
                            // revoke appear together only when actions contain REVOKE. For
                            // example, actions without REVOKE hide the print button too.
                            if (actions?.contains("REVOKE") == true) {
                                findViewById<Button>(R.id.btn_revoke).visibility = View.VISIBLE
                                findViewById<Button>(R.id.btn_print).visibility = View.VISIBLE
                            } else {
                                findViewById<Button>(R.id.btn_revoke).visibility = View.GONE
                                findViewById<Button>(R.id.btn_print).visibility = View.GONE
                            }
                            // MODIFY reopens only the account and paid amount for edit, with a
                            // framed background on the amount, and shows the modify button.
                            if (actions?.contains("MODIFY") == true) {
                                //结算账户
                                findViewById<LinearLayout>(R.id.vg_account).isEnabled = true
                                findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
                                findViewById<Button>(R.id.btn_modify).visibility = View.VISIBLE
                                findViewById<ClearEditText>(R.id.et_paid_amount).isEnabled = true
                                findViewById<LinearLayout>(R.id.ll_paid_amount).setBackgroundResource(R.drawable.shape_rec_f0_r4)
                                findViewById<TextView>(R.id.tv_all_return).visibility = View.VISIBLE
                            } else {
                                findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.vg_account).isEnabled = false
                                findViewById<Button>(R.id.btn_modify).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_all_return).visibility = View.GONE
                                findViewById<ClearEditText>(R.id.et_paid_amount).isEnabled = false
                                findViewById<LinearLayout>(R.id.ll_paid_amount).setBackgroundResource(0)
                            }
                        }
                    }
                }

                override fun showProgressDialog(): Context {
                    return this@SalesReturnOrderDetailActivity
                }
            })
    }

    /**
     * 计算欠款
     */
    internal fun countOweAmount() {
        val totalPrice = getTotalPrice() - NumberUtils.toDouble(findViewById<ClearEditText>(R.id.et_paid_amount))
        findViewById<TextView>(R.id.tv_order_arrears).text = NumberUtils.toString(totalPrice, Constant.DEFAULT_SCALE)
    }

    /**
     * Refreshes four labels from the current lists: piece count, weight, goods subtotal and
     * settlement total.
     */
    internal fun setTotalInfo() {
        findViewById<TextView>(R.id.total_return_count)
            .text = HtmlUtils.buildColorSpanned(R.string.str_total_return_count_sum, NumberUtils.toStringDecimal(getTotalCount()))
        var totalWeight = 0.0
        returnList.forEach {
            // Weight counts only calibration and bulk lines, plus fixed lines when the
            // fixed-weight setting is on. For example, a fixed line of weight 5 adds nothing while
            // that setting is off.
            if ((SystemSettingsUtils.isOpenFixedWeight() && TransformUtil.isFixed(it.ifFixed))
                || TransformUtil.isCalibration(it.ifFixed) || TransformUtil.isBulk(it.ifFixed)
            ) {
                totalWeight += NumberUtils.toDouble(it.weight)
            }
        }

        // The summed weight goes through UnitUtils.getWeightWithUnit and is shown with the unit
        // from the settings.
        findViewById<TextView>(R.id.total_return_weight)
            .text = HtmlUtils.buildColorSpanned(
            R.string.str_total_return_weight_sum,
            NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(totalWeight))),
            Constant.HIGH_LIGHT, SystemSettingsUtils.getWeightUnit()
        )
        //商品
        findViewById<TextView>(R.id.total_amount)
            .text = HtmlUtils.buildColorSpanned(R.string.str_total_return_amount_sum, NumberUtils.toString(getTotalAmount(), Constant.DEFAULT_SCALE))
        //结算
        findViewById<TextView>(R.id.tv_total_amount).text = String.format("¥%s", NumberUtils.toString(getTotalPrice(), Constant.DEFAULT_SCALE))
    }

    /**
     * Fixed multi-unit lines add packageValue divided by the relation_master of the matching unit
     * in return_unit_list. Bulk lines add nothing, and every other line adds packageValue. For
     * example, packageValue 24 with relation_master 12 counts as 2.
     */
    private fun getTotalCount(): String {
        var totalCount: Double = 0.0
        returnList.forEach {
            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                it.return_unit_list?.forEach { item ->
                    if (item.unit_id == it.unit_id) {
                        totalCount += NumberUtils.div(
                            NumberUtils.toDouble(it.packageValue),
                            NumberUtils.toDouble(item.relation_master)
                        )
                    }
                }
            } else if (!TransformUtil.isBulk(it.ifFixed)) {
                totalCount += NumberUtils.toDouble(it.packageValue)

            }
        }
        return NumberUtils.toStringDecimal(totalCount)
    }

    /**
     * Opens the goods keyboard for the tapped line. The second argument is true unless sell_id is
     * "0", so a null sell_id also passes true.
     */
    private fun showGoodEditDialog(position: Int) {
        val item = salesOrderReturnItemAdapter.getItem(position) as GoodsReturnItem?
        item?.let {
            val keyboardHelper = KeyboardHelperSaleReturn().initDialog(
                this,
                salesOrderReturn?.sell_id != "0",
                it,
                salesOrderReturn?.state
            )
            keyboardHelper.setOnClickListener(object : KeyboardHelperSaleReturn.OnClickListener {
                override fun onConfirm(goodsItem: GoodsReturnItem) {
                    // Removing and then inserting at the same index puts the edited item in the
                    // original line's place, so line order does not change.
                    returnList.removeAt(position)
                    returnList.add(position, goodsItem)
                    salesOrderReturnItemAdapter.notifyDataSetChanged()
                    setTotalInfo()
                    countOweAmount()
                }
            })
            keyboardHelper.show()
        }
    }

    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("确认删除吗？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, which -> requestDelete() }
            .show()
    }

    /**
     * Deletes the order on the server and closes the screen on success. No result code is set
     * before finishing.
     */
    private fun requestDelete() {
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesReturnOrderService.delete(salesReturnOrderId)
            .compose(bindUntilDestroy())
            .compose(ResponseTransformer.transform())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return this@SalesReturnOrderDetailActivity
                }

                override fun onFinish() {
                    super.onFinish()
                    mSubmitFlag = false
                }
            })
    }

    /**
     * Checks run in a fixed order and stop at the first failure. A paid amount is required unless
     * the account is "0", so with no account chosen the user must type a value. Then the owed
     * amount must not be negative. Then a paid amount other than zero needs an account. Finally at
     * least one goods line must exist. For example, no account with paid "0" passes all four
     * checks.
     */
    private fun checkData(): Boolean {
        if ("0" != accountId) {
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_paid_amount).text)) {
                ToastUtils.show("请输入实退金额")
                return false
            }
        }
        val totalPrice = getTotalPrice() - NumberUtils.toDouble(findViewById<ClearEditText>(R.id.et_paid_amount))
        // Rounding to two places half-up keeps floating-point leftovers from failing the check.
        // For example, an owed value of −0.004 rounds to zero and passes, while −0.005 rounds to
        // −0.01 and is rejected.
        if (BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble() < 0) {
            ToastUtils.show("无效的实退金额，实退金额不能大于退款金额")
            return false
        }
        if (accountId.isNullOrEmpty()) {
            if (NumberUtils.toDouble(findViewById<ClearEditText>(R.id.et_paid_amount).text) != 0.0) {
                ToastUtils.show("请选择结算账户")
                return false
            }
        }
        if (returnList.isEmpty()) {
            ToastUtils.show("请至少退货一件商品")
            return false
        }
        return true
    }

    /**
     * Builds the full order for saveSalesRetrun, with state "3" for a draft and "0" for a final
     * return.
     */
    private fun buildSalesOrderReturnParams(isDraft: Boolean): SalesOrderReturnParams {
        val params = SalesOrderReturnParams()
        params.return_id = salesReturnOrderId
        params.sell_id = salesOrderReturn?.sell_id
        params.warehouse_id = salesOrderReturn?.warehouse_id
        params.custom_id = salesOrderReturn?.custom_id
        // On credit the amount sent is "0" whatever was typed. Otherwise a blank field is sent as
        // "0".
        if (accountId == "0") {
            params.paid_amount = "0"
        } else {
            params.paid_amount = findViewById<ClearEditText>(R.id.et_paid_amount).text.toString().run {
                if (TextUtils.isEmpty(this.trim())) "0" else this
            }
        }
        params.note = findViewById<EditText>(R.id.et_note).text.toString()
        params.reason_id = returnReason?.reasonId
        params.define_reason = returnReason?.desc
        params.state = if (isDraft) "3" else "0" //0正常；3草稿
        // The date is taken from the text view, so whatever the date picker wrote there is what
        // gets sent.
        params.tdate = findViewById<TextView>(R.id.tv_order_date).text.toString()
        params.account_id = accountId
        val list = ArrayList<GoodsReturnItem>()
        // These changes are made on the returnList items themselves, not on copies. Board fields
        // are cleared when the board setting is off. sales_number is kept only when the sell
        // template is "2", the line is calibration, and compute_price_unit_id is not "0".
        for (item in returnList) {
            if (!SystemSettingsUtils.isOpenBoard()) {
                item.board_id = null
                item.board_number = null
            }
            if ("2" != SystemSettingsUtils.getSellTemplateId()
                || !TransformUtil.isCalibration(item.ifFixed) || item.compute_price_unit_id == "0"
            ) {
                item.sales_number = null
            }
            list.add(item)
        }
        params.products = list
        //塑料箱
        if (boxList.isNotEmpty()) {
            // Box count and deposit are sent as return_count and return_deposit, the reverse of
            // the mapping onLoad applies.
            val boxParamsList = ArrayList<PlasticBoxParams>()
            boxList.forEach {
                val boxParams = PlasticBoxParams()
                boxParams.return_count = it.count
                boxParams.return_deposit = it.deposit
                boxParams.material_id = it.metarial_id
                boxParams.id = it.id
                boxParamsList.add(boxParams)
            }
            params.materials = boxParamsList
        }
        //图片
        if (uploadImageList.isNotEmpty()) {
            // Entries without a filename are skipped. Uploads store an empty filename when the
            // response has none.
            val uploadImageParamsArrayList = ArrayList<UploadImageParams>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val uploadImageParams = UploadImageParams()
                    uploadImageParams.filename = it.filename
                    uploadImageParams.url = it.url
                    uploadImageParamsArrayList.add(uploadImageParams)
                }
            }
            params.images = uploadImageParamsArrayList
        }

        return params
    }

    private fun showAutoLossDialog() {
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("退货商品将自动报损，是否继续操作？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, action -> saveReturnOrder() }
            .show()
    }

    /**
     * isSave true saves a draft. On success the result is set to RESULT_OK and the screen reloads
     * instead of finishing, so the layout switches to that of the saved state.
     */
    private fun saveReturnOrder(isSave: Boolean = false) {
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesReturnOrderService.saveSalesRetrun(buildSalesOrderReturnParams(isSave))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SalesOrderReturn>() {
                override fun onSucceed(t: SalesOrderReturn?) {
                    setResult(Activity.RESULT_OK)
                    onLoad()
                }

                override fun showProgressDialog(): Context {
                    return this@SalesReturnOrderDetailActivity.activity
                }

                override fun onFinish() {
                    super.onFinish()
                    mSubmitFlag = false
                }
            })
    }

    /**
     * Builds the smaller MODIFY payload: account, paid amount, goods, boxes and images, but no
     * note, date or reason. The paid text is sent as typed, without the blank-to-"0" rule used by
     * the full builder.
     */
    private fun buildSalesOrderReturn(): ReturnModifyParams {
        val params = ReturnModifyParams()
        params.return_id = salesReturnOrderId
        params.account_id = accountId
        if (accountId == "0") {
            params.paid_amount = "0"
        } else {
            params.paid_amount = findViewById<ClearEditText>(R.id.et_paid_amount).text.toString()
        }
        val products = ArrayList<GoodsReturnParams>()
        for (item in returnList) {
            val goodsReturn = GoodsReturnParams()
            goodsReturn.packageValue = item.packageValue
            goodsReturn.weight = item.weight
            goodsReturn.amount = item.amount
            goodsReturn.id = item.id
            goodsReturn.unit_level = item.unit_level
            goodsReturn.price = item.price
            goodsReturn.product_id = item.product_id
            goodsReturn.sell_product_id = item.sell_product_id
            goodsReturn.agent_sell_id = item.agent_sell_id
            goodsReturn.batch_number = item.batch_number
            // board_id is copied only when the board setting is on; otherwise it is left unset on
            // the new params object.
            if (SystemSettingsUtils.isOpenBoard()) {
                goodsReturn.board_id = item.board_id
            }
            goodsReturn.set_fixed(item.ifFixed)
            goodsReturn.unit_id = item.unit_id
            products.add(goodsReturn)
        }
        params.products = products
        if (boxList.isNotEmpty()) {
            val plasticBoxParams = ArrayList<PlasticBoxParams>()
            boxList.forEach {
                val boxParams = PlasticBoxParams()
                boxParams.return_count = it.count
                boxParams.return_deposit = it.deposit
                boxParams.material_id = it.metarial_id
                boxParams.id = it.id
                plasticBoxParams.add(boxParams)
            }
            params.materials = plasticBoxParams
        }

        //图片
        if (uploadImageList.isNotEmpty()) {
            val uploadImageParamsArrayList = ArrayList<UploadImageParams>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val uploadImageParams = UploadImageParams()
                    uploadImageParams.filename = it.filename
                    uploadImageParams.url = it.url
                    uploadImageParamsArrayList.add(uploadImageParams)
                }
            }
            params.images = uploadImageParamsArrayList
        }
        return params
    }

    /**
     * Checks, in order, that goods exist, that the paid field is filled and that an account is
     * set.
     */
    private fun saveModifyReturn() {
        if (returnList.isEmpty()) {
            ToastUtils.show("请至少退货一件商品")
            return
        }
        if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_paid_amount).text)) {
            ToastUtils.show("请输入实退金额")
            return
        }
        if (TextUtils.isEmpty(accountId)) {
            ToastUtils.show("请选择结算账户")
            return
        }
        // The flag is checked only after the field checks, so the toasts still show while another
        // request runs.
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesReturnOrderService.saveModifyReturn(buildSalesOrderReturn())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("保存成功")
                    onLoad()
                }

                override fun showProgressDialog(): Context {
                    return this@SalesReturnOrderDetailActivity.activity
                }

                override fun onFinish() {
                    super.onFinish()
                    mSubmitFlag = false
                }
            })
    }

    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("是否确认撤销？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, action -> requestRevoke(salesReturnOrderId) }
            .show()
    }

    /**
     * The parameter has the same name as the field and hides it; the revoke dialog passes that
     * field's value in.
     */
    private fun requestRevoke(salesReturnOrderId: String?) {
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesReturnOrderService.revoke(salesReturnOrderId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SalesOrderReturn>() {
                override fun onSucceed(t: SalesOrderReturn?) {
                    onLoad()
                }

                override fun showProgressDialog(): Context {
                    return this@SalesReturnOrderDetailActivity.activity
                }

                override fun onFinish() {
                    super.onFinish()
                    mSubmitFlag = false
                }
            })
    }

    /**
     * 调用接口，获取分享图片
     */
    private fun shareReturnOrder() {
        SalesReturnOrderService.shareReturnOrder(salesReturnOrderId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ShareOwedOrder>() {
                override fun onSucceed(entity: ShareOwedOrder?) {
                    ShareUtil.shareReturnOrderProgram(
                        entity?.title,
                        entity?.image_base64,
                        salesReturnOrderId
                    )
                }

                override fun showProgressDialog(): Context {
                    return this@SalesReturnOrderDetailActivity.activity
                }
            })
    }

    /**
     * 判断连接打印机
     */
    private fun judgeConnection() {
        // Passes the same bindUntilDestroy() transformer the other requests here use.
        printOrderReturnUtil?.judgeConnection(salesReturnOrderId, bindUntilDestroy())
    }

    /**
     * 小票打印
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                //连接打印
                if (!TextUtils.isEmpty(SpUtils.getString("sp_printer_address"))) {
                    PrintYMHelper().connect1(
                        activity,
                        SpUtils.getString("sp_printer_address"),
                        true,
                        object : PrintYMHelper.ConnectSuccessListener {
                            override fun OnSuccess() {
                                PrintYMHelper().print(activity, printOrderReturnUtil?.getJoLiMartStr())
                            }
                        })
                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            }
            305 -> {// 去连接
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this)
            }
        }
    }

    /**
     * Uploads the selected images one at a time. Each success adds one grid entry and then uploads
     * the next index, so 3 picked images upload as 0, 1 and 2 in turn. A missing file, a failed
     * upload or a null response map ends the chain, and later images are not sent.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform<Map<String, String>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(map: Map<String, String>?) {
                    if (map != null) {
                        val uploadImageEntity = UploadImageEntity()
                        uploadImageEntity.path = map["url"]
                        uploadImageEntity.url = map["url"]
                        // localPath comes from the picked media at the same index as the file
                        // being uploaded.
                        uploadImageEntity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        uploadImageEntity.filename = map["filename"] ?: ""
                        uploadImageList.add(uploadImageEntity)
                        uploadImageAdapter?.notifyDataSetChanged()
                        val newPosition = position + 1
                        if (selectImage.size > newPosition) {
                            uploadImageData(newPosition, UploadImageUtils.getImagePath(selectImage, newPosition))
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
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // A new selection replaces the previous one, and uploading starts at index 0.
                val result: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
                if (result.isNotEmpty()) {
                    selectImage.clear()
                    selectImage.addAll(result)//记录已选择图片
                    uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
                }
            }
            //塑料箱
            0x1003 -> {
                // With no data intent the boxes stay as they were. Otherwise the map is replaced
                // by the returned one, so if the extra is missing every box is cleared.
                if (data == null) return
                val list = data?.getSerializableExtra(Constant.INTENT_PLASTIC_BOX) as HashMap<String, PlasticBox>?
                plasticBoxMap.clear()
                if (list != null) {
                    plasticBoxMap.putAll(list)
                }
                boxList.clear()
                // boxList is rebuilt from the map's values, so box order follows HashMap
                // iteration, not the order boxes were added.
                boxList.addAll(plasticBoxMap.values)
                boxAdapter.notifyDataSetChanged()
                setTotalInfo()
                countOweAmount()
            }
            //退货原因
            4112 -> {
                data?.run {
                    // The reason is applied only on RESULT_OK. A reasonId of "0", empty or null
                    // shows desc alone; any other id shows content and desc joined by a space.
                    if (Activity.RESULT_OK == resultCode) {
                        returnReason = (this.getSerializableExtra(Constant.INTENT_REASON) as ReturnReason)
                        returnReason?.run {
                            when (reasonId) {
                                "0", "", null -> {
                                    findViewById<TextView>(R.id.tv_return_reason).text = desc
                                }
                                else -> {
                                    findViewById<TextView>(R.id.tv_return_reason).text = "$content $desc"
                                }
                            }
                        }
                    }
                }

            }
            //结算账户
            4115 -> {
                data?.run {
                    // The result code is not checked here; any data intent updates the account.
                    // Choosing "0" clears the paid field, which fires the watcher and recomputes
                    // the owed amount against a paid amount of zero.
                    val account = getSerializableExtra("account") as Account
                    accountId = account.accountId
                    findViewById<TextView>(R.id.tv_account).text = account.name
                    if ("0" == accountId) {
                        findViewById<ClearEditText>(R.id.et_paid_amount).setText(null)
                    }
                }
            }
            //连接打印机
            4149 -> {
                // After an OK result, the printer connection check runs again.
                if (resultCode == Activity.RESULT_OK) judgeConnection()
            }
            //连接打印机
            4164 -> {
                //连接打印
                if (resultCode == Activity.RESULT_OK) {
                    // Same connect-and-print steps as event 296; a result other than OK shows the
                    // open_bt_faile toast.
                    if (!TextUtils.isEmpty(SpUtils.getString("sp_printer_address"))) {
                        PrintYMHelper().connect1(
                            activity,
                            SpUtils.getString("sp_printer_address"),
                            true,
                            object : PrintYMHelper.ConnectSuccessListener {
                                override fun OnSuccess() {
                                    PrintYMHelper().print(activity, printOrderReturnUtil?.getJoLiMartStr())
                                }
                            })
                    } else {
                        PrintfSettingActivity.startActivity(this)
                    }
                } else {
                    ToastUtils.show(R.string.open_bt_faile)
                }
            }
        }
    }

    /**
     * Acts only when the stored printer type is "B". The work is posted to the UI thread; state 1
     * prints the loaded order through PrintRTHelper, and any other state shows a
     * connection-failure toast.
     */
    override fun printerObserverCallback(p0: PrinterInterface<out Any>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        if (!(SpUtils.getString("sp_printer_type").equals("B"))) {
            return
        }
        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                if (SpUtils.getString("sp_printer_type").equals("B")) {
                    PrintRTHelper.getInstance().printSellReturnOrder(this, salesOrderReturn);
                }
            }
        }
    }

    override fun printerReadMsgCallback(p0: PrinterInterface<out Any>?, p1: ByteArray?) {

    }

    override fun onStart() {
        super.onStart()
        // Registered only while the activity is started, so printer callbacks stop once it is
        // stopped.
        PrinterObserverManager.getInstance().add(this);
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this);
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, pairing with the register call at the start of
        // onInit.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
