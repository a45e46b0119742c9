/*
 * Prints a sales-return order on whichever printer the saved sp_printer_type setting selects.
 * judgeConnection is the entry point: Sunmi mode and type A go to print, as does any other
 * non-empty type, though only B, C and F produce output there, while E and H ask the backend to
 * print. print either fetches ready-made text (type 3) or loads the order detail and renders it to
 * bytes for the Sunmi service, an RT SDK printer or a portable SPP printer. The Sunmi path needs
 * initSunMi to have bound the service first, because woyouService is filled in only by its
 * connection callback. Network calls follow the caller's lifecycle through the passed transformer,
 * and cloudPrintFlag lets only one backend print run at a time.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesReturnOrderService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.util.pritf.PortablePrintUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil

import com.rt.printerlibrary.enumerate.ConnectStateEnum
import com.trello.rxlifecycle4.LifecycleTransformer

import java.io.UnsupportedEncodingException

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * The Activity is used to start activities and services, to bind and to own progress dialogs; it
 * may be null, in which case the safe calls on it are skipped.
 */
class PrintOrderReturnUtil(context: Activity?) {
    /**
     * Set by initSunMi's connection callback and cleared on disconnect; the type 1 path reads it,
     * so it stays null until the bind completes.
     */
    var woyouService: IWoyouService? = null
    var printText: String = ""
    /**
     * Default adapter captured at construction; null on a device without Bluetooth, which the type
     * 3 and B paths check.
     */
    private var btAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    var context: Activity? = context
    /**
     * Written by the B path with the device BluetoothUtil finds, then handed to
     * PrintRTHelper.connect.
     */
    var bluetoothDevice: BluetoothDevice? = null

