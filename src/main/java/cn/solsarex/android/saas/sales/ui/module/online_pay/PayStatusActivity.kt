/*
 * Shows the result screen after an online payment for one order or a set of merged orders,
 * displaying the paid amount and routing the close, detail, continue and print buttons by the
 * order type given to start. Printing begins in getPrintSet. Three printer types post a job
 * straight to PrintService; every other type asks the presenter for print settings, which return
 * through returnPrintSetting and lead into judgementConnection. From there the order data is
 * fetched and handed to PrintManyUtil, the Sunmi service or the cloud upload, chosen by the stored
 * printer type and template id. EventBus events, printer observer callbacks and activity results
 * re-enter the same print path, and onDestroy releases the bus registration, the Sunmi binding and
 * any result dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.online_pay

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Base64
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailPresenter
import cn.solsarex.android.saas.sales.ui.module.order.brevity.SalesBrevityGoodListActivity
import cn.solsarex.android.saas.sales.ui.module.order_new.good.GoodsListActivityNew
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ByteHelper
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.YBXPrintfHelper
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_pay_status.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 *线上支付
 */
class PayStatusActivity : BaseActivity(), PrinterObserver {

    companion object {
        /**
         * Packs the arguments under the extra keys that initView reads back and launches for a
         * result with request code 4370. The sell_ids list is only read when orderType is 3, and
         * sellId alone becomes the merged list when orderType is 2.
         */
        fun start(context: Activity, sellId: String?,totalAmount:String?,orderType:Int=0,mSelectSellIds: ArrayList<String>? = null) {
            val intent = Intent(context, PayStatusActivity::class.java)
            intent.putExtra("sellId", sellId)
            intent.putExtra("totalAmount",totalAmount)
            intent.putExtra("orderType",orderType)
            intent.putStringArrayListExtra("sell_ids",mSelectSellIds)
            context.startActivityForResult(intent,4370)
        }
    }

    /**
     * Filled by returnPrintSetting and null until the presenter answers; the detail and merge
     * print methods send no request while it is null.
     */
    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean?=null
    /**
     * Template id from the print settings, compared against "1", "2", "3", "4", "7" and "8" to
     * choose or refuse a print path.
     */
    var printTemplateId:String?=null
    /**
     * Last string passed to returnSalesPrintHTML, kept so the Bluetooth enable result and the
     * printer event can print it again after a connection succeeds.
     */
    private var printYMData: String?=null
    private var printYMBase64Data: Array<String>?=null
    private var sellId:String?=null
    private var totalAmount:String?=null

    private var isMergeCollect = false//是否为账单合并
    private var orderType = 0//收款类型

    private val presenter = SalesDetailPresenter(this)
    /**
     * Ids sent to the merge endpoints: the single sellId for orderType 2, the passed list for
     * orderType 3, and empty for every other type.
     */
    private var mSelectSellIds = ArrayList<String>()
    /**
     * Setting groups from the server. Group 0 supplies the field visibility flags, group 4 is read
     * for hand print, and groups from index 1 on can be overwritten in returnSalesPrintDetail, so
     * changes persist until the next returnPrintSetting.
     */
    private val printSettingEntities = ArrayList<SaleOrderPrintSettingEntity>()

    /**
     * Read once when the activity is built and cleared the first time the result dialog is shown,
     * so the dialog appears at most once per activity instance even if printing runs again.
     */
    private var isDirectPrint = SalesSettingsUtils.isDirectPrint()
    /**
     * True while a cloud print request is in flight; getPrintSet returns early while it is set,
     * and each request's onFinish clears it, so repeated taps on print send only one job at a
     * time.
     */
    private var cloudPrintFlag = false
    private var saleResultDialog: SaleResultDialog? = null

