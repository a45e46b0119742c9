/*
 * Shows one stock adjust document, either inbound or outbound, fetched by id, and lets the user
 * edit and resend it while its state is "3", the draft state. onCreate reads the extras and wires
 * every listener in initView, then fetches the detail, which updateView copies into fields and
 * views. Pickers return through onActivityResult. Changing the owner, the warehouse or the
 * business type empties the goods list. Save and submit check the fields with checkData, build a
 * request body from the same fields and then fetch the document again. mSubmitFlag guards save,
 * submit and revoke, cloudPrintFlag guards cloud printing, and the printer observer is registered
 * only between onStart and onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.app.DatePickerDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.entity.AdjustInBody
import cn.solsarex.android.saas.sales.entity.AdjustOutBody
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.adjust.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AdjustGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.adjust.AdjustGoodEditDialog
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import java.io.File
import java.util.Calendar
import java.util.Locale

/**
 * Serves both document directions with one layout: isIn picks which endpoints, labels, request
 * bodies and print routines are used. It also implements PrinterObserver so that a Bluetooth
 * printer connecting can restart printing.
 */
class AdjustDetailActivity : ToolbarActivity(), PrinterObserver {

    companion object {

        /**
         * The two extras are read back in initView under the same keys. Without "isIn" the screen
         * falls back to treating the document as outbound.
         */
        fun start(context: Activity?, adjustId: String?, isIn: Boolean) {
            val intent = Intent(context, AdjustDetailActivity::class.java)
            intent.putExtra("object_id", adjustId)
            intent.putExtra("isIn", isIn)
            context?.startActivity(intent)
        }
    }

    /**
     * Id of the document being shown. It is used for fetching, saving, revoking and cloud
     * printing, and is sent as other_id on outbound bodies and as rid on inbound bodies.
     */
    private var adjustId: String? = null
    /**
     * Inbound documents always use 0. updateView sets 1 only for an outbound document whose
     * deal_user_type is "2", and buildAdjustOutBody maps 1 back to "2" and anything else to "3".
     */
    private var contactUnitType = 0  // 1 客户，0 货主
    /**
     * Holds the owner id or, in customer mode, the customer id, because the customer picker result
     * is stored here too. It is sent as deal_user_id.
     */
    private var ownerId: String? = null
    /**
     * For inbound documents updateView forces this to STOCK_LOG_TYPE_AGENT_IN. For outbound
     * documents it is the business type chosen in the dialog or preset by the owner toggle.
     */
    private var stockTypeId: String? = null
    private var warehouseId: String? = null
    /**
     * The adapter is built around this exact list instance. Every change therefore clears it or
     * adds to it in place and then notifies the adapter, and the list is never replaced by a new
     * one.
     */
    private var goodsList = arrayListOf<GoodsItem>()
    private val goodAdapter: AdjustGoodAdapter by lazy {
        AdjustGoodAdapter(goodsList)
    }
    private var isIn = false
    /**
     * Last fetched document, or null until the first response arrives. Edit clicks check its
     * state, and copy and Bluetooth printing read from it.
     */
    private var detail: AdjustDetail? = null
    /**
     * One shared in-flight flag for save, submit and both revoke requests. While it is set, any
     * further tap on those actions returns at once.
     */
    private var mSubmitFlag = false
    private var keyboardHelper: AdjustGoodEditDialog? = null
    /**
     * Salesman id sent as salesman_id. It is loaded from the detail and replaced by the employee
     * picker result.
     */
    private var applicantId: String? = null
    /**
     * Blocks a second cloud print request while one is running. It is shared by all four cloud
     * print methods and cleared in onFinish.
     */
    private var cloudPrintFlag = false

    // 添加图 照片
    private var uploadImageAdapterForAdd: UploadImageCommonAdapter? = null
    /**
     * Images shown in the editable grid. They are filled from the document's images and from
     * finished uploads, and they are the only image list copied into request bodies.
     */
    private var uploadImageListForAdd: ArrayList<UploadImageEntity> = arrayListOf()
    /**
     * Media picked in the last picker session, uploaded one by one by index in uploadImageData.
     */
    private var selectImageForAdd: ArrayList<LocalMedia> = arrayListOf()

    // 单据图片
    private var uploadImageAdapterForShow: UploadImageCommonAdapter? = null
    /**
     * Read-only horizontal copy of the document's images. It holds the same entry objects that
     * updateView also puts into uploadImageListForAdd.
     */
    private var uploadImageListForShow: ArrayList<UploadImageEntity> = arrayListOf()