    /**
     * 初始化sunmi打印机
     */
    fun initSunMi() {
        // These callbacks fire asynchronously after bindService, so woyouService is not yet set
        // when initSunMi returns.
        val connService: ServiceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                woyouService = null

            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)

            }
        }
        // The package plus action select the Sunmi print service; starting it before binding keeps
        // it running apart from this binding, and BIND_AUTO_CREATE creates it if needed.
        val intent = Intent()
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        context?.startService(intent)
        context?.bindService(intent, connService, Context.BIND_AUTO_CREATE)
    }

    /**
     * Shared by the E and H backend prints: while one request is pending, a second call to either
     * returns without sending anything.
     */
    private var cloudPrintFlag = false

    /**
     * 判断方法进行打印
     *
     * @param salesReturnOrderId
     * @param bindUntilDestroy
     */
    fun judgeConnection(salesReturnOrderId: String?, bindUntilDestroy: LifecycleTransformer<Any>) {
        // Constant.SUNMI_MODE takes precedence over the saved printer type.
        if (Constant.SUNMI_MODE) {
            //商米打印
            print(1, salesReturnOrderId, bindUntilDestroy)
        } else {
            // With no saved type, the user gets a toast and is sent to PrintfSettingActivity to
            // choose one; nothing prints.
            if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                ToastUtils.show("\u8bf7\u9009\u62e9\u6253\u5370\u673a")
                PrintfSettingActivity.Companion.startActivity(context)
            } else {
                // Each branch reads the preference again; A goes to print(3), E to the backend XP
                // print and H to the backend KM print.
                if ("A" == SpUtils.getString("sp_printer_type")) { //YMPrint打印机
                    print(3, salesReturnOrderId, bindUntilDestroy)
                } else if ("E" == SpUtils.getString("sp_printer_type")) {
                    //后台打印
                    sellReturnXpPrint(salesReturnOrderId, bindUntilDestroy)
                } else if ("H" == SpUtils.getString("sp_printer_type")) { //块猫打印任务
                    //后台打印
                    sellReturnKMPrint(salesReturnOrderId, bindUntilDestroy)
                } else {
                    // Every other non-empty type lands here; inside print(2) only B, C and F lead
                    // to output.
                    print(2, salesReturnOrderId, bindUntilDestroy)
                }
            }
        }
    }

    /**
     * 销售退货
     * 后台单据打印
     */
    private fun sellReturnXpPrint(salesReturnOrderId: String?, bindUntilDestroy: LifecycleTransformer<Any>) {
        // The flag is set before subscribing and cleared in onFinish, so a call made during a
        // pending request is dropped rather than queued.
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        // Success needs no handling here because the backend does the printing.
        PrintService.sellReturnXpPrint(salesReturnOrderId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy)
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                    }

                    // Clears the guard once the request ends, so the next call can send again.
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    /**
     * 销售退货
     * 块猫单据打印
     */
    private fun sellReturnKMPrint(salesReturnOrderId: String?, bindUntilDestroy: LifecycleTransformer<Any>) {
        // Same guard as sellReturnXpPrint on the same flag, so a pending XP request also blocks
        // this one.
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.sellReturnKMPrint(salesReturnOrderId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy)
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    /**
     * 类型 1.商米打印 2.热敏热转打印  3.ymPrint打印机
     *
     * @param type
     * @param bindUntilDestroy
     */
    private fun print(type: Int, salesReturnOrderId: String?, bindUntilDestroy: LifecycleTransformer<Any>) {
        // Type 3 fetches printable text for YMPrint; types 1 and 2 load the order detail and
        // render it on the device.
        if (type == 3) {
            // Unlike the detail call below, this response is not passed through
            // ResponseTransformer, and the result is cast straight to String.
            SalesReturnOrderService.printReturnOrder(salesReturnOrderId)
                .compose(bindUntilDestroy)
                .subscribe(object : HttpObserver<Any>(){
                    override fun onSucceed(t: Any?) {
                        if (t != null) {
                            // Kept in printText, which getJoLiMartStr returns after the print.
                            printText = t as String
                            //蓝牙打印机
                            if (btAdapter != null && btAdapter!!.isEnabled) {
                                // Prints only when an adapter exists and is enabled.
                                PrintYMHelper().print(context, printText)
                            } else {
                                // Otherwise the system enable-Bluetooth request is started with
                                // this request code, answered in the Activity's onActivityResult;
                                // the fetched text stays in printText but is not printed here.
                                val requestCode = 0x1044
                                val intentOpenBluetooth = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
                                context?.startActivityForResult(intentOpenBluetooth, requestCode)
                            }
                        }
                    }

                    // Returning the Activity lets HttpObserver show its progress dialog for this
                    // request; the detail call below does not override this.
                    override fun showProgressDialog(): Context? {
                        return context
                    }
                })

        } else {
            // Passed through ResponseTransformer first, and the result is cast to SalesOrderReturn
            // in the branches below.
            SalesReturnOrderService.detail(salesReturnOrderId).compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy)
                    .subscribe(object : HttpObserver<Any?>() {
                        override fun onSucceed(salesOrderReturn: Any?) {
                            if (salesOrderReturn != null) {
                                // Type 1: SMPrintfHelper renders the order to bytes and SunmiUtil
                                // sends them through woyouService, which depends on an earlier
                                // initSunMi.
                                if (type == 1) {
                                    try {
                                        // Copied from the array into a list because
                                        // ByteHelper().byte_output takes the list form. Any
                                        // exception in this block is shown to the user.
                                        val outData = ArrayList<Byte>()
                                        val byteData = SMPrintfHelper.printSellReturnOrder(salesOrderReturn as SalesOrderReturn?)
                                        for (b in byteData) {
                                            outData.add(b)
                                        }
                                        SunmiUtil().sendData(woyouService, ByteHelper().byte_output(outData))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        ToastUtils.show(e.toString())
                                    }
                                } else if (type == 2) {
                                    // Type 2 dispatches on the saved type again: B uses the RT SDK
                                    // printer, while C and F write raw bytes over a portable SPP
                                    // connection.
                                    if ("B" == SpUtils.getString("sp_printer_type")) {
                                        //蓝牙打印机
                                        if (btAdapter != null) {
                                            // A present but disabled adapter stops printing and
                                            // opens the settings screen.
                                            if (!btAdapter!!.isEnabled) {
                                                ToastUtils.show("\u8bf7\u8fde\u63a5\u84dd\u7259\uff01")
                                                PrintfSettingActivity.Companion.startActivity(context)
                                                return
                                            }
                                        }

                                        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                                            ToastUtils.show("\u8bf7\u9009\u62e9\u6253\u5370\u673a")
                                            PrintfSettingActivity.Companion.startActivity(context)
                                            return
                                        }
                                        // BluetoothUtil picks the device to use; if none is found
                                        // the user is sent to settings to pair again.
                                        bluetoothDevice = BluetoothUtil.getDevice(btAdapter)
                                        if (bluetoothDevice == null) {
                                            ToastUtils.show("\u91cd\u65b0\u5339\u914d\u84dd\u7259!")
                                            PrintfSettingActivity.Companion.startActivity(context)
                                            return
                                        }
                                        // This is the printer held by SaasSalesApp, not the
                                        // PrintRTTwoHelper.rtPrinter used by the connect threads.
                                        val printer = SaasSalesApp.Companion.rtPrinter
                                        // When connected, PrintRTHelper prints the order directly;
                                        // for any other state this call only connects to
                                        // bluetoothDevice and does not print.
                                        if (ConnectStateEnum.Connected == printer.getConnectState()) {
                                            PrintRTHelper.getInstance().printSellReturnOrder(context, salesOrderReturn as SalesOrderReturn)
                                        } else {
                                            try {
                                                // UnsupportedEncodingException is caught before
                                                // Exception so it gets its own message; any other
                                                // failure also opens PrintfSettingActivity.
                                                PrintRTHelper.getInstance().connect(context, bluetoothDevice)
                                            } catch (e: UnsupportedEncodingException) {
                                                e.printStackTrace()
                                                ToastUtils.show("\u7f16\u7801\u9519\u8bef\uff01")
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                ToastUtils.show("\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5\uff01")
                                                val intent = Intent(context, PrintfSettingActivity::class.java)
                                                context?.startActivity(intent)
                                            }
                                        }
                                    } else if ("C" == SpUtils.getString("sp_printer_type") || "F" == SpUtils.getString("sp_printer_type")) {
                                        //蓝牙打印机
                                        val btAdapter = BluetoothUtil.getBTAdapter()
                                        // This local adapter from BluetoothUtil shadows the field,
                                        // so the field's enabled state is not checked for C and F.
                                        if (btAdapter == null) {
                                            ToastUtils.show("\u8bf7\u6253\u5f00\u84dd\u7259!")
                                            return
                                        }
                                        val bluetoothDevice = BluetoothUtil.getDevice(btAdapter)
                                        if (bluetoothDevice == null) {
                                            ToastUtils.show("\u6ca1\u627e\u5230\u84dd\u7259!")
                                            return
                                        }
                                        try {
                                            val printData = ArrayList<Byte>()
                                            // C renders with YBXPrintfHelper and F with
                                            // SMPrintfHelper, the same renderer as the Sunmi path;
                                            // both fill the same byte list.
                                            if ("C" == SpUtils.getString("sp_printer_type")) {
                                                val byteData = YBXPrintfHelper.printSellReturnOrder(salesOrderReturn as SalesOrderReturn?)
                                                for (b in byteData) {
                                                    printData.add(b)
                                                }
                                            } else if ("F" == SpUtils.getString("sp_printer_type")) {
                                                val byteData = SMPrintfHelper.printSellReturnOrder(salesOrderReturn as SalesOrderReturn?)
                                                for (b in byteData) {
                                                    printData.add(b)
                                                }
                                            }
                                            // The port is opened by the device's address; on
                                            // failure PortablePrintUtil.ErrorMessage is shown and
                                            // nothing is written.
                                            if (PortablePrintUtil.OpenPrinter(bluetoothDevice.address).not()) {
                                                ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                                                return
                                            }
                                            ToastUtils.showShort("\u6253\u5370\u4e2d\uff0c\u8bf7\u7a0d\u540e...")
                                            // Bytes are written one at a time and the port is
                                            // closed afterwards; an exception while rendering,
                                            // opening or writing is shown as a toast.
                                            for (b in printData) {
                                                PortablePrintUtil.SPPWrite(b)
                                            }
                                            PortablePrintUtil.SPPClose()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            ToastUtils.show(e.toString())
                                        }
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Returns the last text from a successful type 3 fetch; the fetch is asynchronous, so a call
     * right after judgeConnection may still see the earlier value.
     */
    fun getJoLiMartStr(): String {
        return printText
    }

}