    /**
     * EventBus registration comes first so onEventMainThread can receive events. initView must run
     * before the auto-print check because it is what sets orderType from the intent; before that
     * call orderType is still 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_pay_status)
        initView()
        if (orderType != 5) {
            if (SalesSettingsUtils.isDirectPrint()) {
                getPrintSet()
            }
        }
    }

    /**
     * Reads the extras, builds the merged id list, configures every button, starts the Sunmi
     * service binding and caches the default Bluetooth adapter for returnSalesPrintHTML.
     */
    private fun initView() {
        sellId = intent.getStringExtra("sellId")
        totalAmount = intent.getStringExtra("totalAmount")
        orderType = intent.getIntExtra("orderType", 0)
        // Cleared before filling so the list only ever holds ids from the current intent.
        mSelectSellIds.clear()
        if (orderType == 2) {
            if (sellId != null) {
                mSelectSellIds.add(sellId!!)
            }
        } else if (orderType == 3) {
            val sell_ids = intent.getStringArrayListExtra("sell_ids")
            if (sell_ids != null) {
                mSelectSellIds.addAll(sell_ids)
            }
        }
        // Example: orderType 3 with two ids gives isMergeCollect true, which hides the detail
        // link, labels the button "继续收款", and later requests print settings with a null sellId.
        isMergeCollect = orderType == 2 || orderType == 3
        //关闭
        ic_close.setOnClickListener { onBackPressed() }

        //支付金额
        SpanUtil.setTextSizeSpan(this@PayStatusActivity,tv_amount,"¥"+NumberUtils.toStringDecimal(totalAmount),"¥",30f)

        //查看详情
        tv_look_detail.visibility = if (isMergeCollect) View.GONE else View.VISIBLE
        // Only orderType 5 gets the short label; every other type, merged ones included, gets the
        // sales order wording even though merged types hide the link.
        tv_look_detail.text = when(orderType){
            5->"查看详情"
            else->"查看销售单明细"
        }
        // Only types 4 and 5 open a detail screen; any other type just closes this screen.
        tv_look_detail.setOnClickListener {
            //跳转
            if (orderType == 4) {
                SalesDetailActivity.startActivity(this@PayStatusActivity, sellId,true)
            }else if(orderType ==5){
                //新帐单明细
                if (SpUtils.getBoolean("sp_is_new_custom_log_version", true)) {
                    CustomerReceiptsDetailNewActivity.start(this@PayStatusActivity, sellId)
                } else {
                    CustomerReceiptsDetailActivity.start(this@PayStatusActivity, sellId)
                }
            }
            finish()
        }

        //打印
        tv_print.visibility = if (orderType != 5) View.VISIBLE else View.GONE
        // Manual print enters the same path as the automatic print in onCreate, so the cloud guard
        // and printer checks apply to both.
        tv_print.setOnClickListener {
            getPrintSet()
        }

        //继续开单按钮
        tv_continue.text = if (isMergeCollect || orderType == 4 || orderType == 5) "继续收款" else "继续开单"
        tv_continue.visibility = View.VISIBLE
        // Only orderType 0 or 1 opens a new order screen, picking the brevity goods list when
        // sellMode is "0" and the new goods list otherwise; every other type just closes.
        tv_continue.setOnClickListener {
            //跳转
            when(orderType){
                0,1->{
                    if (SalesSettingsUtils.sellMode == "0") SalesBrevityGoodListActivity.startActivity(
                            this@PayStatusActivity
                    ) else GoodsListActivityNew.startActivity(this@PayStatusActivity)
                }
            }
            finish()
        }
        // The adapter can be null on a device without Bluetooth, which returnSalesPrintHTML treats
        // the same as Bluetooth being off.
        initSunMi()
        btAdapter = BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * Also used by the close icon. For orderType 5 it first opens the receipt detail, choosing the
     * new or old screen by a stored flag that defaults to true.
     */
    override fun onBackPressed() {
        if (orderType == 5) {
            if (SpUtils.getBoolean("sp_is_new_custom_log_version", true)) {
                CustomerReceiptsDetailNewActivity.start(this@PayStatusActivity, sellId)
            } else {
                CustomerReceiptsDetailActivity.start(this@PayStatusActivity, sellId)
            }
        }
        finish()
    }
    /**
     * 初始化SunMi
     */
    private var serviceConnection: ServiceConnection? = null
    /**
     * Set when the binding connects and cleared on disconnect; the Sunmi print path passes it
     * along as is, so it can be null if printing starts before the connection is made.
     */
    private var iWoyouService:IWoyouService? = null
    /**
     * Starts the service and then binds to it through an intent with an explicit package and
     * action. onDestroy unbinds with the same connection object.
     */
    private fun initSunMi() {
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                iWoyouService = IWoyouService.Stub.asInterface(service)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                iWoyouService = null
            }
        }
        val intent = Intent()
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        startService(intent)
        // serviceConnection was assigned just above, so at this point the bind always runs.
        if (serviceConnection != null) {
            bindService(intent, serviceConnection!!, BIND_AUTO_CREATE)
        }
    }
    /**
     * 获得打印设置单
     */
    private fun getPrintSet() {
        // For printer types "D", "E" and "H" a missing stored cloud printer id opens the printer
        // settings screen; otherwise sellId and the id go to the matching PrintService endpoint,
        // and nothing on this screen changes when it succeeds. Any other printer type goes through
        // the presenter.
        if ("D" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
            } else {
                // A request is still running, so this tap is dropped rather than queued.
                if (cloudPrintFlag) {
                    return
                }
                cloudPrintFlag = true

                // bindUntilDestroy ties the request to this activity's lifetime, and onFinish
                // releases the guard whether the call succeeds or fails.
                PrintService.sellDsPrint(
                    sellId,
                    SpUtils.getString("sp_cloud_printer_id")
                ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any?>() {
                        override fun onSucceed(entity: Any?) {}
                        override fun onFinish() {
                            cloudPrintFlag = false
                        }
                    })
            }
        } else if ("E" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
            } else {
                if (cloudPrintFlag) {
                    return
                }
                cloudPrintFlag = true
                PrintService.sellXpPrint(
                    sellId,
                    SpUtils.getString("sp_cloud_printer_id")
                ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any?>() {
                        override fun onSucceed(entity: Any?) {}
                        override fun onFinish() {
                            cloudPrintFlag = false
                        }
                    })
            }
        } else if ("H" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
            } else {
                if (cloudPrintFlag) {
                    return
                }
                cloudPrintFlag = true

                PrintService.sellKMPrint(
                    sellId,
                    SpUtils.getString("sp_cloud_printer_id")
                ).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any?>() {
                        override fun onSucceed(entity: Any?) {}
                        override fun onFinish() {
                            cloudPrintFlag = false
                        }
                    })
            }
        } else {
            // Merged receipts ask for settings without a single order id; the answer arrives in
            // returnPrintSetting.
            presenter.getSellPrintSet(if (isMergeCollect) null else sellId)
        }
    }

    /**
     * Presenter callback that replaces the cached settings. Merged receipts go on to print only
     * with templates "2", "3" or "4". For a single order, sp_print_type "2" fetches the order for
     * the cloud ticket path in returnSalesDetailData, and any other value goes to
     * judgementConnection.
     */
    fun returnPrintSetting(allEntity: SaleOrderPrintSettingAllEntity) {
        printSettingEntities.clear()
        printSettingEntities.addAll(allEntity.list)
        printSet = allEntity.print_set
        printTemplateId = allEntity.sell_print_template_id
        if (isMergeCollect) {
            if (printTemplateId != "2" && printTemplateId != "3" && printTemplateId != "4") {
                ToastUtils.show("暂不支持其他模板打印")
            } else {
                judgementConnection()
            }
        } else {
            if ("2" == SpUtils.getString("sp_print_type")) {
                presenter.getSalesDetail(sellId)
            } else {
                judgementConnection()
            }
        }

    }

    /**
     * Decides whether the grade column is printed: with hand_print_set "1" it reads group 4,
     * otherwise group 0, and an absent "等级" entry or absent detail counts as shown. Example: group
     * 0 holding "等级" with show_state "0" and hand print off gives false.
     */
    fun returnSalesDetailData(salesOrder: SalesOrder) {
        // Index 4 is read below only with hand print on, so that case needs five setting groups.
        if (printSet == null || printSettingEntities.isEmpty() || ("1" == printSet!!.hand_print_set && printSettingEntities.size < 5)) return
        var showPrintLevel: Boolean
        // 等级  1.显示 0.不显示
        showPrintLevel = if ("1" == printSet!!.hand_print_set && printSettingEntities[4].detail != null) {
            "1" ==  printSettingEntities[4].detail.firstOrNull { it -> it.set_field_name == "等级" }?.show_state ?: "1"
        } else {
            if (printSettingEntities[0].detail != null) {
                "1" ==  printSettingEntities[0].detail.firstOrNull { it -> it.set_field_name == "等级" }?.show_state ?: "1"
            } else {
                true
            }
        }
        printCloudData(showPrintLevel,salesOrder)
    }

    /**
     * 云无线小票打印
     */
    private fun printCloudData(showPrintLevel: Boolean,salesOrder: SalesOrder) {
        // Builds the ticket text with YBXPrintfHelper, wraps it with ByteHelper.WrapEPrintContent
        // together with a header string made of the counter, a fixed field and a timestamp, then
        // Base64-encodes the bytes and hands them to the presenter for upload.
        val printfCloudSell = YBXPrintfHelper.printfCloudSell(salesOrder, showPrintLevel)
        val n = 0
        val s = "$n 00-00-00-00-00-00 " + ByteHelper.GetTimestamp()
        val encryptedBytes = ByteHelper.WrapEPrintContent("".toByteArray(), s.toByteArray(), false, false, printfCloudSell)
        // Base64.DEFAULT inserts line breaks in the output, and the string is uploaded with them.
        val printData = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
        presenter.uploadCloudPrint(printData)
    }
    /**
     * 判断蓝牙是否连接
     */
    private var btAdapter: BluetoothAdapter?=null
    /**
     * The checks run in a fixed order. Sunmi mode for a single order skips Bluetooth entirely and
     * prints with type 0. A merged receipt on any stored printer type other than "B" is refused,
     * as is template "8" on any type other than "B". Only after PrintManyUtil confirms Bluetooth
     * is ready does the data request start.
     */
    private fun judgementConnection() {
        if (Constant.SUNMI_MODE && !isMergeCollect){
            getSalesPrintDetail(0)
            return
        }
        val printType = SpUtils.getString("sp_printer_type")
        // An empty printer type passes both guards and falls through to the Bluetooth check.
        if (!printType.isNullOrEmpty() && "B" != printType && isMergeCollect) {
            ToastUtils.show("暂不支持其他打印机打印")
            return
        }
        if (!printType.isNullOrEmpty() && "B" != printType && printTemplateId == "8") {
            ToastUtils.showShort("暂不支持的打印类型")
            return
        }
        val ba = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(ba)
        // A false result stops here with no request; a later printer connection or settings result
        // calls this method again.
        val result: Boolean = PrintManyUtil.checkBluetoothEnable(activity, ba, device)
        if (result) {
            if (isMergeCollect) {
                getSalesMergePrintDetail()
            } else {
                // Example: type "F" with template "3" requests type 2, type "A" always requests
                // type 1, and an empty or unknown type requests type 2.
                if ("A" == printType || "B" == printType || "F" == printType) {
                    if (printTemplateId != "1" && ("B" == printType || "F" == printType)) {
                        getSalesPrintDetail(2)
                    } else {
                        getSalesPrintDetail(1)
                    }
                } else {
                    getSalesPrintDetail(2)
                }
            }

            // The result dialog is only for orderType 4 or merged receipts and is shown after the
            // data request starts, and only while the activity is not finishing.
            if (!isFinishing && (orderType == 4 || isMergeCollect)) {
                if (SalesSettingsUtils.isDirectPrint() && isDirectPrint) {
                    isDirectPrint = false
                    saleResultDialog = SaleResultDialog.newInstance()
                    saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                        override fun onFinish() {}
                    })
                    saleResultDialog?.show(supportFragmentManager, "dialog")
                }
            }
        }
    }

    /**
     * 获取销售打印详情
     */
    private fun getSalesPrintDetail(type: Int) {
        // Reads the batch, owner, grade and trace flags from group 0, defaulting each to "1" when
        // the field is absent, with a later duplicate entry overriding an earlier one. No request
        // is sent if group 0 has no detail or printSet is null; the presenter answers through
        // returnSalesPrintDetail with the same type and flags.
        if (printSettingEntities.isEmpty()) {
            return
        }
        val bean = printSettingEntities[0].detail
        var printBatchSet = "1"
        var printOwnerSet = "1"
        var printLevelSet = "1"
        var printSourceSet = "1"
        if (bean != null && printSet != null) {
            for (detailBean in bean) {
                // 批次号 1.显示 0.不显示
                if ("批次号" == detailBean.set_field_name) {
                    printBatchSet = detailBean.show_state
                }
                // 货主 1.显示 0.不显示
                if ("货主" == detailBean.set_field_name) {
                    printOwnerSet = detailBean.show_state
                }
                // 等级  1.显示 0.不显示
                if ("等级" == detailBean.set_field_name) {
                    printLevelSet = detailBean.show_state
                }
                // 溯源码  1.显示 0.不显示
                if ("溯源码" == detailBean.set_field_name) {
                    printSourceSet = detailBean.show_state
                }
            }
            presenter.getSalesPrintDetail(sellId, type, printSet!!.is_merge_goods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
        }
    }

    /**
     * 打印详情（判断小票纸张为热敏还是通用）
     */
    fun returnSalesPrintDetail(
            salesOrder: SalesOrder,
            type: Int,
            isMergeGoods: String?,
            printBatchSet: String?,
            printOwnerSet: String?,
            printLevelSet: String?,
            printSourceSet: String?
    ) {
        // Type 0 builds the ticket bytes for Sunmi and sends them through the bound service. Any
        // exception ends the method quietly, so no dialog is shown for a failed print.
        if (type == 0) {
            try {
                val bytes = PrintManyUtil.printManyOther(salesOrder,"E",printSet,printTemplateId,printSettingEntities)
                SunmiUtil().sendData(iWoyouService,ByteHelper().byte_output(bytes))
                if (!isFinishing&&orderType == 4){
                    if (SalesSettingsUtils.isDirectPrint() && isDirectPrint) {
                        isDirectPrint = false
                        saleResultDialog = SaleResultDialog.newInstance()
                        saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                            override fun onFinish() {}
                        })
                        saleResultDialog?.show(supportFragmentManager, "dialog")
                    }
                }
            } catch (e: java.lang.Exception) {
                return
            }
        }else if(type ==2){
            // When goods are merged and the template is not "7", the group 0 flags are copied into
            // every later group. This changes the shared setting entities, so later prints on this
            // screen use the copied values.
            if ("1"==isMergeGoods && "7" != printTemplateId) {
                //合并商品
                val size = printSettingEntities.size
                for (i in 0 until size) {
                    if (i >= 1) {
                        val detail = printSettingEntities[i].detail
                        for (detailBean in detail) {
                            if ("批次号" == detailBean.set_field_name) {
                                detailBean.show_state = printBatchSet
                            }
                            if ("货主" == detailBean.set_field_name) {
                                detailBean.show_state = printOwnerSet
                            }
                            if ("等级" == detailBean.set_field_name) {
                                detailBean.show_state = printLevelSet
                            }
                            if ("溯源码" == detailBean.set_field_name) {
                                detailBean.show_state = printSourceSet
                            }
                        }
                    }
                }
            }
            // "B" and "F" print through printManyRD, "C" and "E" through printOrderDetail, and any
            // other printer type prints nothing.
            when (val printType = SpUtils.getString("sp_printer_type")) {
                "B", "F" //蓝牙打印
                -> PrintManyUtil.printManyRD(this, printType, salesOrder, printSet, printTemplateId, printSettingEntities)
                "C", "E" //蓝牙云打印
                -> PrintManyUtil.printOrderDetail(this, salesOrder, printType, printSet, printTemplateId, printSettingEntities)
                else -> {
                }
            }
        }
    }

    /**
     * 永盟打印方法
     */
    fun returnSalesPrintHTML(salesOrder: String) {
        // The string is stored before any check so the retry paths can reuse it even when this
        // call stops early. With Bluetooth off or no adapter, it asks the user to enable Bluetooth
        // under request code 4164; otherwise it prints only when the template is not "1" and the
        // printer type is "A".
        printYMData = salesOrder
        if ("F" == SpUtils.getString("sp_printer_type")) {
            //合众思壮不支持的打印模板
            ToastUtils.show("暂不支持该模板打印")
            return
        }
        if (btAdapter == null) {
            // 弹出对话框提示用户是后打开
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4164)
        }else {
            if (btAdapter!!.isEnabled) {
                if (printTemplateId == "1") {
                    ToastUtils.show("暂不支持该模板打印")
                } else {
                    if ("A" == SpUtils.getString("sp_printer_type")) {
                        PrintManyUtil.printManyYM(activity, salesOrder)
                    }
                }
            } else {
                // 弹出对话框提示用户是后打开
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4164)
            }
        }


    }
    /**
     * (账单)合并收款  打印
     */
    private fun getSalesMergePrintDetail() {
        // Template "7" fetches one merged cash detail for all selected ids and prints it with the
        // merge template for printer types "B" or "C". Any other template fetches each order in
        // the list and prints them together, for printer type "B" only.
        if (printTemplateId == "7") {
            //账单合并小票
            if (printSettingEntities.isEmpty()) return
            val bean =
                printSettingEntities[0].detail
            var printBatchSet = "1"
            var printOwnerSet = "1"
            var printLevelSet = "1"
            var printSourceSet = "1"
            // The merged request is sent only when group 0 has detail and printSet is loaded.
            if (bean != null && printSet != null) {
                for (detailBean in bean) {
                    // 批次号 1.显示 0.不显示
                    if ("批次号" == detailBean.set_field_name) {
                        printBatchSet = detailBean.show_state
                    }
                    // 货主 1.显示 0.不显示
                    if ("货主" == detailBean.set_field_name) {
                        printOwnerSet = detailBean.show_state
                    }
                    if ("等级" == detailBean.set_field_name) {
                        printLevelSet = detailBean.show_state
                    }
                    // 溯源码  1.显示 0.不显示
                    if ("溯源码" == detailBean.set_field_name) {
                        printSourceSet = detailBean.show_state
                    }
                }
                SalesOrderService.mergeCashPrintDetail(mSelectSellIds).compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy()).subscribe(object : HttpObserver<SalesOrder?>() {
                        override fun onSucceed(entity: SalesOrder?) {
                            val type = SpUtils.getString("sp_printer_type")
                            if ("B" == type || "C" == type) {
                                PrintManyUtil.printManyMergePrintTemplate(this@PayStatusActivity, entity!!,type,printSet,printSettingEntities)
                            }
                        }
                    })
            }
        } else {
            // A null list result prints nothing.
            SalesOrderService.sellDetailList(mSelectSellIds).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(object : HttpObserver<ListData<SalesOrder>>() {
                    override fun onSucceed(entity: ListData<SalesOrder>?) {
                        if (entity != null) {
                            val type = SpUtils.getString("sp_printer_type")
                            if ("B" == type){
                                PrintManyUtil.printManyMultiSell(this@PayStatusActivity, type,entity.list,printSet,printTemplateId,printSettingEntities)
                            }
                        }
                    }
                })
        }

    }
    /**
     * Message 296 connects to the stored printer address and prints printYMData once connected,
     * unless the template is "1". Without a stored address it opens the settings screen under
     * request 4149. Message 305 clears the address and opens the same screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        //选择的设备为永盟系列打印机
        if (event.msg == 296) {
            val address = SpUtils.getString("sp_printer_address")
            if (address == null || "" == address) {
                PrintfSettingActivity.startActivity(this, 4149)
                return
            }
            val printYMHelper = PrintYMHelper()
            printYMHelper.connect1(activity, address, true,
                object : PrintYMHelper.ConnectSuccessListener {
                    override fun OnSuccess() {
                        if (printTemplateId == "1") {
                            ToastUtils.show("暂不支持该模板打印")
                        } else {
                            PrintManyUtil.printManyYM(this@PayStatusActivity, printYMData)
                        }
                    }
                })
        } else if (event.msg == 305) {
            // With the address cleared, the next 296 event or Bluetooth enable result also goes to
            // the settings screen.
            SpUtils.put("sp_printer_address", "")
            PrintfSettingActivity.startActivity(this, 4149)
        }
    }

    /**
     * Runs only between onStart and onStop while this screen is registered with the observer
     * manager, and ignores callbacks when no printer type is stored. runOnUiThread moves the toast
     * and the print path onto the main thread; state 1 restarts judgementConnection and any other
     * state shows a failure toast.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) return
        runOnUiThread {
            if (state == 1) {
                ToastUtils.show("连接成功！")
                judgementConnection()
            } else {
                ToastUtils.showShort("连接失败")
            }
        }
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>, bytes: ByteArray) {}

    /**
     * Request 4164 is the Bluetooth enable prompt from returnSalesPrintHTML; request 4149 is the
     * printer settings screen opened from several places here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4164 -> if (resultCode == RESULT_OK) {
                //蓝牙连接
                val address = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(address)) {
                    val printYMHelper = PrintYMHelper()

                    // Reconnects to the stored address and prints the kept HTML, unless the
                    // template is "1".
                    printYMHelper.connect1(activity, address, true  /*autoable*/
                    ) {
                        //连接成功
                        if (printTemplateId == "1") {
                            ToastUtils.show("暂不支持该模板打印")
                        } else {
                            PrintManyUtil.printManyYM(this@PayStatusActivity, printYMData)
                        }
                    }
                } else {
                    PrintfSettingActivity.startActivity(this, 4149)
                }
            } else {
                ToastUtils.showShort(R.string.open_bt_faile)
            }
            4149 -> {
                // With no result data the method returns without printing; the flag defaults to
                // false.
                val data1 = (data?: return).getBooleanExtra("intent_printer_connecting", false)
                //连接中
                if (data1) judgementConnection()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    /**
     * Registering here and removing in onStop keeps connection callbacks limited to the time the
     * screen is started.
     */
    override fun onStart() {
        super.onStart()
        //添加打印机连接监听
        PrinterObserverManager.getInstance().add(this)

    }

    /**
     * Unregisters from the bus, unbinds the Sunmi service and dismisses a showing result dialog
     * before the base class tears down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (serviceConnection != null) {
            unbindService(serviceConnection!!)
        }
        if (saleResultDialog != null) {
            if (saleResultDialog!!.dialog != null) {
                if (saleResultDialog!!.dialog!!.isShowing) {
                    saleResultDialog!!.dialog!!.dismiss()
                }
            }
            saleResultDialog = null
        }
        super.onDestroy()
    }

}
