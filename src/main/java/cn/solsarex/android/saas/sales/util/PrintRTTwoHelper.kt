/*
 * Builds receipt-printer command streams for several business documents and sends them to one
 * shared printer object, which can first be connected over Bluetooth or Wi-Fi. Every connect
 * overload and every print method copies SaasSalesApp.rtPrinter into the companion's rtPrinter
 * while it is still null, so the first such call fixes the printer instance that all later calls
 * use. Connecting sets the printer's interface from a Bluetooth or Wi-Fi factory and then connects
 * on a background thread, so a print can start while the connection is still in progress. Each
 * print method builds one ESC command object from a header, common settings, styled text lines,
 * dotted separators and a footer, and ends it with a cut command. It then checks connectState to
 * decide whether to send the bytes or to show a message and open the print settings screen.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.solsarex.android.saas.sales.entity.lujia.OrderData
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.util.pritf.PrintUtils
import cn.solsarex.android.saas.sales.util.rt.TimeRecordUtils

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean
import com.rt.printerlibrary.bean.WiFiConfigBean
import com.rt.printerlibrary.cmd.EscFactory
import com.rt.printerlibrary.enumerate.ConnectStateEnum
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum
import com.rt.printerlibrary.enumerate.SettingEnum
import com.rt.printerlibrary.factory.connect.BluetoothFactory
import com.rt.printerlibrary.factory.connect.WiFiFactory
import com.rt.printerlibrary.printer.UniversalPrinter
import com.rt.printerlibrary.setting.CommonSetting
import com.rt.printerlibrary.setting.TextSetting

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The constructor is private, so instances come only from getInstance. All connection and print
 * state lives in the companion's rtPrinter, not in the instance.
 */
class PrintRTTwoHelper private constructor() {

    companion object {
        /**
         * Holds the single instance that getInstance creates lazily on its first call and returns
         * on every later call.
         */
        private var helper: PrintRTTwoHelper? = null
        /**
         * The printer shared by every connect and print call. It stays null until the first of
         * those calls copies SaasSalesApp.rtPrinter into it. It is public, so other code can read
         * or replace it.
         */
        var rtPrinter: UniversalPrinter? = null


        /**
         * Creates the instance when helper is null and returns the stored one after that. The
         * check and the assignment are not synchronized.
         */
        fun getInstance(): PrintRTTwoHelper {
            if (helper == null) {
                helper = PrintRTTwoHelper()
            }
            return helper as PrintRTTwoHelper
        }

    }

    private var application: SaasSalesApp? = null

