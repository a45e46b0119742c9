/*
 * Shows one delivery order in four views (order detail, out-stock records, receipt records,
 * collection records) and drives the actions allowed on it. start() passes an order id and an
 * optional step; initView() reads them, creates the presenter and wires the views, and onCreate()
 * then asks the presenter for the detail. The presenter calls back returnDeliveryDetailResult(),
 * which stores the entity and reshapes the screen for the current orderStep, the shared state that
 * tab clicks, the owed panel and every reload read and write. Returning screens and approval
 * trigger a reload of the same step. Printing either posts a cloud job, guarded by cloudPrintFlag,
 * or goes through Bluetooth; this screen listens for printer state only between onStart and
 * onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.DeliveryAddSaveParams
import cn.solsarex.android.saas.sales.entity.DeliveryCollectRecordEntity
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.DeliveryOutGoodBatchEntity
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.DeliveryActLogEntity
import cn.solsarex.android.saas.sales.entity.UrlOperationEntity
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerUpdateActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerLogPayActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.DeliveryChargeShowAdapter
import cn.solsarex.android.saas.sales.ui.widget.DeliveryCollectRecordAdapter
import cn.solsarex.android.saas.sales.ui.widget.DeliveryDetailGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PhoneUtil
import cn.solsarex.android.saas.sales.util.SpanUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_delivery_detail.*

class DeliveryDetailActivity : ToolbarActivity(), PrinterObserver {

    // Tab titles in display order; a tab's index plus one is the orderStep string sent to the
    // presenter, so index 0 maps to "1" and index 3 maps to "4".
    private val mTitles = arrayOf("订单明细", "出库记录", "收货记录", "收款记录")

    // Filled from mTitles in initView before setTabData is called, so the tab layout receives four
    // entries.
    private val mTabEntities = ArrayList<CustomTabEntity>()

    // Read-only attachment grid adapter that shares uploadImageList; each render clears and
    // refills that list, then notifies this adapter.
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    private var detailId: String? = null

    // Current step as a string "1" to "4". It is defaulted to "1" when absent, changed by tab
    // clicks and the owed panel, and passed with every detail request.
    private var orderStep: String? = null

    private var uploadImageList = arrayListOf<UploadImageEntity>()

    // Last entity delivered by the presenter; null until the first response. Click handlers read
    // it lazily, so before loading they pass nulls on.
    private var detailEntity: DeliveryDetailEntity? = null

    private lateinit var presenter: DeliveryDetailPresenter

    // True while a cloud print request is in flight; a second tap on print is ignored until that
    // request's onFinish clears it.
    private var cloudPrintFlag = false

    // Backing list of goodsAdapter; returnDeliveryDetailResult clears and refills it, and
    // buildParams reads it when approving.
    private var goodsList = arrayListOf<QuotationGoodEntity>()

    // Created on first access in initView; it keeps a reference to goodsList, so later clear/add
    // calls plus notifyDataSetChanged update the list on screen.
    private val goodsAdapter by lazy {
        DeliveryDetailGoodsAdapter(goodsList)
    }

    // Shared with deliveryChargeShowAdapter and also handed to the charge editor, so both see the
    // same fee entries.
    private val chargeFeeList = arrayListOf<AgentChargeFeeEntity>()
    private val deliveryChargeShowAdapter = DeliveryChargeShowAdapter(chargeFeeList)


    companion object {
        // Extras are keyed "detailId" and "orderStep"; a null orderStep makes the tab bar visible,
        // while a given step hides it and locks the screen to that step. A null context starts
        // nothing.
        fun start(context: Context?, detailId: String?, orderStep: String?) {
            val intent = Intent(context, DeliveryDetailActivity::class.java)
            intent.putExtra("detailId", detailId)
            intent.putExtra("orderStep", orderStep)
            context?.startActivity(intent)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_detail)
        initView()
        // Runs after initView, which has created the presenter and set orderStep to at least "1".
        presenter.getDeliveryDetail(detailId, orderStep)
    }

    private fun initView() {
        // Must come first: the toolbar, tab and button listeners all call into this presenter.
        presenter = DeliveryDetailPresenter(this)
        setToolBarView()
        detailId = intent.getStringExtra("detailId")
        orderStep = intent.getStringExtra("orderStep")
        // With no customer phone on the loaded entity, a dialog offers to go to the customer
        // profile instead of dialing.
        tv_contact.setOnClickListener {
            if (detailEntity?.custom_phone.isNullOrEmpty()) {
                showAddCustomPhoneDialog()
            } else {
                PhoneUtil.callPhone(this, detailEntity?.custom_phone);
            }

        }
        for (title in mTitles) {
            mTabEntities.add(TabEntity(title))
        }
        // Jumps to the collection-records tab: it bolds tab 3, un-bolds the title of the step that
        // was current, sets orderStep to "4" and reloads directly, without the empty-view checks
        // made in onTabSelect.
        ll_owed.setOnClickListener {
            tb_type.currentTab = 3
            if ((orderStep?.toInt() ?: 0) - 1 != tb_type.currentTab) {
                tb_type.getTitleView((orderStep?.toInt() ?: 0) - 1)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            tb_type.getTitleView(3)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            orderStep = "4"
            presenter.getDeliveryDetail(detailId, orderStep)
        }
        tb_type.setTabData(mTabEntities)
        // Opened without a step, the tab bar is shown starting at "1"; opened with one, e.g. "2",
        // currentTab becomes 1 and the bar is hidden.
        if (orderStep.isNullOrEmpty()) {
            orderStep = "1"
            tb_type.currentTab = 0
            tb_type.visibility = View.VISIBLE
        } else {
            tb_type.currentTab = (orderStep?.toInt() ?: 0) - 1
            tb_type.visibility = View.GONE
        }
        tb_type.getTitleView(tb_type.currentTab).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // orderStep still holds the previous step here, so its title can be un-bolded
                // before orderStep is overwritten below.
                if ((orderStep?.toInt() ?: 0) - 1 != position) {
                    tb_type.getTitleView((orderStep?.toInt() ?: 0) - 1)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                tb_type.getTitleView(position)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                orderStep = (position + 1).toString()
                // Some steps are not fetched for some states: with state "1" or "2", steps 2 to 4
                // show the empty view; with state "0", steps 3 and 4 do. Example: state "0" and
                // tab index 1 give step "2", which falls through and loads.
                if (((orderStep == "2") || (orderStep == "3") || (orderStep == "4")) && ((detailEntity?.state == "1") || (detailEntity?.state == "2"))) {
                    ll_all_info.visibility = View.GONE
                    rl_empty_view.visibility = View.VISIBLE
                } else if ((detailEntity?.state == "0") && ((orderStep == "3") || (orderStep == "4"))) {
                    ll_all_info.visibility = View.GONE
                    rl_empty_view.visibility = View.VISIBLE
                } else {
                    ll_all_info.visibility = View.VISIBLE
                    rl_empty_view.visibility = View.GONE
                    presenter.getDeliveryDetail(detailId, orderStep)

                }

            }

            override fun onTabReselect(position: Int) {

            }

        })

        rcy_product.layoutManager = LinearLayoutManager(this)
        rcy_product.adapter = goodsAdapter
        // Expands the list by marking every item shown, then hides the button; a later render
        // resets is_show to the first three items.
        tv_more.setOnClickListener {
            for (item in goodsAdapter.data) {
                item.is_show = true
            }
            goodsAdapter.notifyDataSetChanged()
            tv_more.visibility = View.GONE
        }
        tv_add_charge.setOnClickListener {
            // Opens the charge editor with the fee entries currently shown.
            DeliveryInChargeActivity.start(this, detailEntity?.delivery_id, chargeFeeList, isEdit = true, isModifyOrder = true)
        }
        rcy_charge.layoutManager = LinearLayoutManager(this)
        rcy_charge.adapter = deliveryChargeShowAdapter

        // Copies the address and the consignee line joined by a newline; if only one is non-empty
        // it is copied alone, and if both are empty an empty string is copied.
        tv_copy_address.setOnClickListener {
            val sbLabel: StringBuilder = StringBuilder("")
            if (!tv_delivery_address.text.isNullOrEmpty()) {
                sbLabel.append(tv_delivery_address.text)
            }
            if (!tv_delivery_info.text.isNullOrEmpty()) {
                if (sbLabel.isNotEmpty()) {
                    sbLabel.append("\n")
                }
                sbLabel.append(tv_delivery_info.text)
            }
            CommonUtils.copyText(this, sbLabel.toString())
        }
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        uploadImageAdapter?.isEdit = false
        rcy_image.layoutManager = GridLayoutManager(this, 2)
        rcy_image.adapter = uploadImageAdapter
        // Builds the preview list only from attachments whose path is set. It opens at the tapped
        // position only when that position is inside this list.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val selectList = ArrayList<LocalMedia>()
            for (item in uploadImageList) {
                if (!item.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.setPath(item.path)
                    selectList.add(media)
                }
            }
            if (position < selectList.size) {
                PictureSelector.create(this@DeliveryDetailActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, selectList)
            }
        }
        tv_operation_log.setOnClickListener {
            // The operation log list is cast to the element type that OperationLogActivity.start
            // expects.
            OperationLogActivity.start(this, detailEntity?.op_log as ArrayList<DeliveryActLogEntity?>?)
        }
        tv_revoke.setOnClickListener {
            showRevokeDialog()
        }
        // tv_copy passes 1 and tv_modify passes 2 as the second argument, each with the currently
        // loaded entity.
        tv_copy.setOnClickListener {
            DeliveryAddActivity.start(this, 1, null, detailEntity)

        }
        tv_modify.setOnClickListener {
            DeliveryAddActivity.start(this, 2, null, detailEntity)
        }

        // Dispatches on the button text that returnDeliveryDetailResult assigns, so these literals
        // must stay identical to the ones set there.
        tv_operator.setOnClickListener {
            if (tv_operator.text == "订单审核") {
                showApprovedDialog()
            } else if (tv_operator.text == "去出库") {
                DeliveryOutActivity.start(this, detailId)
            } else if (tv_operator.text == "确认收货") {
                DeliveryInConfirmActivity.start(this, detailId)
            } else if (tv_operator.text == "去收款") {
                // The collection screen gets a single document built from this order's financial
                // log id and its total owed amount.
                val customerDocList = arrayListOf<CustomerDoc>()
                val customerDoc = CustomerDoc()
                customerDoc.id = detailEntity?.financial_log_id
                customerDoc.owed_amount = detailEntity?.total_owed_amount
                customerDocList.add(customerDoc)
                CustomerLogPayActivity.start(
                    this,
                    detailEntity?.custom_id,
                    detailEntity?.custom_name,
                    false,
                    NumberUtils.toStringDecimal(detailEntity?.total_owed_amount),
                    customerDocList
                )
            }
        }
    }

    private fun showAddCustomPhoneDialog() {
        val dialog = CommonConfirmDialog.newInstance(
            "暂无联系电话",
            "请前往客户资料进行补充",
            false,
            0,
            "去补充"
        )
        // The dialog is shown before its listener is attached, unlike the other two dialogs below.
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                CustomerUpdateActivity.start(
                    this@DeliveryDetailActivity,
                    detailEntity?.custom_id
                )
                dialog.dismiss()
            }
        })
    }

    private fun showRevokeDialog() {
        val dialog = CommonConfirmDialog.newInstance(
            "提示",
            "是否作废？",
            true
        )
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                presenter.revokeDeliveryDetail(detailId)
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "common")
    }

    private fun showApprovedDialog() {
        val dialog = CommonConfirmDialog.newInstance(
            "确认审核通过？",
            "审核通过后订单资料不可再修改",
            true
        )
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Approval sends the order rebuilt from the loaded entity and goodsList; the
                // reload happens when the presenter calls approvedDeliveryResult.
                presenter.approvedDelivery(buildParams())
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "common")
    }

    // Builds the save parameters with state "1" from detailEntity and a fresh copy of each goods
    // item holding only the fields listed. unit_level is copied only when
    // TransformUtil.isFixedMultiUnit accepts the item's ifFixed.
    private fun buildParams(): DeliveryAddSaveParams {
        val params = DeliveryAddSaveParams()
        params.setDelivery_id(detailId)
        params.setCustom_id(detailEntity?.custom_id)
        params.setState("1")
        val goodsParams: ArrayList<QuotationGoodEntity?> = ArrayList<QuotationGoodEntity?>()
        for (item in goodsList) {
            val goodsParam = QuotationGoodEntity()
            goodsParam.packageValue = item.packageValue
            goodsParam.weight = item.weight
            goodsParam.before_price = item.before_price
            goodsParam.note = item.note
            goodsParam.product_id = item.product_id
            goodsParam.ifFixed = item.ifFixed
            goodsParam.unit_id = item.unit_id
            goodsParam.unit_name = item.unit_name
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                goodsParam.unit_level = item.unit_level
            }
            goodsParam.product_intro = item.product_intro
            goodsParam.is_gift = item.is_gift
            goodsParams.add(goodsParam)
        }
        params.setProducts(goodsParams)
        params.setAddress_id(detailEntity?.address_id)
        params.setConsignee(detailEntity?.consignee)
        params.setPhone(detailEntity?.phone)
        params.setAddress(detailEntity?.address)
        params.setDelivery_method(detailEntity?.delivery_method)
        params.setDelivery_tdate(detailEntity?.delivery_tdate)
        params.setSender(detailEntity?.sender)
        params.setSend_user_id(detailEntity?.send_user_id)
        params.setSalesman_id(detailEntity?.salesman_id)
        params.setNote(detailEntity?.note)
        // Every attachment is sent. When there are no attachments, no file list is set at
        // all.
        if (uploadImageList.isNotEmpty()) {
            val imageParams = arrayListOf<UploadImageParams>()
            for (item in uploadImageList) {
                val image = UploadImageParams()
                image.filename = item.filename
                image.url = item.url
                imageParams.add(image)
            }
            params.setFile(imageParams)
        }

        return params
    }

    // The view with id tv_left becomes the share button, while tv_right becomes the print button;
    // the back icon finishes the activity.
    private fun setToolBarView() {
        val toolBarBinding = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val toolTitle = toolBarBinding.findViewById<TextView>(R.id.tv_center)
        val toolRightText = toolBarBinding.findViewById<TextView>(R.id.tv_left)
        val toolLeftText = toolBarBinding.findViewById<TextView>(R.id.tv_right)
        toolTitle.text = "配送单详情"
        val toolRightTextImg = toolBarBinding.findViewById<View?>(R.id.iv_back)
        toolRightTextImg.setOnClickListener {
            finish()
        }
        toolRightText.visibility = View.VISIBLE
        toolRightText.text = "分享"
        toolRightText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share3, 0, 0)
        toolRightText.setOnClickListener {
            presenter.shareDeliveryOrder(detailId)
        }

        toolLeftText.visibility = View.VISIBLE
        toolLeftText.text = "打印"
        toolLeftText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_print_flag2, 0, 0)
        toolLeftText.setOnClickListener {
            judgementConnection()
        }

        // Installs the inflated layout as this activity's toolbar.
        setToolbarContainer(toolBarBinding)
    }

    @SuppressLint("SetTextI18n")
    fun returnDeliveryDetailResult(t: DeliveryDetailEntity?) {
        detailEntity = t
        if (t != null) {
            tv_custom_name.text = t.custom_name
            // Maps state to a status icon and whether to show the owed panel; only "5" shows it,
            // and an unknown state gets resource 0.
            val (resId, settleFlag) = when (t.state) {
                "0" -> Pair(R.mipmap.ic_order_pending_out_flag, false)
                "1" -> Pair(R.mipmap.ic_order_pending_approval_flag, false)
                "2" -> Pair(R.mipmap.ic_order_revoke_flag, false)
                "4" -> Pair(R.mipmap.ic_order_pending_in_flag, false)
                "5" -> Pair(R.mipmap.ic_order_complete_flag2, true)
                else -> Pair(0, false)
            }
            iv_status.setImageResource(resId)
            if (settleFlag) {
                ll_owed.visibility = View.VISIBLE
                ll_owed.visibility = View.VISIBLE
                tv_total_owed_amount.text = NumberUtils.toStringDecimal(t.total_owed_amount)
            } else {
                ll_owed.visibility = View.GONE
            }
            // Cleared on every render; step "4" leaves it empty because that step lists collection
            // records instead of goods.
            goodsList.clear()
            var sbLabel: String = ""
            var sbNumber: String = ""
            var sbAmount: String = ""
            var displayAmount: Boolean = true
            // Step "4" hides every goods, charge, delivery and other-info section and shows either
            // the empty view or the collection list with its total.
            if (orderStep == "4") {
                tv_warehouse_name.visibility = View.GONE
                tv_goods_label.visibility = View.GONE
                ll_goods.visibility = View.GONE
                rl_charge_label.visibility = View.GONE
                ll_charge.visibility = View.GONE
                tv_delivery_info_label.visibility = View.GONE
                ll_delivery_info_label.visibility = View.GONE
                tv_delivery_out_label.visibility = View.GONE
                ll_delivery_out_label.visibility = View.GONE
                tv_other_info_label.visibility = View.GONE
                ll_other_info.visibility = View.GONE
                tv_operation_log.visibility = View.GONE

                if (t.financialList.isNullOrEmpty()) {
                    ll_all_info.visibility = View.GONE
                    rl_empty_view.visibility = View.VISIBLE
                } else {
                    ll_all_info.visibility = View.VISIBLE
                    rl_empty_view.visibility = View.GONE
                    rcy_collect_record.visibility = View.VISIBLE
                    ll_collect_total.visibility = View.VISIBLE
                    rcy_collect_record.layoutManager = LinearLayoutManager(this)
                    // A new adapter is built for each render, bound to this response's financial
                    // list.
                    val deliveryCollectRecordAdapter by lazy {
                        DeliveryCollectRecordAdapter(t.financialList)
                    }
                    rcy_collect_record.adapter = deliveryCollectRecordAdapter
                    deliveryCollectRecordAdapter.setOnItemClickListener { adapter, view, position ->
                        val collectRecordEntity = adapter.getItem(position) as DeliveryCollectRecordEntity
                        CustomerReceiptsDetailNewActivity.start(this, collectRecordEntity.receipt_id)
                    }
                    var amountSum = 0.0
                    t.financialList?.let {
                        amountSum = it.sumOf { NumberUtils.toDouble(it.amount) }
                    }
                    tv_collect_total_amount.text = NumberUtils.toStringDecimal(amountSum)
                }
            } else {
                rcy_collect_record.visibility = View.GONE
                ll_collect_total.visibility = View.GONE
                tv_goods_label.visibility = View.VISIBLE
                ll_goods.visibility = View.VISIBLE
                tv_other_info_label.visibility = View.VISIBLE
                ll_other_info.visibility = View.VISIBLE
                // Step "3": only the first three items start visible (index 0 to 2), and the more
                // button appears only for more than three. With five products, items 3 and 4 stay
                // hidden until it is tapped.
                if (orderStep == "3") {
                    tv_more.visibility = if ((t.products?.size ?: 0) > 3) View.VISIBLE else View.GONE
                    t.products?.forEachIndexed { index, item ->
                        item.is_show = index <= 2
                        goodsList.add(item)
                    }
                    tv_warehouse_name.visibility = View.GONE
                    tv_goods_label.text = "收货清单"
                    tv_right_label.text = "金额"
                    sbLabel = "收货合计："
                    sbNumber =
                        NumberUtils.toStringDecimal(t.total_received_package) + "件" + NumberUtils.toStringDecimal(t.total_received_weight) + SystemSettingsUtils.getWeightUnit()
                    sbAmount = NumberUtils.toStringDecimal(t.total_out_amount)
                    displayAmount = true
                    rl_charge_label.visibility = View.GONE
                    ll_charge.visibility = View.GONE
                    tv_delivery_info_label.visibility = View.GONE
                    ll_delivery_info_label.visibility = View.GONE
                    tv_delivery_out_label.visibility = View.GONE
                    ll_delivery_out_label.visibility = View.GONE
                    tv_other_info_label.text = "收货信息"
                    ll_salesman_name_label.text = "收货人"
                    tv_salesman_name.text = t.receiver
                    ll_audit_user.visibility = View.GONE
                    tv_note_label.text = "收货备注"
                    tv_note.text = t.received_note_list?.note.toTransform()
                    tv_image_label.text = "收货附件"
                    uploadImageList.clear()
                    t.received_note_list?.image?.forEach {
                        it.path = it.url
                        it.localPath = ""
                        uploadImageList.add(it)
                    }
                    uploadImageAdapter?.notifyDataSetChanged()
                    ll_sell_order_no.visibility = if (t.sell_order_no.isNullOrEmpty()) View.GONE else View.VISIBLE
                    tv_sell_order_no.text = t.sell_order_no
                    // The sales order number opens through DeliveryDetailSellClickListener, built
                    // from this response.
                    tv_sell_order_no.setOnClickListener(DeliveryDetailSellClickListener(t, this))
                    ll_order_no.visibility = View.GONE
                    tv_create_time_label.text = "收货时间"
                    tv_create_time.text = t.received_time
                    ll_audit_time.visibility = View.GONE
                    tv_operation_log.visibility = View.GONE
                } else if (orderStep == "2") {
                    // Step "2": each product row first gets a one-entry batch list built from its
                    // own batch number and out quantities.
                    t.products?.forEach { item ->
                        item.batch_list = arrayListOf()
                        val batch = DeliveryOutGoodBatchEntity()
                        batch.batch_number = item.batch_number
                        batch.out_package = item.out_package
                        batch.out_weight = item.out_weight
                        item.batch_list?.add(batch)

                    }
                    // 合并同一商品（赠品标记相同）的多个批次
                    t.products?.let {
                        // Merges later rows with the same product_id and is_gift into the earlier
                        // row and removes them; j-- then j++ re-checks the index that just
                        // shifted. Example: [A(b1), B(b2), A(b3)] becomes [A(b1,b3), B(b2)]. it[i]
                        // is read only while j < size and j > i, so shrinking the list keeps i in
                        // range. This edits t.products in place.
                        for (i in 0 until it.size - 1) {
                            var j = i + 1
                            while (j < it.size) {
                                if ((it[i].product_id == it[j].product_id) && (it[i].is_gift == it[j].is_gift)) {
                                    val batch = DeliveryOutGoodBatchEntity()
                                    batch.batch_number = it[j].batch_number
                                    batch.out_package = it[j].out_package
                                    batch.out_weight = it[j].out_weight
                                    it[i].batch_list?.add(batch)
                                    it.removeAt(j)
                                    j--
                                }
                                j++
                            }
                        }

                    }
                    // After merging, each row's out package and weight become the sum over its
                    // batches; batches with out_package 2 and 3 give 5.
                    t.products?.forEach { item ->
                        if (!item.batch_list.isNullOrEmpty()) {
                            item.out_package = NumberUtils.toStringDecimal(item.batch_list?.sumOf {
                                NumberUtils.toDouble(it.out_package)
                            })
                            item.out_weight = NumberUtils.toStringDecimal(item.batch_list?.sumOf {
                                NumberUtils.toDouble(it.out_weight)
                            })
                        }
                        goodsList.add(item)
                    }
                    // Visibility is applied after merging, so the first three merged rows are
                    // shown and the more button counts merged rows.
                    goodsList.forEachIndexed { index, item ->
                        item.is_show = index <= 2
                    }
                    tv_more.visibility = if (goodsList.size > 3) View.VISIBLE else View.GONE
                    tv_warehouse_name.visibility = View.VISIBLE
                    tv_warehouse_name.text = "出库仓库：" + (t.warehouse_name ?: "")
                    tv_goods_label.text = "出库清单"
                    tv_right_label.text = "出库量"
                    sbLabel = "出库合计："
                    sbNumber =
                        NumberUtils.toStringDecimal(t.total_out_package) + "件" + NumberUtils.toStringDecimal(t.total_out_weight) + SystemSettingsUtils.getWeightUnit()
                    displayAmount = false
                    // The charge section appears only in step "2" and only with at least one extra
                    // fee; its total is the sum of the fee amounts.
                    if (t.otherAmount.isNullOrEmpty()) {
                        rl_charge_label.visibility = View.GONE
                        ll_charge.visibility = View.GONE
                    } else {
                        rl_charge_label.visibility = View.VISIBLE
                        ll_charge.visibility = View.VISIBLE
                        chargeFeeList.clear()
                        chargeFeeList.addAll(t.otherAmount!!)
                        deliveryChargeShowAdapter.notifyDataSetChanged()
                        var chargeTotal = 0.0
                        for (item in chargeFeeList) {
                            chargeTotal += NumberUtils.toDouble(item.amount)
                        }
                        tv_extra_total_amount.text = NumberUtils.toStringDecimal(chargeTotal)
                    }
                    tv_delivery_info_label.visibility = View.GONE
                    ll_delivery_info_label.visibility = View.GONE
                    tv_delivery_out_label.visibility = View.VISIBLE
                    ll_delivery_out_label.visibility = View.VISIBLE
                    tv_delivery_method.text = t.delivery_method_name
                    tv_delivery_user_name.text = t.send_user_name
                    tv_other_info_label.text = "出库信息"
                    ll_salesman_name_label.text = "出库人"
                    tv_salesman_name.text = t.out_user_name
                    ll_audit_user.visibility = View.GONE
                    tv_note_label.text = "出库备注"
                    tv_note.text = t.out_note_list?.note.toTransform()
                    tv_image_label.text = "出库附件"
                    uploadImageList.clear()
                    t.out_note_list?.image?.forEach {
                        it.path = it.url
                        it.localPath = ""
                        uploadImageList.add(it)
                    }
                    uploadImageAdapter?.notifyDataSetChanged()
                    ll_sell_order_no.visibility = View.GONE
                    ll_order_no.visibility = View.GONE
                    tv_create_time_label.text = "出库时间"
                    tv_create_time.text = t.out_stock_time
                    ll_audit_time.visibility = View.GONE
                    tv_operation_log.visibility = View.GONE
                } else {
                    // Any other step, the default "1": the order list with amounts, delivery info,
                    // salesperson, order attachments and the operation log.
                    tv_more.visibility = if ((t.products?.size ?: 0) > 3) View.VISIBLE else View.GONE
                    t.products?.forEachIndexed { index, item ->
                        item.is_show = index <= 2
                        goodsList.add(item)
                    }
                    tv_warehouse_name.visibility = View.GONE
                    tv_goods_label.text = "订货清单"
                    tv_right_label.text = "金额"
                    sbLabel = "订货合计："
                    sbNumber =
                        NumberUtils.toStringDecimal(t.total_package) + "件" + NumberUtils.toStringDecimal(t.total_weight) + SystemSettingsUtils.getWeightUnit()
                    sbAmount = NumberUtils.toStringDecimal(t.total_amount)
                    displayAmount = true
                    tv_delivery_info_label.visibility = View.VISIBLE
                    ll_delivery_info_label.visibility = View.VISIBLE
                    tv_delivery_date.text = t.delivery_tdate

                    // An empty address hides that line and clears its text so a later copy does
                    // not pick up a stale address.
                    if (t.address.isNullOrEmpty()) {
                        tv_delivery_address.visibility = View.GONE
                        tv_delivery_address.text = null
                    } else {
                        tv_delivery_address.visibility = View.VISIBLE
                        tv_delivery_address.text = t.address
                    }
                    tv_delivery_info.text = SpanUtils().append(t.consignee ?: "").append("  ")
                        .append(t.phone ?: "")
                        .setForegroundColor(ContextCompat.getColor(this, R.color.color_1A89FF))
                        .create()

                    // The copy button hides only when address, consignee and phone are all empty.
                    tv_copy_address.visibility =
                        if (t.address.isNullOrEmpty() && t.consignee.isNullOrEmpty() && t.phone.isNullOrEmpty())
                            View.GONE else View.VISIBLE

                    rl_charge_label.visibility = View.GONE
                    ll_charge.visibility = View.GONE
                    tv_delivery_out_label.visibility = View.VISIBLE
                    ll_delivery_out_label.visibility = View.VISIBLE
                    tv_delivery_method.text = t.delivery_method_name
                    tv_delivery_user_name.text = t.send_user_name
                    tv_other_info_label.text = "备注信息"
                    ll_salesman_name_label.text = "业务员"
                    tv_salesman_name.text = t.salesman_name
                    // Audit user and time are shown only for state "0" on step "1".
                    if (t.state == "0" && orderStep == "1") {
                        ll_audit_user.visibility = View.VISIBLE
                        ll_audit_time.visibility = View.VISIBLE
                        tv_audit_user_name.text = t.audit_user_name
                        tv_audit_time.text = t.audit_time
                    } else {
                        ll_audit_user.visibility = View.GONE
                        ll_audit_time.visibility = View.GONE
                    }
                    tv_note_label.text = "订单备注"
                    tv_note.text = t.note.toTransform()
                    tv_image_label.text = "订单附件"
                    uploadImageList.clear()
                    t.file?.forEach {
                        it.path = it.url
                        it.localPath = ""
                        uploadImageList.add(it)
                    }
                    uploadImageAdapter?.notifyDataSetChanged()
                    ll_sell_order_no.visibility = View.GONE
                    ll_order_no.visibility = View.VISIBLE
                    tv_order_no.text = t.order_no
                    tv_create_time_label.text = "创建时间"
                    tv_create_time.text = t.create_time
                    tv_operation_log.visibility = View.VISIBLE
                }
            }
            // The goods adapter is told the step before the refresh so it can lay out rows for
            // that step.
            goodsAdapter.setOrderStep(orderStep)
            goodsAdapter.notifyDataSetChanged()
            tv_goods_total_label.text = sbLabel
            tv_goods_total_number.text = sbNumber
            // The amount is shown for steps "1" and "3" and hidden for "2"; step "4" leaves the
            // label, number and amount as empty strings.
            if (displayAmount) {
                tv_goods_total_amount.visibility = View.VISIBLE
                tv_goods_total_amount_unit.visibility = View.VISIBLE
                tv_goods_total_amount.text = sbAmount
            } else {
                tv_goods_total_amount.visibility = View.GONE
                tv_goods_total_amount_unit.visibility = View.GONE
            }
            // Modify needs state "1"; revoke also needs the server's actions list to contain
            // "CANCEL".
            tv_modify.visibility = if (t.state == "1") View.VISIBLE else View.GONE
            tv_revoke.visibility = if (t.actions?.contains("CANCEL") == true && (t.state == "1")) View.VISIBLE else View.GONE
            // The first matching rule sets the main button: state "1" with "APPROVED", state "0"
            // with "DELIVER", state "4", then state "5" with a non-zero owed amount. For state
            // "5", owed "0" hides it, while "12.5" shows the collect action.
            if (t.state == "1" && t.actions?.contains("APPROVED") == true) {
                tv_operator.visibility = View.VISIBLE
                tv_operator.text = "订单审核"
            } else if ((t.state == "0") && t.actions?.contains("DELIVER") == true) {
                tv_operator.visibility = View.VISIBLE
                tv_operator.text = "去出库"
            } else if (t.state == "4") {
                tv_operator.visibility = View.VISIBLE
                tv_operator.text = "确认收货"
            } else if ((t.state == "5") && (NumberUtils.toDouble(t.total_owed_amount) != 0.0)) {
                tv_operator.visibility = View.VISIBLE
                tv_operator.text = "去收款"
            } else {
                tv_operator.visibility = View.GONE
            }
        }
    }

    // Called by the presenter after approval succeeds; reloads the same step.
    fun approvedDeliveryResult() {
        presenter.getDeliveryDetail(detailId, orderStep)
    }

    // Each listed request code with RESULT_OK reloads the current step. 4437 reloads only when the
    // result carries isRefresh = true. 4149 ignores the result code and retries printing when
    // intent_printer_connecting is true.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4179 && resultCode == RESULT_OK) {
            presenter.getDeliveryDetail(detailId, orderStep)
        } else if (requestCode == 4096 && resultCode == RESULT_OK) {
            presenter.getDeliveryDetail(detailId, orderStep)
        } else if (requestCode == 4503 && resultCode == RESULT_OK) {
            presenter.getDeliveryDetail(detailId, orderStep)
        } else if (resultCode == RESULT_OK && requestCode == 4437 && data != null) {
            if (data.getBooleanExtra("isRefresh", false)) {
                presenter.getDeliveryDetail(detailId, orderStep)
            }
        } else if (resultCode == RESULT_OK && requestCode == 4487) {
            presenter.getDeliveryDetail(detailId, orderStep)
        } else if (resultCode == RESULT_OK && requestCode == 4196) {
            presenter.getDeliveryDetail(detailId, orderStep)
        } else if (requestCode == 4149 && data != null) {
            val enable = data.getBooleanExtra("intent_printer_connecting", false)
            if (enable) {
                judgementConnection()
            }
        }
    }

    /**
     * 判断蓝牙打印机状态
     */
    private fun judgementConnection() {
        // The printer type is read from saved settings. Types "E" and "H" need a saved cloud
        // printer id, and open the print settings without one; every other type goes through the
        // Bluetooth check.
        val type = SpUtils.getString("sp_printer_type")
        if ("E" == type){
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
            } else {
                deliveryOrderXpPrint()
            }
            return
        }
        if ("H" == type) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
            } else {
                deliveryOrderKMPrint()
            }
            return
        }
        val btAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(btAdapter)
        // Bluetooth printing goes ahead only when PrintManyUtil reports the adapter and device
        // usable. Types "C" and "B" each print the loaded entity, nothing is printed before it
        // loads, and any other type shows an unsupported-printer toast.
        if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, device)) {
            when (type) {
                "C" -> {
                    detailEntity?.let {
                        PrintManyUtil.printDeliveryDetail(activity, it, type)
                    }
                }
                "B" -> {
                    detailEntity?.let {
                        PrintManyUtil.printDeliveryDetailRD(activity, it)
                    }
                }
                else -> ToastUtils.show("不支持的打印机类型")
            }
        }
    }

    /**
     * 云打印机打印配送单（Xp）
     */
    private fun deliveryOrderXpPrint() {
        // Drops repeated taps while a request is pending; the flag is cleared only in onFinish.
        if (cloudPrintFlag)
            return
        cloudPrintFlag = true
        PrintService.deliveryOrderXpPrint(detailId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onFinish() {
                    cloudPrintFlag = false
                }

                // A successful response needs no further handling here.
                override fun onSucceed(t: Any?) {
                }
            })
    }

    /**
     * 云打印机打印配送单（KM）
     */
    private fun deliveryOrderKMPrint() {
        // Same single-flight guard as the other cloud printer, sharing the same flag, so one cloud
        // job of either kind blocks the other.
        if (cloudPrintFlag)
            return
        cloudPrintFlag = true
        PrintService.deliveryOrderKMPrint(detailId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onFinish() {
                    cloudPrintFlag = false
                }

                override fun onSucceed(t: Any?) {
                }
            })
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here pairs with onStart, so printer callbacks reach this screen only while
        // it is visible.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    // Reacts only when the saved type is "B": state 1 retries printing and any other state shows a
    // connection failure toast. The work is posted to the UI thread because it shows toasts and
    // starts screens.
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        val type = SpUtils.getString("sp_printer_type")
        if ("B" != type) return
        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                judgementConnection()
            }
        }
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, data: ByteArray?) {

    }

}
