/*
 * Shows one supplier payment order, fetched by the id passed to start, and lets the user void it
 * or print it. onCreate wires up the image grid and the void button, builds the custom toolbar and
 * then requests the detail. The response fills the text fields, builds tappable order rows and
 * refills uploadImageList, and it is kept in detail for local printing. Printing goes through
 * judgementConnection, which picks a path from the saved printer type. The activity is a printer
 * observer between onStart and onStop, so a connection callback for type "B" can trigger printing
 * again.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.advance_payment.AdvancePaymentDetailActivity
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.OrderJumpUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_supplier_log_pay_success.*

class SupplierLogPaySuccessActivity : ToolbarActivity(),PrinterObserver {

    // Read from the "object_id" extra in initView. It is the key for the detail request, the void
    // request and both service print requests, and it stays null if the caller passed none.
    private var objectId:String? = null
    // Null until the detail request succeeds. While it is null, the local print branches do
    // nothing.
    internal var detail: OwnerLogPayDetailEntity? = null

    // The adapter holds this same list, so it is cleared and refilled in place and then the
    // adapter is notified.
    internal var uploadImageList = ArrayList<UploadImageEntity>()
    internal lateinit var uploadImageAdapter: UploadImageCommonAdapter
    // Set to true before a service print request and cleared in its onFinish. While true, a second
    // tap on print is ignored, so only one such request is pending at a time.
    private var cloudPrintFlag: Boolean = false

    // initView must run before getPayOrderDetail: it reads objectId, which the request sends, and
    // it assigns the lateinit adapter, which onSucceed uses.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_log_pay_success)
        initView()
        initToolBarView()
        getPayOrderDetail()
    }

    private fun initView() {
        objectId = intent.getStringExtra("object_id")
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // The grid only displays images here; it does not edit them.
        uploadImageAdapter.isEdit = false
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        rcy_image.isNestedScrollingEnabled = false
        // Only entries with a non-empty path go into the preview list, but position indexes the
        // full list. For example, with paths ["a", "", "c"], tapping position 2 gives selectList
        // [a, c] and previewIndex 1. Tapping an entry with an empty path leaves previewIndex at
        // -1, and nothing opens.
        uploadImageAdapter.setOnItemClickListener { _, _, position ->
            val selectList = java.util.ArrayList<LocalMedia>()
            var previewIndex = -1
            for ((i, entity) in uploadImageList.withIndex()) {
                if (!TextUtils.isEmpty(entity.path)) {
                    // The size is read before the add, so it is the index this media will take in
                    // selectList.
                    if (i == position) previewIndex = selectList.size
                    val media = LocalMedia()
                    media.path = entity.path
                    selectList.add(media)
                }
            }
            // Opens the preview at the tapped image's index within the filtered list.
            if (previewIndex >= 0) {
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(previewIndex, false, selectList)
            }
        }

        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }
    }

    private fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tvTitle = toolbarView.findViewById<TextView>(R.id.tv_toolbar_title)
        val tvRight = toolbarView.findViewById<TextView>(R.id.tv_toolbar_right)
        tvTitle.text = "付款单详情"
        tvRight.visibility = View.VISIBLE
        toolbarView.findViewById<View>(R.id.tv_toolbar_return).setOnClickListener { finish() }
        tvRight.text = "打印"
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_print_flag2, 0, 0)
        // The "打印" action always goes through judgementConnection, which decides between settings,
        // a service request and Bluetooth printing.
        tvRight.setOnClickListener {
            judgementConnection()
        }
        setToolbarContainer(toolbarView, false)
    }

    private fun getPayOrderDetail() {
        LogService.getPayOrderDetail(objectId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerLogPayDetailEntity>() {
                    override fun showProgressDialog(): Context? {
                        return this@SupplierLogPaySuccessActivity
                    }

                    // detail is overwritten even with null. A null response leaves every view as
                    // it was.
                    override fun onSucceed(t: OwnerLogPayDetailEntity?) {
                        detail = t
                        if (t != null) {
                            // State "7" shows the iv_revoke mark and hides the void button, and
                            // "0" does the reverse. Any other state leaves both views as the
                            // layout sets them.
                            if (t.state == "7") {
                                iv_revoke.visibility = View.VISIBLE
                                btn_revoke.visibility = View.GONE
                            } else if (t.state == "0") {
                                iv_revoke.visibility = View.GONE
                                btn_revoke.visibility = View.VISIBLE
                            }
                            tv_deal_user_name.text = t.deal_user_name
                            tv_shop_name.text = t.shop_name
                            // All four amounts go through NumberUtils.toStringDecimal and get a "¥
                            // " prefix.
                            tv_payable_amount.text = "¥ " + NumberUtils.toStringDecimal(t.amount_payable)
                            tv_pay_amount.text = "¥ " + NumberUtils.toStringDecimal(t.amount_paid)
                            tv_prepay_amount.text = "¥ " + NumberUtils.toStringDecimal(t.prepare_pay_amount)
                            tv_discount_amount.text = "¥ " + NumberUtils.toStringDecimal(t.discount_amount)
                            tv_date.text = t.tdate
                            tv_payment_type.text = t.type_name
                            tv_account.text = t.account_name
                            tv_pay_user_name.text = t.pay_user_name

                            //订单-Start
                            val prepayList: MutableList<MultiDebitNote>? = t.prepare_pay_list
                            // The section is hidden for a null or empty list. Rows are appended
                            // without clearing ll_prepay_orders_list, and this method is called
                            // only from onCreate, so each row is added once.
                            if (prepayList == null || prepayList.isEmpty()) {
                                ll_prepay_orders.visibility = View.GONE
                            } else {
                                ll_prepay_orders.visibility = View.VISIBLE
                            }
                            if (prepayList != null) {
                                for (prepay in prepayList) {
                                    val tv = TextView(this@SupplierLogPaySuccessActivity)
                                    tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                                    tv.gravity = Gravity.CENTER_VERTICAL
                                    tv.setTextColor(resources.getColor(R.color.color_539cff))
                                    tv.textSize = 16f
                                    tv.setBackgroundResource(R.drawable.bg_white_line_bottom)
                                    tv.text = prepay.order_no
                                    ll_prepay_orders_list.addView(tv)
                                    // A row opens the advance payment detail only when its id is
                                    // non-empty. The closure captures that row's prepay item.
                                    tv.setOnClickListener {
                                        if (!TextUtils.isEmpty(prepay.id)) {
                                            // 预付款
                                            AdvancePaymentDetailActivity.start(this@SupplierLogPaySuccessActivity, prepay.id, true)
                                        }
                                    }
                                }
                            }

                            val orderlist: MutableList<MultiDebitNote>? = t.order_list
                            if (orderlist == null || orderlist.isEmpty()) {
                                ll_orders.visibility = View.GONE
                            } else {
                                ll_orders.visibility = View.VISIBLE
                            }
                            if (orderlist != null) {
                                for (order in orderlist) {
                                    val tv = TextView(this@SupplierLogPaySuccessActivity)
                                    tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(48f))
                                    tv.gravity = Gravity.CENTER_VERTICAL
                                    tv.textSize = 16f
                                    tv.setBackgroundResource(R.drawable.bg_white_line_bottom)
                                    // A row whose deal_type_name is "期初余额" shows that label in
                                    // grey and is disabled. Disabled views do not deliver clicks,
                                    // so its listener never runs.
                                    if ("期初余额" == order.deal_type_name) {
                                        tv.isEnabled = false
                                        tv.text = "期初余额"
                                        tv.setTextColor(resources.getColor(R.color.color_2f))
                                    } else {
                                        tv.isEnabled = true
                                        tv.text = order.deal_order_no
                                        tv.setTextColor(resources.getColor(R.color.color_539cff))
                                    }
                                    ll_order_list.addView(tv)
                                    tv.setOnClickListener {
                                        // Agent-sell payment rows open AgentSettledDetailActivity
                                        // with agent_sell_id and old_order_id. Other rows with a
                                        // non-empty deal_type_id go to OrderJumpUtils.jump, and
                                        // rows with an empty one do nothing.
                                        if (OrderJumpUtils.DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT == order.deal_type_id) {
                                            AgentSettledDetailActivity.start(this@SupplierLogPaySuccessActivity, order.agent_sell_id, order.old_order_id, null, null)
                                        } else if (!TextUtils.isEmpty(order.deal_type_id)) {
                                            OrderJumpUtils.jump(this@SupplierLogPaySuccessActivity, order.deal_type_id, order.old_order_id)
                                        }
                                    }
                                }
                            }

                            tv_note.setText(t.note)
                            //图片
                            uploadImageList.clear()
                            val images = t.images
                            if (images != null) {
                                for (entity in images) {
                                    // The server url is copied into path because the preview click
                                    // listener reads path. localPath is blanked.
                                    entity.path = entity.url
                                    entity.localPath = ""
                                    uploadImageList.add(entity)
                                }
                            }
                            uploadImageAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    // Confirming calls revokePayOrder, and cancelling only closes the dialog.
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否作废该付款单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which -> revokePayOrder() }
                .show()
    }

    // On success, the same views are flipped as for state "7", without fetching again. detail
    // keeps its earlier state value.
    private fun revokePayOrder() {
        LogService.revokePayOrder(objectId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("作废成功！")
                        iv_revoke.visibility = View.VISIBLE
                        btn_revoke.visibility = View.GONE
                    }
                })
    }

    /**
     * 开启其他界面后返回数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Printing is retried only when all of these hold: request code 4149, RESULT_OK, non-null
        // data and a true "intent_printer_connecting" extra.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4149 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("intent_printer_connecting", false)) {
                judgementConnection()
            }
        }
    }

    // The "E" and "H" types never touch Bluetooth. Without a saved "sp_cloud_printer_id" they open
    // the print settings screen; otherwise they send a service print request, and they return
    // either way. Every other value, including an empty one, must first pass the Bluetooth check.
    // After that, "C" and "B" print from detail with different PrintManyUtil methods, and anything
    // else only shows the unsupported-type toast.
    private fun judgementConnection() {
        val sp_printer_type = SpUtils.getString("sp_printer_type")
        //云打印
        if ("E" == sp_printer_type) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
            } else {
                payOrderXpPrint()
            }
            return
        } else if ("H" == sp_printer_type) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
            } else {
                payOrderKMPrint()
            }
            return
        }

        //本地打印
        val adapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(adapter)
        if (!PrintManyUtil.checkBluetoothEnable(this.activity, adapter, device)) {
            return
        }
        when (sp_printer_type) {
            "C" -> {
                // The mutable property is copied into a local so the null check smart-casts it for
                // the call.
                val detail = this.detail
                if (detail != null)
                    PrintManyUtil.printPayOrderDetail(this.activity, false, detail, sp_printer_type)
            }
            "B" -> {
                val detail = this.detail
                if (detail != null) PrintManyUtil.printPayOrderDetailRD(this.activity, false, detail)
            }
            else -> {
                ToastUtils.show("不支持的打印机类型")
            }
        }
    }


    private fun payOrderXpPrint() {
        // This returns early while an earlier service print request is still pending.
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.payOrderXpPrint(objectId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                    }

                    // onFinish clears the flag, so the next tap can print again. onSucceed does
                    // nothing.
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    // This is the same single-request guard as payOrderXpPrint, but for the "H" printer type and
    // its own PrintService call.
    private fun payOrderKMPrint() {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.payOrderKMPrint(objectId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    // Removing the observer here pairs with the add in onStart, so printer callbacks reach this
    // screen only while it is started.
    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    // Callbacks are ignored unless the saved type is "B". runOnUiThread moves the toast and the
    // print attempt onto the main thread, whichever thread the printer library calls from.
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        runOnUiThread {
            // 1 means the printer connected
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                judgementConnection()
            }
        }
    }

    // Messages read back from the printer are ignored.
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    companion object {

        /**
         * The id is stored under "object_id", the key that initView reads back.
         */
        fun start(context: Context, objectId: String?) {
            val intent = Intent(context, SupplierLogPaySuccessActivity::class.java)
            intent.putExtra("object_id", objectId)
            context.startActivity(intent)
        }
    }
}