    /**
     * Bluetooth overload that starts a connection to the given device. The mDevice argument is
     * never read here.
     */
    fun connect(context: Context, device: BluetoothDevice, mDevice: Int) {

        // Copies the application-level printer only once. After rtPrinter is set, later calls keep
        // using that object, even if SaasSalesApp.rtPrinter changes. The cast requires the context
        // to be an Activity whose application is a SaasSalesApp; any other context throws
        // ClassCastException.
        if (rtPrinter == null) {
            application = (context as Activity).application as SaasSalesApp
            rtPrinter = SaasSalesApp.rtPrinter
        }
        // Records the wall-clock time just before the connection is started, so the connect timing
        // can be measured.
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis())
        connectBluetooth(BluetoothEdrConfigBean(device))
    }

    /**
     * Wi-Fi overload. strPort is parsed with toInt, so an empty or non-numeric port throws
     * NumberFormatException before any connection attempt is made.
     */
    fun connect(context: Context, ip: String, strPort: String) {
        if (rtPrinter == null) {
            application = (context as Activity).application as SaasSalesApp
            rtPrinter = SaasSalesApp.rtPrinter
        }
        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis())
        connectWifi(WiFiConfigBean(ip, strPort.toInt()))
    }

    /**
     * Same connect path as the first overload, except that a null device does not connect
     * anything. It opens PrintfSettingActivity instead, so the user can pick a printer.
     */
    fun connect(context: Context, device: BluetoothDevice?) {
        if (rtPrinter == null) {
            application = (context as Activity).application as SaasSalesApp
            rtPrinter = SaasSalesApp.rtPrinter
        }

        TimeRecordUtils.record("RT连接start：", System.currentTimeMillis())

        if (device != null) {
            connectBluetooth(BluetoothEdrConfigBean(device))
        } else {
            // The context is cast to Activity again here. Together with the cast in the
            // null-printer branch, this means callers must pass an Activity.
            context.startActivity(Intent(context as Activity, PrintfSettingActivity::class.java))
        }
    }

    //连接一个蓝牙打印机
    private fun connectBluetooth(bluetoothEdrConfigBean: BluetoothEdrConfigBean) {
        // Builds a Bluetooth printer interface from BluetoothFactory, attaches the config to it,
        // installs it on the shared printer and then connects in the background.
        val factory = BluetoothFactory()                                   //创建工厂类
        val pi = factory.create()                                          //初始化产品对象
        pi.setConfigObject(bluetoothEdrConfigBean)                          //打印机连接必要的配置文件
        // The interface has to be installed on rtPrinter before connect is called, because connect
        // works through whatever interface the printer holds. If rtPrinter is null, the safe call
        // skips this step and the thread below does nothing.
        rtPrinter?.printerInterface = pi                                //初始化设置工厂产品
        // connect runs on its own thread, so the caller returns at once. The result shows up only
        // later through rtPrinter.connectState, which the print methods read.
        val connectThread = object : Thread() {
            override fun run() {
                try {
                    rtPrinter?.connect(bluetoothEdrConfigBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        connectThread.start()//使用连接线程
    }

    //连接一个Wi-Fi打印机
    private fun connectWifi(wiFiConfigBean: WiFiConfigBean) {
        // Wi-Fi version of connectBluetooth. It has the same order of steps (interface first, then
        // connect) and the same background thread with printed-only failures.
        val factory = WiFiFactory()
        val pi = factory.create()
        pi.setConfigObject(wiFiConfigBean)
        rtPrinter?.printerInterface = pi
        val connectThread = object : Thread() {
            override fun run() {
                try {
                    rtPrinter?.connect(wiFiConfigBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        connectThread.start()
    }


    /**
     * 商城订单详情单
     */

    fun printMallOrderDetail(context: Context, detail: OrderData) {
        // Prints a mall order: a centered title with the company name, then customer, date, one
        // block per product, total, optional coupon, optional gift items, remark, delivery or
        // receiver details, footer and cut.
        if (rtPrinter == null) {
            application = (context as Activity).application as SaasSalesApp
            rtPrinter = SaasSalesApp.rtPrinter
        }
        // PrintUtils supplies the dotted separator and the two-column line layouts (appendAverage,
        // appendAverageLager) used in this document.
        val printUtils = PrintUtils()
        val cmdFactory = EscFactory()
        val cmd = cmdFactory.create()
        cmd.append(cmd.headerCmd)

        // chartsetName is set before any getTextCmd call, so every text command built below is
        // encoded as GBK, which covers the Chinese labels.
        cmd.chartsetName = "GBK"

        val commonSetting = CommonSetting()    //     init CommonSetting
        cmd.append(cmd.getCommonSettingCmd(commonSetting))//init common setting page
        // One TextSetting object is reused for every line. getTextCmd reads its current fields, so
        // each block sets align, bold and the double-size flags again; a block that skipped this
        // would inherit the previous block's style. In this file align 1 is used for titles and
        // align 2 for subtotals and totals.
        val textSetting = TextSetting() //这个类是用来设置文本的。。打印机可以支持的文本设置非常多，能想到的设置基本都有
        textSetting.escFontType = ESCFontTypeEnum.FONT_B_9x24
        textSetting.align = 1
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable

        // The title is double height and double width. Two line feeds follow it to separate it
        // from the body.
        var describe = String.format("%s商城订单", detail.company_name)
        cmd.append(cmd.getTextCmd(textSetting, describe)) //生成解析一个文本cmd
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)


        textSetting.align = 0
        var sb = StringBuilder("客户：")
        sb.append(detail.custom_name)
        // The nested custom_data name is added in full-width parentheses only when it is non-null
        // and non-empty; otherwise the line is just the label and custom_name.
        if (!detail.custom_data?.name.isNullOrEmpty()) {
            sb.append("（")
            sb.append(detail.custom_data?.name)
            sb.append("）")
        }
        cmd.append(cmd.getTextCmd(textSetting, sb.toString())) //生成解析一个文本cmd
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable
        var orderTdateStr = String.format("日期：%s", detail.order_tdate)
        cmd.append(cmd.getTextCmd(textSetting, orderTdateStr))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))

        // A null product_list prints no product blocks. Numbering starts at 1, so index 0 gives
        // the prefix "1.".
        detail.product_list?.forEachIndexed { index, product ->
            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Enable
            textSetting.doubleWidth = SettingEnum.Enable
            var productName = String.format("%s.%s", index + 1, product.product_name)
            cmd.append(cmd.getTextCmd(textSetting, productName))
            cmd.append(cmd.lfcrCmd)

            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable
            var num: String = ""
            var weight: String = ""

            // ifFixed picks the quantity format. Calibrated items show both package count and
            // weight. Fixed and fixed multi-unit items show a count and "-" for weight. Bulk items
            // show "-" for count and a weight. If no predicate matches, num and weight stay empty
            // and only the labels are printed.
            when {
                TransformUtil.isCalibration(product.ifFixed) -> {
                    num = product.packageValue + "件"
                    weight = NumberUtils.toStringDecimal(product.weight) + "斤"
                }
                TransformUtil.isFixed(product.ifFixed) -> {
                    num = product.packageValue + "件"
                    weight ="-"
                }
                TransformUtil.isBulk(product.ifFixed) -> {
                    num = "-"
                    weight = NumberUtils.toStringDecimal(product.weight) + "斤"
                }
                TransformUtil.isFixedMultiUnit(product.ifFixed) -> {
                    num = product.packageValue + "件"
                    weight ="-"
                }
            }
           // Quantity and weight are laid out as two columns on one line by appendAverage. The
           // unit price follows as its own text command.
           var numStr = "数量:"+num
           var weightStr ="重量:"+weight
            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(numStr, weightStr)))
            var priceStr = String.format("单价:%s",product.price_text)
            cmd.append(cmd.getTextCmd(textSetting, priceStr))
            cmd.append(cmd.lfcrCmd)

            // The subtotal is right-aligned and double size so it stands out under each product.
            textSetting.align = 2
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Enable
            textSetting.doubleWidth = SettingEnum.Enable
            var amountStr = String.format("小计:%s元",product.amount)
            cmd.append(cmd.getTextCmd(textSetting,amountStr))
            cmd.append(cmd.lfcrCmd)

        }

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable
      // appendAverageLager lays out the label and total_amount as a pair, sized for the
      // double-width style set just above.
      var countAmountStr = printUtils.appendAverageLager("合计:", NumberUtils.toStringDecimal(detail.total_amount) + "元")

        cmd.append(cmd.getTextCmd(textSetting, countAmountStr))

        // The coupon line appears only when coupon_amount converts to a nonzero double; a zero or
        // unparsable amount prints nothing here.
        if (NumberUtils.toDouble(detail.coupon_amount) != 0.0) {
            textSetting.align = 2
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable
            var coupon_amountStr = String.format("（优惠:%s元）",NumberUtils.toStringDecimal(detail.coupon_amount))
            cmd.append(cmd.getTextCmd(textSetting, coupon_amountStr))
            cmd.append(cmd.lfcrCmd)
        }

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable

        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))

        //            赠送商品
        if (detail.give_product_list != null && detail.give_product_list!!.isNotEmpty()) {

            cmd.append(cmd.getTextCmd(textSetting, "赠送商品"))
            cmd.append(cmd.lfcrCmd)
            detail.give_product_list?.forEachIndexed { index, product ->
                textSetting.align = 0
                textSetting.bold =SettingEnum.Disable
                        textSetting.doubleHeight =SettingEnum.Enable
                        textSetting.doubleWidth =SettingEnum.Enable
                var productName = String.format("%s.%s", index + 1, product.product_name)
                cmd.append(cmd.getTextCmd(textSetting, productName))
                cmd.append(cmd.lfcrCmd)

                textSetting.align = 0
                textSetting.bold =SettingEnum.Disable
                        textSetting.doubleHeight = SettingEnum.Disable
                textSetting.doubleWidth = SettingEnum.Disable

                var num: String = ""
                var weight: String = ""
                when {
                    // Same ifFixed classification as the main product loop, so gifts and sold
                    // items show quantities in the same format.
                    TransformUtil.isCalibration(product.ifFixed) -> {
                        num = product.packageValue + "件"
                        weight = NumberUtils.toStringDecimal(product.weight) + "斤"
                    }
                    TransformUtil.isFixed(product.ifFixed) -> {
                        num = product.packageValue + "件"
                        weight ="-"
                    }
                    TransformUtil.isBulk(product.ifFixed) -> {
                        num = "-"
                        weight = NumberUtils.toStringDecimal(product.weight) + "斤"
                    }
                    TransformUtil.isFixedMultiUnit(product.ifFixed) -> {
                        num = product.packageValue + "件"
                        weight ="-"
                    }
                }
                var numStr = "数量:"+num
                var weightStr ="重量:"+weight
                cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(numStr, weightStr)))
            }
            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable
            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))

        }


        // The remark is printed as given, so a null remark appears as the text "null" after the
        // label.
        var remark = String.format("备注:%s", detail.remark)
        cmd.append(cmd.getTextCmd(textSetting, remark))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        // order_type "1" adds the delivery address only when receipt_address is non-empty. Type
        // "2" always adds the receiver's name, phone and address. Any other type adds neither.
        if (detail.order_type == "1" && !detail.receipt_address.isNullOrEmpty()) {
            var address = String.format("送货地址:%s", detail.receipt_address)
            cmd.append(cmd.getTextCmd(textSetting, address))
            cmd.append(cmd.lfcrCmd)
            cmd.append(cmd.lfcrCmd)
        } else if (detail.order_type == "2") {

            //            收货人： 收货人手机： 收货地址：
            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("收货人:" + detail.received_user_name, "收货手机:" + detail.received_user_phone)))
            var address = String.format("收货地址:%s", detail.received_address_detail)
            cmd.append(cmd.getTextCmd(textSetting, address))
            cmd.append(cmd.lfcrCmd)
            cmd.append(cmd.lfcrCmd)

        }
        var technical_support = String.format("技术支持: %s", "示例科技")
        var callPhone = String.format("  服务热线: %s", "400-000-0000")
        cmd.append(cmd.getTextCmd(textSetting, technical_support + callPhone))

        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)

        cmd.append(cmd.allCutCmd)
        // The whole receipt is built before the state check, so the check only decides whether it
        // is sent. Connecting and Connected both hand the bytes to writeMsgAsync, so a print
        // issued while a background connect is running is still passed to the printer. NoConnect
        // shows a message and opens the settings screen. A null rtPrinter makes the subject null,
        // which matches else, so nothing is sent and no message is shown.
        when (rtPrinter?.connectState) {
            ConnectStateEnum.NoConnect -> {
                ToastUtils.show("蓝牙已断开，请重新连接...")
                PrintfSettingActivity.startActivity(context)
            }

            ConnectStateEnum.Connecting -> {
                rtPrinter?.writeMsgAsync(cmd.appendCmds)
            }
            ConnectStateEnum.Connected -> {
                rtPrinter?.writeMsgAsync(cmd.appendCmds)
            }
            else -> Unit
        }

    }

    /**
     * Prints a delivery note. What it shows for each product and in the totals depends on
     * detail.state: states "0"–"2" use ordered values, "4" adds outbound values, and every other
     * state adds received values.
     */
    fun printDeliveryDetail(context: Context, detail: DeliveryDetailEntity) {
        if (rtPrinter == null) {
            application = (context as Activity).application as SaasSalesApp
            rtPrinter = SaasSalesApp.rtPrinter
        }
        val utils = PrintUtils()
        val cmdFactory = EscFactory()
        val cmd = cmdFactory.create()
        cmd.append(cmd.headerCmd)
        cmd.chartsetName = "GBK"
        val commonSetting = CommonSetting() // init CommonSetting
        cmd.append(cmd.getCommonSettingCmd(commonSetting)) // init common setting page
        val textSetting = TextSetting()
        textSetting.escFontType = ESCFontTypeEnum.FONT_B_9x24
        textSetting.align = 1
        textSetting.bold = SettingEnum.Enable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable

        // The title takes the company name from saved preferences under "sp_company_name", unlike
        // printMallOrderDetail, which reads it from the order.
        var describe = String.format("%s配送单", SpUtils.getString("sp_company_name"))
        cmd.append(cmd.getTextCmd(textSetting, describe)) // 生成解析一个文本cmd
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable

        val custom = String.format("客户:%s", detail.custom_name)
        cmd.append(cmd.getTextCmd(textSetting, custom))
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable
        cmd.append(cmd.getTextCmd(textSetting, String.format("交货日期:%s", detail.delivery_tdate)))
        cmd.append(cmd.lfcrCmd)

        // Joins consignee and phone with one space only when both are non-empty. If both are
        // empty, the label prints with nothing after it.
        val builder = StringBuilder()
        if (!detail.consignee.isNullOrEmpty()) {
            builder.append(detail.consignee)
        }
        if (!detail.phone.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append(" ")
            }
            builder.append(detail.phone)
        }

        cmd.append(cmd.getTextCmd(textSetting, String.format("联系人:%s", builder)))
        cmd.append(cmd.lfcrCmd)

        cmd.append(cmd.getTextCmd(textSetting, String.format("收货地址:%s", detail.address)))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.getTextCmd(textSetting, utils.appendDottedLine()))

        //商品
        val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
        // A null products list prints no product blocks, but the totals section below is still
        // printed.
        detail.products?.forEachIndexed { index, product ->
            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Enable
            textSetting.doubleWidth = SettingEnum.Enable
            // Items with is_gift "1" get a "(赠)" prefix before the name.
            var producTitle = if (product?.is_gift == "1") {
                "(赠)" + product?.define_name
            } else {
                product?.define_name
            }
            var productName = String.format("%s.%s", index + 1, producTitle)
            cmd.append(cmd.getTextCmd(textSetting, productName))
            cmd.append(cmd.lfcrCmd)

            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable

            // Three quantity strings are built per product, ordered, outbound and received, but
            // only the ones the state branch below needs are printed. unit is the unit shown after
            // "元/" in the price column.
            val orderValue = StringBuilder()
            val outValue = StringBuilder()
            val receiveValue = StringBuilder()
            var unit: String? = ""
            // The branches are tested in order, so an ifFixed value that several predicates accept
            // takes the first match. Multi-unit and bulk items use unit_name for all three
            // quantities, while fixed and other items use package_unit_name for the count.
            when {
                TransformUtil.isFixedMultiUnit(product?.ifFixed) -> {
                    orderValue.append(NumberUtils.toStringDecimal(product?.packageValue)).append(product?.unit_name)
                    outValue.append(NumberUtils.toStringDecimal(product?.out_package)).append(product?.unit_name)
                    receiveValue.append(NumberUtils.toStringDecimal(product?.received_package)).append(product?.unit_name)
                    unit = product?.unit_name
                }
                TransformUtil.isBulk(product?.ifFixed) -> {
                    orderValue.append(NumberUtils.toStringDecimal(product?.weight)).append(product?.unit_name)
                    outValue.append(NumberUtils.toStringDecimal(product?.out_weight)).append(product?.unit_name)
                    receiveValue.append(NumberUtils.toStringDecimal(product?.received_weight)).append(product?.unit_name)
                    unit = product?.unit_name

                }
                // Weight is added after the package count for ordered and outbound quantities only
                // when the fixed-weight setting is on. The received quantity always shows count
                // "/" weight.
                TransformUtil.isFixed(product?.ifFixed) -> {
                    orderValue.append(NumberUtils.toStringDecimal(product?.packageValue)).append(product?.package_unit_name)
                    if (isOpenFixedWeight) {
                        orderValue.append("/").append(NumberUtils.toStringDecimal(product?.weight)).append(SystemSettingsUtils.getWeightUnit())
                    }
                    outValue.append(NumberUtils.toStringDecimal(product?.out_package)).append(product?.package_unit_name)
                    if (isOpenFixedWeight) {
                        outValue.append("/").append(NumberUtils.toStringDecimal(product?.out_weight)).append(SystemSettingsUtils.getWeightUnit())
                    }

                    // The received weight unit comes from received_price_unit: "2" gives 公斤, "1"
                    // gives 斤, and anything else, including null, falls back to the system weight
                    // unit.
                    unit = if (product?.received_price_unit == "2") {
                                "公斤"
                            } else if (product?.received_price_unit == "1") {
                                "斤"
                            } else {
                                SystemSettingsUtils.getWeightUnit()
                            }
                    receiveValue.append(NumberUtils.toStringDecimal(product?.received_package)).append(product?.package_unit_name).append("/").append(NumberUtils.toStringDecimal(product?.received_weight)).append(unit)
                    // After the received string is built, unit is reused for the price column. In
                    // state "5", received_price_unit "0" prices per package and any other value
                    // keeps the weight unit chosen above. In every other state the price is per
                    // package unit.
                    unit = if (detail.state == "5") {
                                if (product?.received_price_unit == "0") {
                                    product.package_unit_name
                                } else {
                                    unit
                                }
                            } else {
                                product.package_unit_name
                            }
                }
                else -> {
                    // Items that match no predicate always show count "/" weight, with unit_name
                    // after the weight. The price is per unit_name.
                    orderValue.append(NumberUtils.toStringDecimal(product?.packageValue)).append(product?.package_unit_name).append("/").append(NumberUtils.toStringDecimal(product?.weight)).append(product?.unit_name)
                    outValue.append(NumberUtils.toStringDecimal(product?.out_package)).append(product?.package_unit_name).append("/").append(NumberUtils.toStringDecimal(product?.out_weight)).append(product?.unit_name)
                    receiveValue.append(NumberUtils.toStringDecimal(product?.received_package)).append(product?.package_unit_name).append("/").append(NumberUtils.toStringDecimal(product?.received_weight)).append(product?.unit_name)
                    unit = product?.unit_name

                }

            }

            // States "0", "1" and "2" show only the ordered quantity with before_price and
            // before_amount. A gift shows just its ordered quantity, with no price or subtotal.
            if (detail.state == "0" || detail.state == "1" || detail.state == "2") {
                textSetting.align = 0
                if (product?.is_gift == "1") {
                    cmd.append(cmd.getTextCmd(textSetting, String.format("赠送数量:%s", orderValue)))
                    cmd.append(cmd.lfcrCmd)

                } else {
                    var orderCount = String.format("订货数量:%s", orderValue)
                    cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage(orderCount, "单价:" + NumberUtils.toStringDecimal(product?.before_price) + "元/" + unit)))
                    textSetting.align = 2
                    cmd.append(cmd.getTextCmd(textSetting, String.format("小计:%s元", NumberUtils.toStringDecimal(product?.before_amount))))
                    cmd.append(cmd.lfcrCmd)
                }
            } else if (detail.state == "4" ) {
                // State "4" shows the ordered line, then outbound quantity with the before price.
                // Gifts show only their outbound quantity.
                textSetting.align = 0
                if (product?.is_gift == "1") {
                    cmd.append(cmd.getTextCmd(textSetting, String.format("赠送数量:%s", outValue)))
                    cmd.append(cmd.lfcrCmd)

                } else {
                    cmd.append(cmd.getTextCmd(textSetting, String.format("订货数量:%s", orderValue)))
                    cmd.append(cmd.lfcrCmd)
                    cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage("出库数量:%s".format(outValue), "单价:" + NumberUtils.toStringDecimal(product?.before_price) + "元/" + unit)))
                    textSetting.align = 2
                    cmd.append(cmd.getTextCmd(textSetting, String.format("小计:%s元", NumberUtils.toStringDecimal(product?.before_amount))))
                    cmd.append(cmd.lfcrCmd)

                }
            } else {
                // Every remaining state shows ordered, outbound and received quantities and prices
                // the item with price and amount rather than the before values. Gifts show only
                // the received quantity.
                textSetting.align = 0
                if (product?.is_gift == "1") {
                    cmd.append(cmd.getTextCmd(textSetting, String.format("赠送数量:%s", receiveValue)))
                    cmd.append(cmd.lfcrCmd)
                } else {
                    cmd.append(cmd.getTextCmd(textSetting, String.format("订货数量:%s", orderValue)))
                    cmd.append(cmd.lfcrCmd)
                    cmd.append(cmd.getTextCmd(textSetting, String.format("出库数量:%s", outValue)))
                    cmd.append(cmd.lfcrCmd)
                    cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage("收货数量:%s".format(receiveValue), "单价:" + NumberUtils.toStringDecimal(product?.price) + "元/" + unit)))
                    textSetting.align = 2
                    cmd.append(cmd.getTextCmd(textSetting, String.format("小计:%s元", NumberUtils.toStringDecimal(product?.amount))))
                    cmd.append(cmd.lfcrCmd)
                }

            }

            // A dotted separator closes every product block, whichever state branch ran.
            cmd.append(cmd.getTextCmd(textSetting, utils.appendDottedLine()))
        }

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable

        // The totals use the same state split as the product lines. The package part and the
        // weight part are each added only when nonzero, joined by "/" when both exist. For
        // example, three packages and zero weight print just the package count with 件 and no
        // slash.
        cmd.append(cmd.getTextCmd(textSetting, "商品合计"))
        cmd.append(cmd.lfcrCmd)

        val weightStr = StringBuilder()
        val amountStr = StringBuilder()
        if (detail.state == "0" || detail.state == "1" || detail.state == "2") {
            if (NumberUtils.toDouble(detail.total_package) != 0.0) {
                weightStr.append(NumberUtils.toStringDecimal(detail.total_package)).append("件")
            }
            if (NumberUtils.toDouble(detail.total_weight) != 0.0) {
                if (weightStr.isNotEmpty()) {
                    weightStr.append("/")
                }
                weightStr.append(NumberUtils.toStringDecimal(detail.total_weight)).append(SystemSettingsUtils.getWeightUnit())
            }
            amountStr.append(NumberUtils.toStringDecimal(detail.total_amount)).append("元")
        } else if (detail.state == "4" ) {
            if (NumberUtils.toDouble(detail.total_out_package) != 0.0) {
                weightStr.append(NumberUtils.toStringDecimal(detail.total_out_package)).append("件")
            }
            if (NumberUtils.toDouble(detail.total_out_weight) != 0.0) {
                if (weightStr.isNotEmpty()) {
                    weightStr.append("/")
                }
                weightStr.append(NumberUtils.toStringDecimal(detail.total_out_weight)).append(SystemSettingsUtils.getWeightUnit())
            }
            amountStr.append(NumberUtils.toStringDecimal(detail.total_out_amount)).append("元")
        } else {
            if (NumberUtils.toDouble(detail.total_received_package) != 0.0) {
                weightStr.append(NumberUtils.toStringDecimal(detail.total_received_package)).append("件")
            }
            if (NumberUtils.toDouble(detail.total_received_weight) != 0.0) {
                if (weightStr.isNotEmpty()) {
                    weightStr.append("/")
                }
                weightStr.append(NumberUtils.toStringDecimal(detail.total_received_weight)).append(SystemSettingsUtils.getWeightUnit())
            }
            amountStr.append(NumberUtils.toStringDecimal(detail.total_out_amount)).append("元")
        }


        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable
        // The quantity total and the amount total are printed as two double-size columns on one
        // line.
        cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage(weightStr.toString(), amountStr.toString())))

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable
        cmd.append(cmd.getTextCmd(textSetting, utils.appendDottedLine()))

        cmd.append(cmd.getTextCmd(textSetting,
                String.format("备注:%s", detail.note.toTransform())))
        cmd.append(cmd.lfcrCmd)

        // Salesman, order number and order date are printed without null handling, so a null field
        // appears as the text "null".
        cmd.append(cmd.getTextCmd(textSetting, "业务员:%s".format(detail.salesman_name)))
        cmd.append(cmd.lfcrCmd)

        cmd.append(cmd.getTextCmd(textSetting, "订单号:%s".format(detail.order_no)))
        cmd.append(cmd.lfcrCmd)

        cmd.append(cmd.getTextCmd(textSetting, "下单日期:%s".format(detail.tdate)))
        cmd.append(cmd.lfcrCmd)

        cmd.append(cmd.getTextCmd(textSetting, utils.appendDottedLine()))

        val technical_support = String.format("技术支持: %s", "示例科技")
        val callPhone = String.format("  服务热线: %s", "400-000-0000")
        cmd.append(cmd.getTextCmd(textSetting, technical_support + callPhone))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)

        // Five line feeds are added before the full cut, so the cut comes after that blank space
        // rather than right under the last text.
        cmd.append(cmd.allCutCmd)

        // Same send-or-redirect decision as printMallOrderDetail: both connecting and connected
        // states send the bytes.
        when (rtPrinter?.connectState) {
            ConnectStateEnum.NoConnect -> {
                ToastUtils.show("蓝牙已断开，请重新连接...")
                PrintfSettingActivity.startActivity(context)
            }
            ConnectStateEnum.Connecting -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
            ConnectStateEnum.Connected -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
            else -> Unit
        }

    }

    /**
     * 其它出入库
     */
    fun printAdjustDetail(context: Context, isIn: Boolean, detail: AdjustDetail) {
        // Prints an "other inbound or outbound" stock document. isIn picks the title wording, the
        // party label, how multi-unit quantities are totalled and whether owner names appear.
        if (rtPrinter == null) {
            application = (context as Activity).application as SaasSalesApp
            rtPrinter = SaasSalesApp.rtPrinter
        }
        val printUtils = PrintUtils()
        val cmdFactory = EscFactory()
        val cmd = cmdFactory.create()
        cmd.append(cmd.headerCmd)
        cmd.chartsetName = "GBK"
        val commonSetting = CommonSetting() // init CommonSetting
        cmd.append(cmd.getCommonSettingCmd(commonSetting)) //init common setting page

        var textSetting = TextSetting()
        textSetting.escFontType = ESCFontTypeEnum.FONT_B_9x24
        textSetting.align = 1
        textSetting.bold = SettingEnum.Enable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable
        // The title ends in 入库单 when isIn is true and 出库单 otherwise.
        var describe = String.format("%s其它%s库单", SpUtils.getString("sp_company_name"), if (isIn) "入" else "出")
        cmd.append(cmd.getTextCmd(textSetting, describe)) // 生成解析一个文本cmd
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable
        // The header fields are two columns per line, with no explicit line feed after them; the
        // layout relies on appendAverage's own line ending.
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("业务日期：${detail.tdate}", "业务类型：${detail.type_name}")))
        // The party is labelled 货主 for any inbound document and for outbound ones whose
        // deal_user_type is not "2". Only outbound documents with type "2" are labelled 客户.
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("${if (isIn || (!isIn && detail.deal_user_type != "2")) "货主" else "客户"}：${detail.deal_user_name}", "仓库：${detail.warehouse_name}")))
        cmd.append(cmd.getTextCmd(textSetting, "备注:%s".format(detail.note.toTransform())))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("商品", "数量")))

        // Running totals across all products. They are printed on one right-aligned line after the
        // loop.
        var weightTotal = 0.0
        var packageTotal = 0.0

        detail.products?.forEachIndexed { index, goodsItem ->
            var productName = String.format("%s、%s", index + 1, goodsItem.name)
            var quantityStr: String = ""
            when {
                // Multi-unit items print their packageValue with 件 when inbound, or with the
                // item's unit_name when outbound. Inbound adds the raw packageValue to
                // packageTotal. Outbound looks up the entry in unit_list whose unit_id matches and
                // adds the result of NumberUtils.div on packageValue and that entry's
                // relation_master.
                TransformUtil.isFixedMultiUnit(goodsItem.ifFixed) -> {
                    quantityStr = NumberUtils.toStringDecimal(goodsItem.packageValue) + if (isIn) "件" else goodsItem.unit_name
                    if (isIn) {
                        packageTotal += NumberUtils.toDouble(goodsItem.packageValue)
                    } else {
                        goodsItem.unit_list?.forEach {
                            if (it.unit_id == goodsItem.unit_id) {
                                // Only list entries with a matching unit_id add anything. A null
                                // unit_list or no match leaves packageTotal unchanged for this
                                // item, and duplicate matches each add again.
                                packageTotal += NumberUtils.div(*arrayOf(NumberUtils.toDouble(goodsItem.packageValue), NumberUtils.toDouble(it.relation_master)))
                            }
                        }
                    }
                }
                // Bulk items print their weight converted by UnitUtils.getWeightWithUnit with the
                // system weight unit. The raw weight, not the converted one, is added to
                // weightTotal.
                TransformUtil.isBulk(goodsItem.ifFixed) -> {
                    quantityStr = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(goodsItem.weight))) + SystemSettingsUtils.getWeightUnit()
                    weightTotal += NumberUtils.toDouble(goodsItem.weight)
                }
                // Fixed items always count packages. Weight is shown and totalled only while the
                // fixed-weight setting is on, so turning it off drops weight from both the line
                // and the total.
                TransformUtil.isFixed(goodsItem.ifFixed) -> {
                    quantityStr = NumberUtils.toStringDecimal(goodsItem.packageValue) + goodsItem.package_unit_name + if (SystemSettingsUtils.isOpenFixedWeight()) (NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(goodsItem.weight))) + SystemSettingsUtils.getWeightUnit()) else ""
                    packageTotal += NumberUtils.toDouble(goodsItem.packageValue)
                    if (SystemSettingsUtils.isOpenFixedWeight()) {
                        weightTotal += NumberUtils.toDouble(goodsItem.weight)
                    }
                }
                else -> {
                    // Items that match no predicate always show and total both packages and
                    // weight.
                    quantityStr = NumberUtils.toStringDecimal(goodsItem.packageValue) + goodsItem.package_unit_name + (NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(goodsItem.weight))) + SystemSettingsUtils.getWeightUnit())
                    packageTotal += NumberUtils.toDouble(goodsItem.packageValue)
                    weightTotal += NumberUtils.toDouble(goodsItem.weight)
                }
            }

            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(productName, quantityStr)))
            // A second line under the product. Agent items show the owner name (outbound only) and
            // the container number, separated by two spaces when both exist. Other items show the
            // batch number. The line is printed only if something was collected.
            val productExtStr = StringBuilder()
            if (goodsItem.isAgent) {
                if (!goodsItem.owner_name.isNullOrEmpty() && !isIn) {
                    productExtStr.append("   ${goodsItem.owner_name}")
                }
                if (productExtStr.isNotEmpty()) {
                    productExtStr.append("  ")
                }
                if (!goodsItem.container_no.isNullOrEmpty()) {
                    productExtStr.append(goodsItem.container_no)
                }
            } else {
                if (!goodsItem.batch_number.isNullOrEmpty()) {
                    productExtStr.append("   ${goodsItem.batch_number}")
                }
            }
            if (productExtStr.isNotEmpty()) {
                cmd.append(cmd.getTextCmd(textSetting, productExtStr.toString()))
                cmd.append(cmd.lfcrCmd)
            }
            // The board number gets its own line only when the board setting is on and the item
            // has a non-empty board number.
            if (SystemSettingsUtils.isOpenBoard() && !goodsItem.board_number.isNullOrEmpty()) {
                cmd.append(cmd.getTextCmd(textSetting, goodsItem.board_number))
                cmd.append(cmd.lfcrCmd)
            }

        }

        // The total is right-aligned. The package part and the weight part are each added only
        // when nonzero and are joined with no separator. When both are zero the line is just the
        // label.
        textSetting.align = 2
        var totalQuantityStr = StringBuilder()
        if (packageTotal != 0.0) {
            totalQuantityStr.append(NumberUtils.toStringDecimal(packageTotal)).append("件")
        }
        if (weightTotal != 0.0) {
            // Like the product lines, the printed weight total goes through
            // UnitUtils.getWeightWithUnit, while the sum itself was built from raw weights.
            totalQuantityStr.append(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(weightTotal)))).append(SystemSettingsUtils.getWeightUnit())
        }

        cmd.append(cmd.getTextCmd(textSetting, "合计：$totalQuantityStr"))
        cmd.append(cmd.lfcrCmd)
        textSetting.align = 0
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))
        // toTransform is applied to the salesman name but not to the creator name, so a null
        // creator prints as "null".
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("业务员：${detail.salesman_user_name.toTransform()}", "制单人：${detail.create_user_name}")))
        cmd.append(cmd.lfcrCmd)
        val technical_support = String.format("技术支持: %s", "示例科技")
        val callPhone = String.format("  服务热线: %s", "400-000-0000")
        cmd.append(cmd.getTextCmd(textSetting, technical_support + callPhone))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.allCutCmd)

        when (rtPrinter?.connectState) {
            ConnectStateEnum.NoConnect -> {
                ToastUtils.show("蓝牙已断开，请重新连接...")
                PrintfSettingActivity.startActivity(context)
            }
            ConnectStateEnum.Connecting -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
            ConnectStateEnum.Connected -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
            else -> Unit
        }
    }

    /**
     * 付款单
     */

    fun printPayOrderDetail(context: Context, isOwnerOrder: Boolean, detail: OwnerLogPayDetailEntity) {
        // Prints a payment document. The payee is labelled 货主 when isOwnerOrder is true and 供应商
        // otherwise. It then lists payment accounts, an optional discount, the total, and optional
        // prepayment and debt write-off sections.
        if (rtPrinter == null) {
            application = (context as Activity).application as SaasSalesApp
            rtPrinter = SaasSalesApp.rtPrinter
        }

        val printUtils = PrintUtils()
        val cmdFactory = EscFactory()
        val cmd = cmdFactory.create()
        cmd.append(cmd.headerCmd)
        cmd.chartsetName = "GBK"
        val commonSetting = CommonSetting() // init CommonSetting
        cmd.append(cmd.getCommonSettingCmd(commonSetting)) //init common setting page
        var textSetting = TextSetting()
        textSetting.escFontType = ESCFontTypeEnum.FONT_B_9x24
        textSetting.align = 1
        textSetting.bold = SettingEnum.Enable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable
        var describe = String.format("%s付款单", SpUtils.getString("sp_company_name"))
        cmd.append(cmd.getTextCmd(textSetting, describe))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable
        cmd.append(cmd.getTextCmd(textSetting, "${if (isOwnerOrder) "货主" else "供应商"}：${detail.deal_user_name}"))
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable
        // Date, order number, payer and shop are packed as two-column pairs by appendAverage.
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("日期：${detail.tdate}", "单号：${detail.order_no}")))
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("付款人：${detail.pay_user_name}", "门店：${detail.shop_name}")))
        cmd.append(cmd.getTextCmd(textSetting, "备注：${detail.note.toTransform()}"))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("账户", "付款金额")))

        // One row per payment account with its amount. A null pay_detail prints only the column
        // headers.
        detail.pay_detail?.forEach {
            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage(it.account_name, NumberUtils.toStringDecimal(it.amount) + "元")))
        }

        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))
        // The discount line is added only when discount_amount converts to a nonzero double.
        if (NumberUtils.toDouble(detail.discount_amount) != 0.0) {
            cmd.append(cmd.getTextCmd(textSetting, "优惠金额：${NumberUtils.toStringDecimal(detail.discount_amount)}元"))
            cmd.append(cmd.lfcrCmd)
        }

        textSetting.align = 2
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable
        cmd.append(cmd.getTextCmd(textSetting, "合计付款金额：${NumberUtils.toStringDecimal(detail.total_amount)}元"))
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable
        cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))

        // The prepayment section prints only for a non-empty prepare_pay_list. Each row uses
        // PrintUtils.append with the date and order number, separated by two spaces, against the
        // amount used.
        if (detail.prepare_pay_list != null && detail.prepare_pay_list!!.isNotEmpty()) {
            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("预付款核销明细", "核销金额")))
            detail.prepare_pay_list?.forEach {
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(String.format("%s  %s", it.tdate, it.order_no), NumberUtils.toStringDecimal(it.amount_used) + "元")))
            }
            textSetting.align = 2
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Enable
            textSetting.doubleWidth = SettingEnum.Enable
            // The write-off total is recomputed here as the sum of each amount_used converted to a
            // double, not read from a total field. For example, rows of 10 and 5.5 give 15.5
            // before formatting.
            cmd.append(cmd.getTextCmd(textSetting, "合计核销金额：${NumberUtils.toStringDecimal(detail.prepare_pay_list?.sumByDouble { NumberUtils.toDouble(it.amount_used) })}元"))
            cmd.append(cmd.lfcrCmd)
            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable
            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendDottedLine()))
        }

        // The debt section lists each order with its owed_amount. It has no total line and no
        // closing separator of its own.
        if (detail.order_list != null && detail.order_list!!.isNotEmpty()) {
            cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("欠款核销明细", "核销金额")))
            detail.order_list?.forEach {
                // Joins tdate and deal_type_name with a single space, skipping whichever is null
                // or empty. A product name, when present, goes on its own line below.
                val sb = StringBuilder()
                if (!it.tdate.isNullOrEmpty()) {
                    sb.append(it.tdate)
                }
                if (!it.deal_type_name.isNullOrEmpty()) {
                    if (sb.isNotEmpty()) {
                        sb.append(" ")
                    }
                    sb.append(it.deal_type_name)
                }
                cmd.append(cmd.getTextCmd(textSetting, printUtils.append(sb.toString(), NumberUtils.toStringDecimal(it.owed_amount) + "元")))
                if (!it.product_name.isNullOrEmpty()) {
                    cmd.append(cmd.getTextCmd(textSetting, it.product_name))
                    cmd.append(cmd.lfcrCmd)
                }
            }
        }
        cmd.append(cmd.lfcrCmd)

        val technical_support = String.format("技术支持: %s", "示例科技")
        val callPhone = String.format("  服务热线: %s", "400-000-0000")
        cmd.append(cmd.getTextCmd(textSetting, technical_support + callPhone))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)

        cmd.append(cmd.allCutCmd)

        when (rtPrinter?.connectState) {
            ConnectStateEnum.NoConnect -> {
                ToastUtils.show("蓝牙已断开，请重新连接...")
                PrintfSettingActivity.startActivity(context)
            }
            ConnectStateEnum.Connecting -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
            ConnectStateEnum.Connected -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
            else -> Unit
        }
    }


    /**
     * 收款单
     */

    fun printReceiptsDetail(context: Context, detail: CustomerReceiptsDetail) {
        // Prints a receipt (collection) document: customer, order, shop, date, collector, account
        // rows, discount and prepaid write-off, the total, then optional prepaid and debt
        // write-off details.
        if (rtPrinter == null) {
            application = (context as Activity).application as SaasSalesApp
            rtPrinter = SaasSalesApp.rtPrinter
        }
        val utils = PrintUtils()
        val cmdFactory = EscFactory()
        val cmd = cmdFactory.create()
        cmd.append(cmd.headerCmd)
        cmd.chartsetName = "GBK"
        val commonSetting = CommonSetting() // init CommonSetting
        cmd.append(cmd.getCommonSettingCmd(commonSetting))//init common setting page
        var textSetting = TextSetting()
        textSetting.escFontType = ESCFontTypeEnum.FONT_B_9x24
        textSetting.align = 1
        textSetting.bold = SettingEnum.Enable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable
        var describe = String.format("%s收款单", SpUtils.getString("sp_company_name"))
        cmd.append(cmd.getTextCmd(textSetting, describe))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable
        cmd.append(cmd.getTextCmd(textSetting, "客户：${detail.custom_name}"))
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable
        cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage("订单号：${detail.order_no}", "门店：${detail.shop_name}")))
        cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage("日期：${detail.create_time}", "收款人：${detail.receipt_user_name}")))
        cmd.append(cmd.getTextCmd(textSetting, "备注：${detail.note.toTransform()}"))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.getTextCmd(textSetting, utils.appendDottedLine()))

        // When is_show_sell_fee is exactly "1", the account table gets a third column for
        // service_amount. Any other value, including null, prints two columns.
        if ("1" == detail.is_show_sell_fee) {
            cmd.append(cmd.getTextCmd(textSetting, utils.append("账户", "收款金额", "手续费")))
            detail.receipt_detail?.forEach {
                cmd.append(cmd.getTextCmd(textSetting, utils.append(it.account_name, NumberUtils.toStringDecimal(it.amount) + "元", NumberUtils.toStringDecimal(it.service_amount) + "元")))
            }
        } else {
            cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage("账户", "收款金额")))
            detail.receipt_detail?.forEach {
                cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage(it.account_name, NumberUtils.toStringDecimal(it.amount) + "元")))
            }
        }

        cmd.append(cmd.getTextCmd(textSetting, utils.appendDottedLine()))
        // Discount and prepaid write-off amounts are always printed here, even when zero, unlike
        // the conditional discount line in printPayOrderDetail.
        cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage("优惠金额：${NumberUtils.toStringDecimal(detail.discount_amount)}元", "预收核销：${NumberUtils.toStringDecimal(detail.prepare_receipt_amount)}元")))
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 2
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Enable
        textSetting.doubleWidth = SettingEnum.Enable
        cmd.append(cmd.getTextCmd(textSetting, "合计收款金额：${NumberUtils.toStringDecimal(detail.total_amount)}元"))
        cmd.append(cmd.lfcrCmd)

        textSetting.align = 0
        textSetting.bold = SettingEnum.Disable
        textSetting.doubleHeight = SettingEnum.Disable
        textSetting.doubleWidth = SettingEnum.Disable
        cmd.append(cmd.getTextCmd(textSetting, utils.appendDottedLine()))

        // Printed only for a non-empty prepare_receipt_list. The rows and the summed total follow
        // the same pattern as the prepayment section of printPayOrderDetail.
        if (detail.prepare_receipt_list != null && detail.prepare_receipt_list!!.isNotEmpty()) {

            cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage("预收款核销明细", "核销金额")))
            detail.prepare_receipt_list?.forEach {
                cmd.append(cmd.getTextCmd(textSetting, utils.append(String.format("%s  %s", it.tdate, it.order_no), NumberUtils.toStringDecimal(it.amount_used) + "元")))
            }
            textSetting.align = 2
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Enable
            textSetting.doubleWidth = SettingEnum.Enable
            // countAmount is the sum of each row's amount_used converted to a double. The safe
            // call makes it nullable, though the non-empty check above means a list is present
            // here.
            var countAmount = detail.prepare_receipt_list?.sumByDouble { NumberUtils.toDouble(it.amount_used) }
            cmd.append(cmd.getTextCmd(textSetting,"合计核销金额：${NumberUtils.toStringDecimal(countAmount)}元"))
            cmd.append(cmd.lfcrCmd)

            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable
            cmd.append(cmd.getTextCmd(textSetting, utils.appendDottedLine()))
        }

        // Debt rows put deal_type_name before tdate, the reverse of printPayOrderDetail. They show
        // each order's amount field, and a product name, when present, goes on its own line
        // prefixed with 商品.
        if (detail.order_list != null && detail.order_list!!.isNotEmpty()) {
            cmd.append(cmd.getTextCmd(textSetting, utils.appendAverage("欠款核销明细", "核销金额")))
            detail.order_list?.forEach {
                val sb = StringBuilder()
                if (!it.deal_type_name.isNullOrEmpty()) {
                    sb.append(it.deal_type_name)
                }
                if (!it.tdate.isNullOrEmpty()) {
                    if (sb.isNotEmpty()) {
                        sb.append(" ")
                    }
                    sb.append(it.tdate)
                }
                cmd.append(cmd.getTextCmd(textSetting,utils.append(sb.toString(),NumberUtils.toStringDecimal(it.amount)+"元")))

                if (!it.product_name.isNullOrEmpty()){
                    cmd.append(cmd.getTextCmd(textSetting,"商品：${it.product_name}"))
                    cmd.append(cmd.lfcrCmd)
                }
            }

        }

        cmd.append(cmd.lfcrCmd)
        val technical_support = String.format("技术支持: %s", "示例科技")
        val callPhone = String.format("  服务热线: %s", "400-000-0000")
        cmd.append(cmd.getTextCmd(textSetting, technical_support + callPhone))
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.lfcrCmd)
        cmd.append(cmd.allCutCmd)

        when (rtPrinter?.connectState) {
            ConnectStateEnum.NoConnect -> {
                ToastUtils.show("蓝牙已断开，请重新连接...")
                PrintfSettingActivity.startActivity(context)
            }
            ConnectStateEnum.Connecting -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
            ConnectStateEnum.Connected -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
            else -> Unit
        }

    }
    /**
     * 打印商城订单
     */

    fun printStoreOrder(context: Context, detail: StoreOrderDetailResult) {
        // Prints a store order. Unlike the other print methods, the whole build and send runs
        // inside a try block, so a failure anywhere means nothing is sent and no message is shown.
        if (rtPrinter == null) {
            application = (context as Activity).application as SaasSalesApp
            rtPrinter = SaasSalesApp.rtPrinter
        }

        try {

            val printUtils = PrintUtils()
            val cmdFactory = EscFactory()
            val cmd = cmdFactory.create()
            cmd.append(cmd.headerCmd)

            cmd.chartsetName = "GBK"

            val commonSetting = CommonSetting() // init  CommonSetting
            // init common setting page
            cmd.append(cmd.getCommonSettingCmd(commonSetting))

            val textSetting = TextSetting()  // 这个类是用来设置文本的。。打印机可以支持的文本设置非常多，能想到的设置基本都有
            textSetting.escFontType = ESCFontTypeEnum.FONT_B_9x24
            textSetting.align = 1
            textSetting.bold = SettingEnum.Enable
            textSetting.doubleHeight = SettingEnum.Enable
            textSetting.doubleWidth = SettingEnum.Enable

            // The title is the store name followed by a fixed suffix and only one line feed. The
            // customer line below keeps the bold double-size style, because only the alignment
            // changes before it.
            cmd.append(cmd.getTextCmd(textSetting, detail.custom_store_name + "商城订单"))
            cmd.append(cmd.lfcrCmd)

            textSetting.align = 0
            cmd.append(cmd.getTextCmd(textSetting, "客户: " + detail.custom_name))
            cmd.append(cmd.lfcrCmd)

            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable



            // Order type "1" prints delivery details: the address name, an optional house name,
            // the phone and the receiver name. Every other type prints the pickup point name,
            // which appears as "null" when mention_info is null.
            if (detail.order_type == "1") {

                cmd.append(cmd.getTextCmd(textSetting, "配送信息: " + detail.received_address_name + (detail.house_name ?: "") + " " + detail.received_phone + " " + detail.received_user_name))
            } else {
                cmd.append(cmd.getTextCmd(textSetting, "提货点: " + detail.mention_info?.mention_name))
            }

            cmd.append(cmd.lfcrCmd)

            // create_time must match yyyy-MM-dd HH:mm:ss. It is reprinted with slashes in the date
            // part. A non-matching or null value throws, and the catch below drops the whole
            // print.
            val currentDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(detail.create_time)
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val dateString = dateFormat.format(currentDate)

            cmd.append(cmd.getTextCmd(textSetting,"下单时间: " + dateString))
            cmd.append(cmd.lfcrCmd)
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"))
            cmd.append(cmd.lfcrCmd)

            // Both product_info and its list must be non-null. Otherwise the !! throws and,
            // through the catch below, nothing is printed at all.
            detail.product_info!!.list!!.forEachIndexed{ index ,product ->
                    textSetting.align =0
                    textSetting.bold = SettingEnum.Enable
                    textSetting.doubleHeight = SettingEnum.Enable
                    textSetting.doubleWidth = SettingEnum.Enable
                    cmd.append(cmd.getTextCmd(textSetting,(index + 1).toString() + "." + product?.name))
                    cmd.append(cmd.lfcrCmd)

                    textSetting.align = 0
                    textSetting.bold = SettingEnum.Disable
                    textSetting.doubleHeight = SettingEnum.Disable
                    textSetting.doubleWidth = SettingEnum.Disable

                    // price_unit "2" prices per 件. Every other value uses the weight unit from
                    // UnitUtils.
                    val unit = if (product.price_unit == "2") {
                        "件"
                    } else {
                        UnitUtils.getWeightUnit()
                    }

                    // price_unit "1" prints the weight as the quantity. Every other value,
                    // including "2", prints the package count, paired with the unit chosen above.
                    if (product.price_unit == "1") {
                        cmd.append(cmd.getTextCmd(textSetting,printUtils.appendAverage("数量:${NumberUtils.toStringDecimal(product.weight)}${unit}", "单价:${NumberUtils.toStringDecimal(product.price)}元/${unit}","")))
                    } else {
                        cmd.append(cmd.getTextCmd(textSetting,printUtils.appendAverage("数量:${NumberUtils.toStringDecimal(product.`package`)}${unit}", "单价:${NumberUtils.toStringDecimal(product.price)}元/${unit}","")))
                    }
                    textSetting.align = 2
                    textSetting.bold = SettingEnum.Enable
                    textSetting.doubleHeight = SettingEnum.Enable
                    textSetting.doubleWidth = SettingEnum.Enable
                    cmd.append(cmd.getTextCmd(textSetting,"小计: " + NumberUtils.toStringDecimal(product.amount) + "元"))
                    cmd.append(cmd.lfcrCmd)

            }

            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"))
            cmd.append(cmd.lfcrCmd)

            // The delivery fee line, with distance and freight amount, appears only for order_type
            // "1", matching the delivery branch above.
            if (detail.order_type == "1") {
                textSetting.align = 0
                textSetting.bold = SettingEnum.Disable
                textSetting.doubleHeight = SettingEnum.Disable
                textSetting.doubleWidth = SettingEnum.Disable
                cmd.append(cmd.getTextCmd(textSetting, printUtils.appendAverage("配送费用", detail.distance + "公里", NumberUtils.toStringDecimal(detail.freight_amount) + "元")))

                cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"))
                cmd.append(cmd.lfcrCmd)
            }
            textSetting.align =2
            textSetting.bold = SettingEnum.Enable
            textSetting.doubleHeight = SettingEnum.Enable
            textSetting.doubleWidth = SettingEnum.Enable
            // The bold total shows payable_amount, which is a separate field from the product
            // subtotals.
            cmd.append(cmd.getTextCmd(textSetting, "合计: " + NumberUtils.toStringDecimal(detail.payable_amount) + "元"))
            cmd.append(cmd.lfcrCmd)

            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable
            cmd.append(cmd.getTextCmd(textSetting, "------------------------------------------------"))
            cmd.append(cmd.lfcrCmd)

            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable
            // An empty or null note is printed as "-" instead of being left blank.
            if (detail.note.isNullOrEmpty()) {
                cmd.append(cmd.getTextCmd(textSetting,"订单备注:-"))
            } else {
                cmd.append(cmd.getTextCmd(textSetting, "订单备注:" + detail.note))
            }
            cmd.append(cmd.lfcrCmd)



            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable

            // The print time is the device's current time, formatted the same way as the order
            // time above.
            val dateFormats = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val currentDates = Date(System.currentTimeMillis())

            val dateStrings = dateFormats.format(currentDates)

            cmd.append(cmd.getTextCmd(textSetting, "打印时间: %s".format(dateStrings)))


            textSetting.align = 0
            textSetting.bold = SettingEnum.Disable
            textSetting.doubleHeight = SettingEnum.Disable
            textSetting.doubleWidth = SettingEnum.Disable

            cmd.append(cmd.lfcrCmd)
            cmd.append(cmd.lfcrCmd)

            textSetting.align = 1
            // The footer line is centered, and the alignment is reset to left right after it.
            cmd.append(cmd.getTextCmd(textSetting, "技术支持: 示例科技  服务热线: 400-000-0000"))
            textSetting.align = 0

            cmd.append(cmd.lfcrCmd)
            cmd.append(cmd.lfcrCmd)
            cmd.append(cmd.lfcrCmd)
            cmd.append(cmd.lfcrCmd)
            cmd.append(cmd.lfcrCmd)

            cmd.append(cmd.allCutCmd)

            // Same send-or-redirect decision as the other print methods, but any exception from
            // the toast, from opening the settings screen or from the write is also caught below.
            when (rtPrinter?.connectState) {
                ConnectStateEnum.NoConnect -> {
                    ToastUtils.show("蓝牙已断开，请重新连接...")
                    PrintfSettingActivity.startActivity(context)
                }
                ConnectStateEnum.Connecting -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
                ConnectStateEnum.Connected -> rtPrinter?.writeMsgAsync(cmd.appendCmds)
                else -> Unit
            }

        } catch (e: Exception) {
            // A caught exception is only printed, so the caller gets no sign that the receipt was
            // not sent.
            e.printStackTrace()
        }

    }


}
