/*
 * Shows one payment order from the owner log. The id passed to start is read in onCreate, the
 * detail is fetched once, and it is written into fixed fields, into generated rows for linked
 * prepayment and deal orders, and into a read-only image grid. The fetched entity is kept in
 * detail so the Bluetooth print path can use it. Revoking asks for confirmation in a dialog, then
 * posts the request and switches the revoke marker on. Printing is routed by the stored printer
 * type, either to server-side print requests guarded by cloudPrintFlag or to Bluetooth printing,
 * which is re-tried from the settings-screen result and from the printer observer registered
 * between onStart and onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.log.owner

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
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
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import kotlinx.android.synthetic.main.activity_owner_log_pay_success.*

/**
 * @Description:  老板日志付款单详情
 */

class OwnerLogPaySuccessActivity : ToolbarActivity(), PrinterObserver  {
    companion object {
        /**
         * The extra key "object_id" must match the key initView reads back. A null id is passed
         * through unchanged.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, OwnerLogPaySuccessActivity::class.java)
            intent.putExtra("object_id", id)
            context.startActivity(intent)
        }
    }
    // Stays null if the activity was started without the extra, and is then sent as is to the
    // detail, revoke and cloud print requests.
    private var objectId: String? = null
    // Null until the detail request succeeds. While it is null, Bluetooth printing silently does
    // nothing.
    private var detail: OwnerLogPayDetailEntity? = null

    private lateinit var uploadImageAdapter: UploadImageCommonAdapter
    // Shared by the adapter and the preview click listener. It is refilled in onSucceed, so the
    // grid is empty until the detail arrives.
    private val uploadImageList = ArrayList<UploadImageEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_log_pay_success)
        // initView must run before getPayOrderDetail: it sets objectId, which the request sends,
        // and it creates uploadImageAdapter, which onSucceed notifies.
        initView()
        initToolBarView()
        getPayOrderDetail()
    }

    private fun initView() {
        objectId = intent.getStringExtra("object_id")

        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // The grid only displays images here; nothing is added or removed in this screen.
        uploadImageAdapter.isEdit = false
        rcy_image.layoutManager = GridLayoutManager(this@OwnerLogPaySuccessActivity, 3)
        rcy_image.adapter = uploadImageAdapter
        rcy_image.isNestedScrollingEnabled = false
        // The preview list keeps only images with a non-empty path, so its indices can be shorter
        // than the adapter's. For example, three images with one empty path give two entries, and
        // tapping position 2 opens nothing because of the bounds check below.
        uploadImageAdapter.setOnItemClickListener { adapter, view, position ->
            val selectList = ArrayList<LocalMedia>()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val value = LocalMedia()
                    value.path = it.path
                    selectList.add(value)
                }
            }

            if (position < selectList.size)
                PictureSelector.create(this@OwnerLogPaySuccessActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, selectList)
        }
        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }
    }

    private fun initToolBarView() {
        // Inflated without a parent and then handed to setToolbarContainer, which replaces the
        // default toolbar with this custom one.
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val toolBarTitleTv: TextView = toolbarView.findViewById(R.id.toolbar_title)
        val toolBarRightTv: TextView = toolbarView.findViewById(R.id.toolbar_right)
        toolBarTitleTv.setText("付款单详情")
        toolBarRightTv.setVisibility(View.VISIBLE)
        val mBackIv: View = toolbarView.findViewById(R.id.iv_toolbar_back)
        mBackIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        toolBarRightTv.setText("打印")
        toolBarRightTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_print_flag2, 0, 0)
        toolBarRightTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The print button does not print directly; judgementConnection decides between
                // cloud printing, the settings screen and Bluetooth.
                judgementConnection();
            }
        })
        this.setToolbarContainer(toolbarView, false)
    }

    private fun getPayOrderDetail() {
        LogService.getPayOrderDetail(objectId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OwnerLogPayDetailEntity?>() {
                // Hands the activity to HttpObserver as the context it asks for through
                // showProgressDialog while the request runs.
                override fun showProgressDialog(): Context {
                    return this@OwnerLogPaySuccessActivity
                }

                override fun onSucceed(t: OwnerLogPayDetailEntity?) {
                    detail = t

                    detail?.let {
                        // Only the state values "7" and "0" toggle the revoke marker and button.
                        // Any other state leaves both as the layout defines them.
                        if (it.state == "7") {
                            iv_revoke.visibility = View.VISIBLE
                            btn_revoke.visibility = View.GONE
                        } else if (it.state == "0") {
                            iv_revoke.visibility = View.GONE
                            btn_revoke.visibility = View.VISIBLE
                        }
                        tv_deal_user_name.text = it.deal_user_name
                        tv_shop_name.text = it.shop_name
                        // Each amount is formatted by NumberUtils.toStringDecimal and prefixed
                        // with the yuan sign.
                        tv_payable_amount.text = "¥ ${NumberUtils.toStringDecimal(it.amount_payable)}"
                        tv_pay_amount.text = "¥ ${NumberUtils.toStringDecimal(it.amount_paid)}"
                        tv_prepay_amount.text = "¥ ${NumberUtils.toStringDecimal(it.prepare_pay_amount)}"
                        tv_discount_amount.text = "¥ ${NumberUtils.toStringDecimal(it.discount_amount)}"
                        tv_date.text = it.tdate
                        tv_payment_type.text = it.type_name
                        tv_account.text = it.account_name
                        tv_pay_user_name.text = it.pay_user_name
                        // The section is hidden for a null or empty list and shown otherwise. Rows
                        // are appended to ll_prepay_orders_list, not to this container.
                        if (it.prepare_pay_list.isNullOrEmpty()) {
                            ll_prepay_orders.visibility = View.GONE
                        } else {
                            ll_prepay_orders.visibility = View.VISIBLE
                        }
                        // Each prepayment becomes a 48dp blue row showing order_no. A tap opens
                        // the advance payment detail only when the order has a non-empty id.
                        it.prepare_pay_list?.forEach { order ->
                            val view = TextView(this@OwnerLogPaySuccessActivity)
                            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                UiUtils.dp2px(48f))
                            view.layoutParams = layoutParams
                            view.gravity = Gravity.CENTER_VERTICAL
                            view.setTextColor(resources.getColor(R.color.color_539cff))
                            view.textSize = 16f
                            view.setBackgroundResource(R.drawable.bg_white_line_bottom)
                            view.text = order.order_no
                            ll_prepay_orders_list.addView(view)
                            view.setOnClickListener {
                                if (!TextUtils.isEmpty(order.id)) {
                                    AdvancePaymentDetailActivity.start(this@OwnerLogPaySuccessActivity, order.id, true)
                                }
                            }
                        }

                        if (it.order_list.isNullOrEmpty()) {
                            ll_orders.visibility = View.GONE
                        } else {
                            ll_orders.visibility = View.VISIBLE
                        }
                        // Deal orders get rows built the same way as prepayments, but their look
                        // and tap target depend on the deal type.
                        it.order_list?.forEach { order ->
                            val view = TextView(this@OwnerLogPaySuccessActivity)
                            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                UiUtils.dp2px(48f))
                            view.layoutParams = layoutParams
                            view.gravity = Gravity.CENTER_VERTICAL
                            view.textSize = 16f
                            view.setBackgroundResource(R.drawable.bg_white_line_bottom)
                            // The opening-balance entry has no order to open, so its row is
                            // disabled and grey; a disabled view does not deliver taps to its
                            // listener.
                            if (order.deal_type_name == "期初余额") {
                                view.isEnabled = false
                                view.text = "期初余额"
                                view.setTextColor(resources.getColor(R.color.color_2f))
                            } else {
                                view.isEnabled = true
                                view.text = order.deal_order_no
                                view.setTextColor(resources.getColor(R.color.color_539cff))
                            }
                            ll_order_list.addView(view)
                            view.setOnClickListener {
                                // The agent goods-payment type opens the agent settlement screen
                                // with agent_sell_id and old_order_id. Any other non-empty type is
                                // handed to OrderJumpUtils with old_order_id, and an empty type
                                // does nothing.
                                if (order.deal_type_id == OrderJumpUtils.DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT) {
                                    AgentSettledDetailActivity.start(this@OwnerLogPaySuccessActivity, order.agent_sell_id, order.old_order_id, null, null)
                                } else if (!TextUtils.isEmpty(order.deal_type_id)) {
                                    OrderJumpUtils.jump(this@OwnerLogPaySuccessActivity, order.deal_type_id, order.old_order_id)
                                }
                            }
                        }
                        tv_note.text = it.note
                        // Cleared first so that a repeated success refills the grid instead of
                        // adding duplicate images.
                        uploadImageList.clear()
                        it.images?.forEach {
                            // The remote url is copied into path because the preview listener in
                            // initView reads only path. localPath is blanked for each image.
                            it.path = it.url
                            it.localPath = ""
                            uploadImageList.add(it)
                        }
                        uploadImageAdapter.notifyDataSetChanged()

                    }

                }
            })
    }

    private fun showRevokeDialog() {
        // revokePayOrder runs only from the positive button; cancelling or dismissing the dialog
        // sends nothing.
        MaterialDialog.Builder(this).title("提醒")
            .content("是否作废该付款单？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    revokePayOrder()
                }
            })
            .show()
    }

    private fun revokePayOrder() {
        LogService.revokePayOrder(objectId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                // The screen switches to the same look as state "7" without re-fetching, so detail
                // still holds the old state.
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("作废成功！")
                    iv_revoke.visibility = View.VISIBLE
                    btn_revoke.visibility = View.GONE
                }
            })
    }

    //打印回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reached after the printer settings screen opened by judgementConnection returns.
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result of 4149 with RESULT_OK and data counts; if the printer screen reports
        // it is connecting, printing is retried.
        if (requestCode == 4149 && resultCode == RESULT_OK && data != null) {
            val isPrinterConnecting = data.getBooleanExtra("intent_printer_connecting", false)
            if (isPrinterConnecting) {
                judgementConnection()
            }
        }
    }


    // The stored type selects the route. "E" and "H" are cloud types: with an empty
    // sp_cloud_printer_id the settings screen opens, otherwise payOrderXpPrint or payOrderKMPrint
    // runs, and the method returns before any Bluetooth work. Every other type, including an empty
    // one, goes through the Bluetooth check below.
    private fun judgementConnection() {
        val printer_type =  SpUtils.getString("sp_printer_type")
        if (printer_type == "E") {
            val printerId = SpUtils.getString("sp_cloud_printer_id")
            if (TextUtils.isEmpty(printerId)) {
                PrintfSettingActivity.startActivity(this)
            } else {
                payOrderXpPrint()
            }
            return
        } else if (printer_type == "H") {
            val printerId = SpUtils.getString("sp_cloud_printer_id")
            if (TextUtils.isEmpty(printerId)) {
                PrintfSettingActivity.startActivity(this)
            } else {
                payOrderKMPrint()
            }
            return
        }

        val bluetoothAdapter: BluetoothAdapter = BluetoothUtil.getBTAdapter()
        val device: BluetoothDevice? = BluetoothUtil.getDevice(bluetoothAdapter)

        // When checkBluetoothEnable returns false, nothing further happens here, and detail is not
        // printed.
        if (PrintManyUtil.checkBluetoothEnable(
                activity,
                bluetoothAdapter,
                device
            )
        ) {
            when {
                // Type "C" goes to printPayOrderDetail with the type passed along, "B" goes to the
                // RD variant, and any other type reaching this point gets an unsupported-printer
                // toast.
                printer_type == "C" -> {
                    detail?.let {
                        PrintManyUtil.printPayOrderDetail(activity, true, it, printer_type)
                    }
                }
                printer_type == "B" -> {
                    detail?.let {
                        PrintManyUtil.printPayOrderDetailRD(activity, true, it);
                    }
                }
                else -> {
                    ToastUtils.show("不支持的打印机类型");
                }
            }
        }
    }

    // Shared by both cloud print methods, so one request of either kind blocks the other until
    // onFinish clears it.
    private var cloudPrintFlag = false
    private fun payOrderXpPrint() {
        // Repeated taps while a cloud print request is pending are ignored rather than queued.
        if (cloudPrintFlag) return
        cloudPrintFlag = true

        PrintService.payOrderXpPrint(objectId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                // A successful cloud print needs no screen update.
                override fun onSucceed(t: Any?) {

                }

                // Cleared in onFinish, not in onSucceed, so the flag is released when the request
                // ends, not only when it succeeds.
                override fun onFinish() {
                    cloudPrintFlag = false
                }
            })
    }

    private fun payOrderKMPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true

        // Same guard and flow as payOrderXpPrint, but sent to the other cloud print endpoint.
        PrintService.payOrderKMPrint(objectId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {

                }

                override fun onFinish() {
                    cloudPrintFlag = false
                }
            })
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart, so printer callbacks reach this activity only
        // while it is visible.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        // Only type "B" reacts to connection events; for every other stored type the callback is
        // ignored.
        if (SpUtils.getString("sp_printer_type") != "B") return;

        // The callback's work is moved onto the UI thread before it shows toasts or starts
        // printing.
        runOnUiThread(object : Runnable {
            override fun run() {
                // 1 means the printer connected successfully
                if (state == 1) {
                    judgementConnection()
                } else {
                    ToastUtils.show("连接失败");
                }
            }
        })
    }

    // Data read back from the printer is not used by this screen.
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }
}