    /**
     * Assigned in initToolBarView, which onCreate calls before any fetch, so later code can use
     * it.
     */
    private lateinit var viewToolbar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_detail)
        // initView must run first because it reads adjustId and isIn from the intent, and
        // initToolBarView and the fetch choice below both depend on isIn.
        initView()
        initToolBarView()
        if (isIn) {
            getAdjustInDetail()
        } else {
            getAdjustOutDetail()
        }
    }

    private fun initView() {
        adjustId = intent.getStringExtra("object_id")
        isIn = intent.getBooleanExtra("isIn", false)
        // Switching to owner mode. Tapping the mode that is already selected returns early, so the
        // goods are not wiped by a repeated tap.
        findViewById<RoundRelativeLayout>(R.id.rl_type_owner).setOnClickListener {
            // 货主
            if (contactUnitType == 0) {
                return@setOnClickListener
            }
            contactUnitType = 0
            setSwitchAttr()

            // Owner mode presets the business type to the owner pull-out type with its label. The
            // goods and the chosen party are then cleared, because they were picked for the
            // previous party.
            stockTypeId = Constant.STOCK_LOG_TYPE_OWNER_OUT
            findViewById<TextView>(R.id.tv_business_type).text = "货主拉走"
            goodsList.clear()
            goodAdapter.notifyDataSetChanged()
            count()

            ownerId = null
            findViewById<TextView>(R.id.tv_owner_name).text = null
        }
        // Switching to customer mode clears the business type, so the user has to pick one;
        // checkData refuses a customer document with no type.
        findViewById<RoundRelativeLayout>(R.id.rl_type_custom).setOnClickListener {
            // 客户
            if (contactUnitType == 1) {
                return@setOnClickListener
            }
            contactUnitType = 1
            setSwitchAttr()
            stockTypeId = null
            findViewById<TextView>(R.id.tv_business_type).text = null
            goodsList.clear()
            goodAdapter.notifyDataSetChanged()
            count()

            ownerId = null
            findViewById<TextView>(R.id.tv_owner_name).text = null
        }
        // Inbound documents always open the owner picker. Outbound documents open the owner picker
        // or the customer list depending on contactUnitType, and the customer list answers under
        // request code 4096 in onActivityResult.
        findViewById<LinearLayout>(R.id.ll_owner).setOnClickListener {
            if (isIn) {
                OwnerSelectActivity.start(this, false, ownerId)
            } else {
                if (contactUnitType == 0) {
                    OwnerSelectActivity.start(this, false, ownerId)
                } else if (contactUnitType == 1) {
                    val intent = Intent(this, CustomerListActivity::class.java)
                    startActivityForResult(intent, 4096)
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_business_type).setOnClickListener {
            showAdjustTypeDialog()
        }
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, false, warehouseId)
        }
        // Adding goods needs an owner for inbound documents. For outbound documents it needs one
        // only in owner mode with the owner pull-out type. A warehouse is required in every case.
        findViewById<RoundTextView>(R.id.tv_product_add).setOnClickListener {
            if (isIn) {
                if (ownerId.isNullOrEmpty()) {
                    ToastUtils.show("请选择货主")
                    return@setOnClickListener
                }
            } else {
                if (contactUnitType == 0 && (ownerId.isNullOrEmpty() && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT)) {
                    ToastUtils.show("请选择货主")
                    return@setOnClickListener
                }
            }
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
                return@setOnClickListener
            }

            // The fourth argument and the owner id follow the same condition: inbound, or owner
            // mode with owner pull-out. For example, an outbound customer document typed 试吃 passes
            // false and a null owner. The current goodsList is passed in, and the picked list
            // comes back under request code 4116.
            GoodsListActivity.start(
                this,
                warehouseId,
                goodsList,
                (!isIn && contactUnitType == 0 && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT) || isIn,
                false,
                isIn,
                if ((contactUnitType == 0 && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT) || isIn) ownerId else null
            )
        }
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = goodAdapter
        // Rows can be edited only when the loaded document is a draft. Before the detail arrives,
        // detail is null, so its state is not "3" and taps are ignored.
        goodAdapter.setOnItemClickListener { adapter, view, position ->
            if (detail?.state != "3") {
                return@setOnItemClickListener
            }
            val goodsItem = adapter.getItem(position) as GoodsItem
            showGoodEditDialog(goodsItem, position)
        }
        goodAdapter.addChildClickViewIds(R.id.iv_delete)
        // After a row is removed, count recomputes the totals from the list that is left.
        goodAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                goodAdapter.remove(position)
                count()
            }
        }
        // Notes refuse emoji and are capped at 100 characters.
        findViewById<EditText>(R.id.et_note).filters = arrayOf(
            EmojiInputFilter(),
            LengthInputFilter(100)
        )
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            // 选择业务日期
            val calendar = Calendar.getInstance()
            // The picker always opens on today, not on the document's date. The month it reports
            // counts from zero, hence the +1, so month 0 and day 5 give "-01-05" after the year.
            // checkData only requires the text to be non-empty.
            DatePickerDialog(
                this,
                { _, year, month, dayOfMonth ->
                    findViewById<TextView>(R.id.tv_date).text =
                        String.format(Locale.getDefault(), "%d-%02d-%02d", year, month + 1, dayOfMonth)
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        findViewById<LinearLayout>(R.id.ll_applicant).setOnClickListener {
            // Lists employees of the shop id stored in preferences, with the current applicant
            // passed as the preselection. The pick returns under request code 4120.
            EmployeeListActivity.start(
                this,
                SpUtils.getString("sp_shop_id"),
                applicantId,
            )
        }
        findViewById<RoundTextView>(R.id.tv_copy).setOnClickListener {
            // Passes the loaded document to the add screen, with 1 for inbound and 0 for outbound,
            // and closes this screen.
            AdjustAddActivity.start(this, detail, if (isIn) 1 else 0)
            finish()
        }

        findViewById<RoundTextView>(R.id.tv_revoke).setOnClickListener {
            showRevokeDialog()
        }
        // Both save paths validate here, and requestAdjustOut and requestAdjustIn validate again.
        // "3" saves as a draft and "0" submits, the same state codes that updateView shows as
        // draft and done.
        findViewById<RoundTextView>(R.id.tv_draft).setOnClickListener {
            // 草稿
            if (checkData()) {
                if (!isIn) {
                    requestAdjustOut("3")
                } else {
                    requestAdjustIn("3")
                }
            }
        }
        findViewById<RoundTextView>(R.id.tv_submit).setOnClickListener {
            // 提交
            if (checkData()) {
                if (!isIn) {
                    requestAdjustOut("0")
                } else {
                    requestAdjustIn("0")
                }
            }
        }

        // Editable image grid of three columns. The add cell opens the permission and picker flow,
        // and that selection arrives under request code 188.
        findViewById<RecyclerView>(R.id.rv_pic_for_add).layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapterForAdd = UploadImageCommonAdapter(uploadImageListForAdd)
        findViewById<RecyclerView>(R.id.rv_pic_for_add).adapter = uploadImageAdapterForAdd
        uploadImageAdapterForAdd?.addChildClickViewIds(R.id.iv_delete, R.id.ll_add)
        uploadImageAdapterForAdd?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ll_add) {
                UploadImageUtils.showPermissionDialog(this, uploadImageListForAdd)
            } else if (view.id == R.id.iv_delete) {
                uploadImageListForAdd.removeAt(position)
                uploadImageAdapterForAdd?.notifyDataSetChanged()
            }
        }
        // Builds a preview list from the entries that have a path. The position check stops the
        // preview from opening with an index beyond that list.
        uploadImageAdapterForAdd?.setOnItemClickListener { adapter, view, position ->
            val selectedList = arrayListOf<LocalMedia>()
            uploadImageListForAdd.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = it.path
                    selectedList.add(localMedia)
                }
            }

            if (position < selectedList.size) {
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                    .startActivityPreview(
                        position, false, selectedList
                    )
            }
        }
        findViewById<RecyclerView>(R.id.rv_pic_for_show).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        uploadImageAdapterForShow = UploadImageCommonAdapter(uploadImageListForShow, true)
        findViewById<RecyclerView>(R.id.rv_pic_for_show).adapter = uploadImageAdapterForShow
        // Same preview flow as the editable grid, but over the read-only list.
        uploadImageAdapterForShow?.setOnItemClickListener { adapter, view, position ->
            val selectedList = arrayListOf<LocalMedia>()
            uploadImageListForShow.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = it.path
                    selectedList.add(localMedia)
                }
            }

            if (position < selectedList.size) {
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                    .startActivityPreview(
                        position, false, selectedList
                    )
            }
        }
    }

    private fun initToolBarView() {
        // The inflated toolbar replaces the default one through setToolbarContainer. Its right
        // button starts the print flow.
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tvTitle = viewToolbar.findViewById<View>(R.id.tv_toolbar_title) as TextView
        val tvRight = viewToolbar.findViewById<View>(R.id.tv_toolbar_right) as TextView

        // 设置标题
        tvTitle.text = if (isIn) "入库单详情" else "出库单详情"
        tvRight.visibility = View.VISIBLE

        viewToolbar.findViewById<View>(R.id.iv_toolbar_left).setOnClickListener {
            // 返回
            finish()
        }
        tvRight.text = "打印"
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_print_flag2, 0, 0)
        tvRight.setOnClickListener {
            judgementConnection()
        }
        setToolbarContainer(viewToolbar, false)
    }

    private fun getAdjustInDetail() {
        // On success updateView fills the screen. Saving and submitting call this again so the
        // screen shows the state the server now holds.
        AgentService.getAdjustInDetail(adjustId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AdjustDetail>() {
                override fun onSucceed(t: AdjustDetail) {
                    updateView(t)
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    private fun getAdjustOutDetail() {
        // Outbound counterpart of getAdjustInDetail with the same flow.
        AgentService.getAdjustOutDetail(adjustId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AdjustDetail>() {
                override fun onSucceed(t: AdjustDetail) {
                    updateView(t)
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    private fun updateView(adjustDetail: AdjustDetail?) {
        // A null detail leaves the screen unchanged. Otherwise the detail is stored first, because
        // later taps, copy and printing read detail.
        adjustDetail?.let {
            detail = it
            var stateStr: String?
            when (it.state) {
                "0" -> {
                    stateStr = if (isIn) {
                        "已入库"
                    } else {
                        "已出库"
                    }
                }
                "3" -> {
                    stateStr = "草稿"
                }
                "7" -> {
                    stateStr = "已撤销"
                }
                else -> {
                    stateStr = "未知"
                }
            }

            // Drafts show the editable containers, the add button and a red asterisk on the goods
            // label. Other states show the read-only twin views and a bold goods heading instead.
            val isCaoGao = it.state == "3"
            if (isCaoGao) {
                findViewById<RoundLinearLayout>(R.id.ll_no_edit).visibility = View.GONE
                findViewById<RoundLinearLayout>(R.id.ll_edit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_product_info_label).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line_product_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_product_label).text = "商品*"
                SpanUtil.setTextColorSpan(
                    findViewById<TextView>(R.id.tv_product_label), ContextCompat.getColor(
                        this, R.color.color_ff0000
                    ), "*"
                )
                findViewById<TextView>(R.id.tv_product_label).textSize = 16f
                findViewById<TextView>(R.id.tv_product_label).typeface = Typeface.defaultFromStyle(
                    Typeface.NORMAL
                )
                findViewById<RoundTextView>(R.id.tv_product_add).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line_product).visibility = View.GONE
                findViewById<RoundLinearLayout>(R.id.ll_no_edit_two).visibility = View.GONE
                findViewById<RoundLinearLayout>(R.id.ll_edit_two).visibility = View.VISIBLE
            } else {
                findViewById<RoundLinearLayout>(R.id.ll_no_edit).visibility = View.VISIBLE
                findViewById<RoundLinearLayout>(R.id.ll_edit).visibility = View.GONE
                findViewById<TextView>(R.id.tv_product_info_label).visibility = View.GONE
                findViewById<View>(R.id.view_line_product_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_product_label).text = "商品信息"
                findViewById<TextView>(R.id.tv_product_label).textSize = 18f
                findViewById<TextView>(R.id.tv_product_label).typeface = Typeface.defaultFromStyle(
                    Typeface.BOLD
                )

                findViewById<RoundTextView>(R.id.tv_product_add).visibility = View.GONE
                findViewById<View>(R.id.view_line_product).visibility = View.VISIBLE

                findViewById<RoundLinearLayout>(R.id.ll_no_edit_two).visibility = View.VISIBLE
                findViewById<RoundLinearLayout>(R.id.ll_edit_two).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tv_order_state).text = stateStr

            findViewById<TextView>(R.id.tv_order_no).text = "单据编号：${it.order_no}"
            // Only outbound documents with deal_user_type "2" switch to customer mode.
            // setSwitchAttr then restyles the toggle and the party labels to match.
            contactUnitType = if (!isIn && it.deal_user_type == "2") {
                1
            } else {
                0
            }
            setSwitchAttr()

            ownerId = it.deal_user_id
            findViewById<TextView>(R.id.tv_owner_name).text = it.deal_user_name
            findViewById<TextView>(R.id.tv_owner_name2).text = it.deal_user_name

            // Inbound documents ignore the server's type_id and use STOCK_LOG_TYPE_AGENT_IN. Their
            // type row is disabled and loses its arrow, so the type cannot be changed.
            stockTypeId = if (isIn) Constant.STOCK_LOG_TYPE_AGENT_IN else it.type_id
            findViewById<TextView>(R.id.tv_business_type).text = it.type_name
            findViewById<TextView>(R.id.tv_business_type2).text = it.type_name
            findViewById<LinearLayout>(R.id.ll_business_type).isEnabled = !isIn
            findViewById<TextView>(R.id.tv_business_type).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (isIn) {
                    0
                } else {
                    R.mipmap.ic_arrow_right_new
                }, 0
            )

            warehouseId = it.warehouse_id
            findViewById<TextView>(R.id.tv_warehouse_name).text = it.warehouse_name
            findViewById<TextView>(R.id.tv_warehouse_name2).text = it.warehouse_name

            // Goods flagged isAgent carry their container number in batch_number; it is moved to
            // container_no and batch_number is blanked. Both body builders send container_no back
            // as batch_number. Inbound agent goods also take the document's owner.
            goodsList.clear()
            val products = it.products
            products?.forEach { good ->
                if (good.isAgent) {
                    good.container_no = good.batch_number
                    good.batch_number = ""
                    if (isIn) {
                        good.owner_id = it.deal_user_id
                        good.owner_name = it.deal_user_name
                    }
                }
                goodsList.add(good)
            }
            // The adapter is told the direction and that rows are editable only for drafts before
            // it refreshes. count then updates the totals for the new list.
            goodAdapter.isOut = !isIn
            goodAdapter.isCanEdit = it.state == "3"
            goodAdapter.notifyDataSetChanged()
            count()

            findViewById<TextView>(R.id.tv_date).text = it.tdate
            findViewById<TextView>(R.id.tv_date2).text = it.tdate

            applicantId = it.salesman_id
            findViewById<TextView>(R.id.tv_applicant).text = it.salesman_user_name
            findViewById<TextView>(R.id.tv_applicant2).text = it.salesman_user_name.toTransform()

            findViewById<TextView>(R.id.tv_create_user_name).text = it.create_user_name
            findViewById<TextView>(R.id.tv_create_user_name2).text = it.create_user_name

            findViewById<EditText>(R.id.et_note).setText(it.note)
            findViewById<TextView>(R.id.tv_note).text = it.note.toTransform()

            // Inbound action buttons follow the state alone: copy and revoke when done, draft and
            // submit when a draft.
            if (isIn) {
                findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                    if (it.state == "3" || it.state == "0") View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.tv_copy).visibility =
                    if (it.state == "0") View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.tv_revoke).visibility =
                    if (it.state == "0") View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.tv_draft).visibility =
                    if (it.state == "3") View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.tv_submit).visibility =
                    if (it.state == "3") View.VISIBLE else View.GONE
            } else {
                // Outbound buttons follow the server's actions list ("REVOKE", "DRAFT",
                // "PUBLISH"), and copy shows only when done. If actions is null, those three
                // buttons keep whatever visibility they already had.
                findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                    if (!it.actions.isNullOrEmpty() || it.state == "0") View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.tv_copy).visibility =
                    if (it.state == "0") View.VISIBLE else View.GONE
                it.actions?.let { list ->
                    findViewById<RoundTextView>(R.id.tv_revoke).visibility =
                        if (list.contains("REVOKE")) View.VISIBLE else View.GONE
                    findViewById<RoundTextView>(R.id.tv_draft).visibility =
                        if (list.contains("DRAFT")) View.VISIBLE else View.GONE
                    findViewById<RoundTextView>(R.id.tv_submit).visibility =
                        if (list.contains("PUBLISH")) View.VISIBLE else View.GONE
                }
            }

            // Both image lists are cleared before refilling, so fetching again does not duplicate
            // entries. They are hidden only when there are no images and the document is not a
            // draft.
            uploadImageListForAdd.clear()
            if (it.images.isNullOrEmpty() && it.state != "3") {
                findViewById<RecyclerView>(R.id.rv_pic_for_add).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pic_tips_for_add).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rv_pic_for_add).visibility = View.VISIBLE
                // Each image's path is set to its url and its localPath is emptied. The same
                // objects go into both lists, and the grids can edit only when the document is a
                // draft.
                it.images?.forEach{ iamgeItem->
                    iamgeItem.path = iamgeItem.url
                    iamgeItem.localPath = ""
                    uploadImageListForAdd.add(iamgeItem)
                }
                uploadImageAdapterForAdd?.isEdit = it.state == "3"
                uploadImageAdapterForAdd?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_pic_tips_for_add).visibility = View.VISIBLE
            }

            uploadImageListForShow.clear()
            if (it.images.isNullOrEmpty() && it.state != "3") {
                findViewById<RecyclerView>(R.id.rv_pic_for_show).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rv_pic_for_show).visibility = View.VISIBLE
                it.images?.forEach{ iamgeItem ->
                    iamgeItem.path = iamgeItem.url
                    iamgeItem.localPath = ""
                    uploadImageListForShow.add(iamgeItem)

                }
                uploadImageAdapterForShow?.isEdit = it.state == "3"
                uploadImageAdapterForShow?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Outbound documents show the owner/customer toggle, highlight the chosen side and relabel the
     * party row. Inbound documents hide the toggle and always use owner labels.
     */
    private fun setSwitchAttr() {
        if (!isIn) {
            findViewById<RelativeLayout>(R.id.rl_type).visibility = View.VISIBLE
            if (contactUnitType == 0) {
                //货主
                findViewById<RoundRelativeLayout>(R.id.rl_type_owner).setRvBackgroundColor(
                    ContextCompat.getColor(this, R.color.color_white),
                    ContextCompat.getColor(this, R.color.color_F40C0C)
                )
                findViewById<TextView>(R.id.tv_type_owner).setTextColor(
                    ContextCompat.getColor(
                        this, R.color.color_F40C0C
                    )
                )
                findViewById<ImageView>(R.id.iv_type_owner_select).visibility = View.VISIBLE

                findViewById<RoundRelativeLayout>(R.id.rl_type_custom).setRvBackgroundColor(
                    ContextCompat.getColor(this, R.color.color_F3F4F6),
                    ContextCompat.getColor(this, R.color.color_F3F4F6)
                )
                findViewById<TextView>(R.id.tv_type_custom).setTextColor(
                    ContextCompat.getColor(
                        this, R.color.color_line_title
                    )
                )
                findViewById<ImageView>(R.id.iv_type_custom_select).visibility = View.GONE
                findViewById<TextView>(R.id.tv_owner_label).text = "货主*"
                findViewById<TextView>(R.id.tv_owner_name).hint = "请选择货主"
                findViewById<TextView>(R.id.tv_owner_label2).text = "货主"
            } else {
                //客户
                findViewById<RoundRelativeLayout>(R.id.rl_type_owner).setRvBackgroundColor(
                    ContextCompat.getColor(this, R.color.color_F3F4F6),
                    ContextCompat.getColor(this, R.color.color_F3F4F6)
                )
                findViewById<TextView>(R.id.tv_type_owner).setTextColor(
                    ContextCompat.getColor(
                        this, R.color.color_line_title
                    )
                )
                findViewById<ImageView>(R.id.iv_type_owner_select).visibility = View.GONE

                findViewById<RoundRelativeLayout>(R.id.rl_type_custom).setRvBackgroundColor(
                    ContextCompat.getColor(this, R.color.color_white),
                    ContextCompat.getColor(this, R.color.color_F40C0C)
                )
                findViewById<TextView>(R.id.tv_type_custom).setTextColor(
                    ContextCompat.getColor(
                        this, R.color.color_F40C0C
                    )
                )
                findViewById<ImageView>(R.id.iv_type_custom_select).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_owner_label).text = "客户*"
                findViewById<TextView>(R.id.tv_owner_name).hint = "请选择客户"
                findViewById<TextView>(R.id.tv_owner_label2).text = "客户"
            }
        } else {
            findViewById<RelativeLayout>(R.id.rl_type).visibility = View.GONE
            findViewById<TextView>(R.id.tv_owner_label).text = "货主*"
            findViewById<TextView>(R.id.tv_owner_name).hint = "请选择货主"
            findViewById<TextView>(R.id.tv_owner_label2).text = "货主"
        }
        // The red asterisk span is applied after every label change, because each assignment of
        // the label text above replaces the earlier span.
        SpanUtil.setTextColorSpan(
            findViewById<TextView>(R.id.tv_owner_label), ContextCompat.getColor(
                this, R.color.color_ff0000
            ), "*"
        )
    }

    /**
     * Recomputes both totals from goodsList on every call, and hides the summary when the list is
     * empty.
     */
    private fun count() {
        if (goodsList.isNullOrEmpty()) {
            findViewById<RoundLinearLayout>(R.id.ll_count).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_count).visibility = View.VISIBLE
        }
        var totalPcs = 0.0
        var totalWeight = 0.0
        goodsList.forEach {
            // For multi-unit goods, inbound documents count packageValue as it is. Outbound
            // documents divide it by relation_master of the goods' chosen unit, so 10 packages
            // with relation_master 2 add 5.
            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                // 多规格单位
                if (isIn) {
                    totalPcs += NumberUtils.toDouble(it.packageValue)
                } else {
                    it.unit_list?.forEach { u ->
                        if (u.unit_id == it.unit_id) {
                            totalPcs += NumberUtils.div(
                                NumberUtils.toDouble(it.packageValue),
                                NumberUtils.toDouble(u.relation_master)
                            )
                        }
                    }
                }

            } else {
                // Fixed-weight goods always add pieces, and add weight only when the fixed-weight
                // setting is on. Bulk goods add only weight, and all other goods add both.
                if (TransformUtil.isFixed(it.ifFixed)) {// 固定重量单位
                    totalPcs += NumberUtils.toDouble(it.packageValue)
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        totalWeight += NumberUtils.toDouble(it.weight)
                    }
                } else if (TransformUtil.isBulk(it.ifFixed)) {// 散斤
                    totalWeight += NumberUtils.toDouble(it.weight)
                } else {
                    // 普通单位
                    totalPcs += NumberUtils.toDouble(it.packageValue)
                    totalWeight += NumberUtils.toDouble(it.weight)
                }
            }
        }
        findViewById<TextView>(R.id.tv_total_package).text =
            "合计数量 ${NumberUtils.toStringDecimal(totalPcs)}件"

        // The weight total goes through UnitUtils.getWeightWithUnit and then gets the configured
        // unit name as a suffix.
        findViewById<TextView>(R.id.tv_total_weight).text =
            "合计重量 ${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(totalWeight)))}${SystemSettingsUtils.getWeightUnit()}"
    }

    private fun showGoodEditDialog(goodsItem: GoodsItem?, position: Int) {
        // Opens the edit dialog with the current warehouse and the direction flag.
        keyboardHelper = AdjustGoodEditDialog()
        keyboardHelper?.showDialogForAdjust(this, warehouseId, goodsItem, true, !isIn)
            ?.setOnClickListener(object : AdjustGoodEditDialog.OnClickListener {
                override fun onConfirm(
                    isBoard: String?,
                    boardId: String?,
                    boardNumber: String?,
                    count: String,
                    weight: String,
                    worthDay: String,
                    costPrice: String,
                    amount: String,
                    unitId: String?,
                    unitLevel: String?,
                    unitName: String?,
                    container: Container?
                ) {
                    // The confirmed values are written into the same GoodsItem object that sits in
                    // goodsList, so only its row is refreshed and the totals recomputed.
                    goodsItem?.is_board = isBoard
                    goodsItem?.board_id = boardId
                    goodsItem?.board_number = boardNumber
                    goodsItem?.packageValue = count
                    goodsItem?.weight = weight

                    goodsItem?.market_value = worthDay
                    goodsItem?.cost_price = costPrice
                    goodsItem?.total_amount = amount

                    goodsItem?.unit_id = unitId
                    goodsItem?.unit_level = unitLevel
                    goodsItem?.unit_name = unitName
                    goodAdapter.notifyItemChanged(position)
                    count()
                }

                override fun onDelete() {
                }

            })?.show()
    }

    private fun showDeleteGoodDialog(position: Int) {
        // Asks for confirmation, then removes the row at position and recomputes the totals.
        MaterialDialog.Builder(this).title("提示").content("确定删除该商品？").positiveText("确定")
            .negativeText("取消").onPositive { dialog, which ->
                goodAdapter.remove(position)
                count()
            }.show()
    }

    private fun showAdjustTypeDialog() {
        val list = arrayListOf<CommonFilterSelectEntity>()
        // The owner pull-out type is offered only in owner mode. 试吃 and 补损 are always offered, and
        // the current stockTypeId is passed in as the preselection.
        if (contactUnitType == 0) {
            list.add(
                CommonFilterSelectEntity().apply {
                    id = Constant.STOCK_LOG_TYPE_OWNER_OUT
                    name = "货主拉走"
                }
            )
        }
        list.add(
            CommonFilterSelectEntity().apply {
                id = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                name = "试吃"
            }
        )
        list.add(
            CommonFilterSelectEntity().apply {
                id = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
                name = "补损"
            }
        )
        val dialog = BottomSelectDialog(activity, "选择业务类型", list, stockTypeId)
        dialog.setListener(object : BottomSelectDialog.Listener {
            override fun onSelect(index: Int) {
                val selectItem = list[index]
                // Picking a different type empties the goods, while picking the same type again
                // keeps them. The totals and the label are updated either way.
                if (stockTypeId != selectItem.id) {
                    // 切换业务类型时清空已选商品
                    goodsList.clear()
                    goodAdapter.notifyDataSetChanged()
                }
                stockTypeId = selectItem.id
                count()
                findViewById<TextView>(R.id.tv_business_type).text = selectItem.name
            }
        })
        dialog.show()
    }

    // 提交调出单
    private fun requestAdjustOut(state: String) {
        // The flag is set before anything is sent, so a second tap cannot start a second request.
        // Success clears it and fetches the document again, and failure just clears it.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        if (!checkData()) {
            return
        }
        AgentService.adjustOut(buildAdjustOutBody(state))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AdjustDetail>() {
                override fun onSucceed(t: AdjustDetail) {
                    mSubmitFlag = false
                    getAdjustOutDetail()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onFailed(e: Throwable, errMsg: String) {
                    mSubmitFlag = false
                }
            })

    }

    // 提交调入单
    private fun requestAdjustIn(state: String) {
        // Inbound counterpart of requestAdjustOut, with the same guard, the same success path and
        // the same failure path.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        if (!checkData()) {
            return
        }
        AgentService.adjustIn(buildAdjustInBody(state))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AdjustDetail>() {
                override fun onSucceed(t: AdjustDetail) {
                    mSubmitFlag = false
                    getAdjustInDetail()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onFailed(e: Throwable, errMsg: String) {
                    mSubmitFlag = false
                }
            })
    }

    /**
     * Inbound documents need an owner. Outbound customer documents need a business type. Outbound
     * owner documents need an owner only with the owner pull-out type, so 试吃 in owner mode passes
     * without one. Every document needs a warehouse, at least one goods row and a date.
     */
    private fun checkData(): Boolean {
        if (isIn) {
            // 入库
            if (ownerId.isNullOrEmpty()) {
                ToastUtils.show("请选择货主")
                return false
            }
        } else {
            // 出库
            if (contactUnitType == 1 && stockTypeId.isNullOrEmpty()) {
                ToastUtils.show("请选择业务类型")
                return false
            }
            if (contactUnitType == 0 && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT) {
                // 货主且选的货主拉走
                if (ownerId.isNullOrEmpty()) {
                    ToastUtils.show("请选择货主")
                    return false
                }
            }
        }

        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }

        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        if (findViewById<TextView>(R.id.tv_date).text.isNullOrEmpty()) {
            ToastUtils.show("请选择业务日期")
            return false
        }
        return true
    }

    private fun buildAdjustOutBody(state: String): AdjustOutBody {
        // The body is built from the current fields and views, not from the fetched detail, so
        // unsaved edits on screen are what gets sent.
        return AdjustOutBody().apply {
            other_id = adjustId

            val productList: ArrayList<AdjustOutBody.Product> = arrayListOf()
            goodsList.forEach {
                val product = AdjustOutBody.Product()
                // Agent goods send container_no as batch_number, which reverses the move that
                // updateView made.
                if (it.isAgent) {
                    product.batch_number = it.container_no
                } else {
                    product.batch_number = it.batch_number
                }
                product.agent_sell_id = it.agent_sell_id
                product.product_id = it.product_id
                product.packageValue = NumberUtils.toString(it.packageValue)
                product.weight = NumberUtils.toString(it.weight)
                // board_id is sent only when the board setting is on, and unit_id only for
                // multi-unit goods.
                if (SystemSettingsUtils.isOpenBoard()) {
                    // 开启器具
                    product.board_id = it.board_id
                }
                if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                    // 多规格单位
                    product.unit_id = it.unit_id
                }
                product.market_value = it.market_value
                productList.add(product)
            }
            products = productList
            this.state = state
            // Customer mode sends "2" and owner mode sends "3", the same value updateView reads
            // back to set contactUnitType.
            deal_user_type = if (contactUnitType == 1) {
                "2"
            } else {
                "3"
            }
            deal_user_id = ownerId
            type_id = stockTypeId
            warehouse_id = warehouseId
            tdate = findViewById<TextView>(R.id.tv_date).text.toString()
            note = findViewById<EditText>(R.id.et_note).text.toString()
            salesman_id = applicantId
            // Only images with a non-empty filename are sent. When the grid is empty, images is
            // left unset rather than set to an empty list.
            if (uploadImageListForAdd.isNotEmpty()) {
                val images = arrayListOf<UploadImageParams>()
                uploadImageListForAdd.forEach {
                    if (!TextUtils.isEmpty(it.filename)) {
                        images.add(
                            UploadImageParams().apply {
                                filename = it.filename
                                url = it.url
                            }
                        )
                    }
                }
                this.images = images
            }
        }
    }

    /**
     * Uploads the picked images one at a time. Each success appends the entry and then starts the
     * upload for the next index, so three picks upload in the order 0, 1, 2. A missing file or a
     * failed upload stops the chain, and the later picks are not uploaded.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file: File = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                    onSucceed(t as Map<String, String>?)
                }

                protected fun onSucceed(t: Map<String, String>?) {
                    t?.let {
                        val entity = UploadImageEntity()
                        // The returned url fills both path and url. filename falls back to empty,
                        // and buildAdjust*Body skips entries whose filename is empty.
                        entity.path = it["url"]
                        entity.url = it["url"]
                        entity.localPath = UploadImageUtils.getImagePrimaryPath(
                            selectImageForAdd,
                            position
                        )
                        entity.filename = it["filename"] ?: ""
                        uploadImageListForAdd.add(entity)
                        uploadImageAdapterForAdd?.notifyDataSetChanged()
                        if (selectImageForAdd.size > position + 1) {
                            uploadImageData(
                                position + 1, UploadImageUtils.getImagePath(
                                    selectImageForAdd, position + 1
                                )
                            )
                        }
                    }
                }

                override fun onFailed(e: Throwable, errMsg: String) {
                    ToastUtils.show("上传失败")
                }
            })
    }

    private fun buildAdjustInBody(state: String): AdjustInBody {
        return AdjustInBody().apply {
            // Inbound bodies use rid for the document id and always send deal_user_type "3".
            // Unlike outbound bodies, they send no unit_id or market_value.
            val productList: ArrayList<AdjustInBody.Product> = arrayListOf()
            rid = adjustId
            goodsList.forEach {
                val product = AdjustInBody.Product()
                if (it.isAgent) {
                    product.batch_number = it.container_no
                } else {
                    product.batch_number = it.batch_number
                }
                product.agent_sell_id = it.agent_sell_id
                product.product_id = it.product_id
                product.packageValue = NumberUtils.toString(it.packageValue)
                product.weight = NumberUtils.toString(it.weight)
                if (SystemSettingsUtils.isOpenBoard()) {
                    // 开启器具
                    product.board_id = it.board_id
                }

                // Cost price and total amount are sent only for goods whose is_agent_and_self is
                // "1".
                if (it.is_agent_and_self == "1") {
                    product.cost_price = it.cost_price
                    product.total_amount = it.total_amount
                }
                productList.add(product)
            }
            products = productList
            this.state = state
            deal_user_type = "3"
            deal_user_id = ownerId
            type_id = stockTypeId
            warehouse_id = warehouseId
            tdate = findViewById<TextView>(R.id.tv_date).text.toString()
            note = findViewById<EditText>(R.id.et_note).text.toString()
            salesman_id = applicantId
            if (uploadImageListForAdd.isNotEmpty()) {
                val images = arrayListOf<UploadImageParams>()
                uploadImageListForAdd.forEach {
                    if (!TextUtils.isEmpty(it.filename)) {
                        images.add(
                            UploadImageParams().apply {
                                filename = it.filename
                                url = it.url
                            }
                        )
                    }
                }
                this.images = images
            }
        }
    }

    /**
     * Grid layout manager whose measured width is the sum of all item widths. For example, three
     * items 100px wide each measure 300px. The height is taken from the size in the height spec.
     */
    class WrapContentGridLayoutManager : GridLayoutManager {

        constructor(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(
            context,
            spanCount,
            orientation,
            reverseLayout
        )

        override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
            val count = itemCount
            var width = 0
            for (i in 0 until count) {
                // Every item view is fetched and measured on each measure pass, whatever is
                // currently on screen.
                val view = recycler.getViewForPosition(i)
                measureChild(view, widthSpec, heightSpec)
                width += view.measuredWidth
            }
            setMeasuredDimension(width, View.MeasureSpec.getSize(heightSpec))
        }
    }

    private fun showRevokeDialog() {
        // The confirm callback picks the revoke endpoint for the current direction and then
        // dismisses the dialog.
        val dialog = CommonConfirmDialog.newInstance(
            "",
            "是否撤销该${if (isIn) "入库" else "出库"}单?"
        )
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                if (isIn) {
                    requestRevokeAdjustIn()
                } else {
                    requestRevokeAdjustOut()
                }
                dialog.dismiss()
            }

        })
    }

    /**
     * Success closes the screen without clearing mSubmitFlag. Failure clears it so revoke can be
     * tried again.
     */
    private fun requestRevokeAdjustIn() {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        AgentService.revokeAdjustIn(adjustId)
            .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onFailed(e: Throwable, errMsg: String) {
                    mSubmitFlag = false
                }
            })
    }

    private fun requestRevokeAdjustOut() {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        // Outbound counterpart of requestRevokeAdjustIn, with the same flag handling.
        AgentService.revokeAdjustOut(adjustId)
            .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onFailed(e: Throwable, errMsg: String) {
                    mSubmitFlag = false
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The warehouse, owner and customer branches need only non-null data and do not check
        // resultCode. Picking a different warehouse empties the goods, while picking the same one
        // keeps them.
        if (requestCode == 4097 && data != null) {
            // 选择仓库
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            if (warehouse.warehouse_id != warehouseId) {
                // 切换仓库时清空已选商品
                goodsList.clear()
                goodAdapter.notifyDataSetChanged()
                count()
            }
            warehouseId = warehouse.warehouse_id
            findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse.name
        } else if (requestCode == 4132 && data != null) {
            // A different owner empties the goods, since they were picked for the previous owner.
            // The same owner keeps them.
            val owner = data.getSerializableExtra("owner") as Owner
            if (ownerId != owner.owner_id) {
                goodsList.clear()
                goodAdapter.notifyDataSetChanged()
                count()
            }
            ownerId = owner.owner_id
            findViewById<TextView>(R.id.tv_owner_name).text = owner.name
        } else if (requestCode == 4096 && data != null) { // 选择往来单位
            // The customer id is stored in ownerId, and the goods list is left as it is.
            val customer = data.getSerializableExtra("intent_customer") as Customer
            ownerId = customer.custom_id
            findViewById<TextView>(R.id.tv_owner_name).text = customer.name
        } else if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned selection replaces goodsList completely, in place. This happens only
            // when the picker returns RESULT_OK.
            val goodsItems = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            goodsList.clear()
            goodsList.addAll(goodsItems)
            goodAdapter.notifyDataSetChanged()
            count()
        } else if (requestCode == 4120 && resultCode == Activity.RESULT_OK && data != null) { // 员工列表页面
            val emp = data.getSerializableExtra("employee") as Employee
            applicantId = emp.user_id
            findViewById<TextView>(R.id.tv_applicant).text = emp.name
        } else if (requestCode == 4149) {
            // Runs the print flow again only when the returned intent carries
            // intent_printer_connecting set to true.
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                judgementConnection()
            }
        }
        // 添加图 选择照片
        else if (requestCode == 188) {
            // A new pick replaces the previous selection and starts the upload chain at index 0.
            // An empty result leaves everything unchanged.
            val result = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (result.isNotEmpty() && result.size > 0) {
                selectImageForAdd.clear()
                selectImageForAdd.addAll(result)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImageForAdd, 0))
            }
        }
    }

    /**
     * 打印前置判断
     */
    private fun judgementConnection() {
        // Printer types "E" and "H" print through the server and need a stored cloud printer id;
        // without one the settings screen opens instead. Every other type goes through the
        // Bluetooth check first.
        var printType = SpUtils.getString("sp_printer_type")
        if ("E" == printType) { // 小票打印机
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) { //  无云打印机id
                PrintfSettingActivity.startActivity(this)
            } else {
                if (isIn) {
                    stockOtherInXpPrint()
                } else {
                    stockOtherXpPrint()
                }
            }
        } else if ("H" == printType) { // 卡密打印机
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
            } else {
                if (isIn) {
                    stockOtherInKMPrint()
                } else {
                    stockOtherKMPrint()
                }
            }
        } else {
            // 蓝牙打印机，需要校验连接
            val btAdapter: BluetoothAdapter? = BluetoothUtil.getBTAdapter()
            val bluetoothDevice: BluetoothDevice? = BluetoothUtil.getDevice(
                btAdapter
            )
            // After the Bluetooth check passes, type "C" and type "B" print locally from the
            // loaded detail, so nothing prints before the detail has arrived. Any other type shows
            // an unsupported-printer toast.
            if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, bluetoothDevice)) {
                if ("C" == printType) {
                    detail?.let {
                        PrintManyUtil.printAdjustDetail(
                            activity,
                            isIn,
                            it,
                            printType
                        )
                    }
                } else if ("B" == printType) {
                    detail?.let {
                        PrintManyUtil.printAdjustDetailRD(
                            activity,
                            isIn,
                            it
                        )
                    }
                } else {
                    ToastUtils.show("不支持的打印机类型")
                }
            }
        }
    }

    // 调入单云打印小票
    private fun stockOtherInXpPrint() {
        // The flag stops a repeated tap from sending a second cloud print. onFinish clears it, and
        // the success callback does nothing.
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.stockOtherInXpPrint(adjustId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                }

                override fun onFinish() {
                    cloudPrintFlag = false
                }
            })
    }

    // 调入单云打印卡密
    private fun stockOtherInKMPrint() {
        // Same guard and reset as stockOtherInXpPrint, for the other inbound cloud print endpoint.
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.stockOtherInKMPrint(adjustId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                }

                override fun onFinish() {
                    cloudPrintFlag = false
                }
            })
    }

    // 调出单云打印小票
    private fun stockOtherXpPrint() {
        // Outbound receipt cloud print, with the same flag guard and onFinish reset.
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.stockOtherXpPrint(adjustId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                }

                override fun onFinish() {
                    cloudPrintFlag = false
                }
            })
    }

    // 调出单云打印卡密
    private fun stockOtherKMPrint() {
        // Outbound counterpart of stockOtherInKMPrint, with the same guard.
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.stockOtherKMPrint(adjustId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                }

                override fun onFinish() {
                    cloudPrintFlag = false
                }
            })
    }

    override fun onStop() {
        super.onStop()
        // Printer callbacks are received only while the screen is started. This call undoes the
        // registration that onStart makes.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        // Only printer type "B" reacts to connection changes. The work is posted to the UI thread
        // because it shows toasts and may start printing. State 1 runs the print flow again, and
        // any other state shows a connection-failure toast.
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                judgementConnection()
            }
        }
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {
    }
}
