/*
 * Sends sales, purchase, stock, log, delivery and payment documents to one of two printer paths.
 * The first is the shared RT printer in SaasSalesApp.rtPrinter, driven by PrintRTHelper or
 * PrintRTTwoHelper over Bluetooth or over the stored network address. The second is a portable
 * printer reached through PortablePrintUtil, which is fed byte arrays built by YBXPrintfHelper,
 * YBXPrintfTwoHelper or SMPrintfHelper. RT methods pass checkBluetoothEnable and then print only
 * while rtPrinter reports Connected. Otherwise they start a connection and return without
 * printing, so printing has to be requested again. Portable methods pick a builder by a type code,
 * open the printer by the Bluetooth device's address, write the bytes and close it.
 */
package cn.solsarex.android.saas.sales.util.pritf

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.text.TextUtils

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.AccountLogDetail
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail
import cn.solsarex.android.saas.sales.entity.AssemblyOrder
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail
import cn.solsarex.android.saas.sales.entity.CustomerLogPrintEntity
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.Item
import cn.solsarex.android.saas.sales.entity.LoanDetailEntity
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.ShopDetail
import cn.solsarex.android.saas.sales.entity.StockCheckDetail
import cn.solsarex.android.saas.sales.entity.StockLossDetail
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsData2
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.solsarex.android.saas.sales.entity.lujia.OrderData
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.PrintRTHelper
import cn.solsarex.android.saas.sales.util.PrintRTTwoHelper
import cn.solsarex.android.saas.sales.util.SMPrintfHelper
import cn.solsarex.android.saas.sales.util.YBXPrintfHelper
import cn.solsarex.android.saas.sales.util.YBXPrintfTwoHelper

import com.rt.printerlibrary.enumerate.ConnectStateEnum

import java.io.UnsupportedEncodingException

object PrintManyUtil {
    /**
     * Reads the copy count from the stored "sp_print_num" string and uses PrintYMHelper's counted
     * print only when that count is above 1. Integer.parseInt throws NumberFormatException for a
     * null, empty or non-numeric stored value, and nothing in this method catches it.
     */
    fun printManyYM(context: Context, stringByte:String?){
        val print_num = SpUtils.getString("sp_print_num")
        val i = Integer.parseInt(print_num)
        // Example: a stored "3" gives i = 3, so the three-argument overload receives 3. A stored
        // "1", "0" or a negative number falls to the two-argument call, which prints without a
        // count.
        if (i > 1) {
            PrintYMHelper(). print(context, stringByte,i)
        } else {
            PrintYMHelper().print(context, stringByte)
        }
    }

    /**
     * Neither image overload reads "sp_print_num", so the image goes to PrintYMHelper without any
     * copy count from this object.
     */
    fun printManyYMImage(context: Context,base64Data:String){
        PrintYMHelper().printImage(context,base64Data)
    }

    /**
     * The whole array goes to PrintYMHelper.printImage in a single call, so the order and batching
     * of the images is left to that helper.
     */
    fun printManyYMImage(context: Context,base64Data:Array<String>){
        PrintYMHelper().printImage(context,base64Data)
    }

    /**
     * Prints one sales order on the RT printer and chooses a layout for each copy from
     * selectTemplate. printerType "F" uses the network connection built from the stored
     * "sp_print_ip" and "sp_print_port". Any other value goes through checkBluetoothEnable and the
     * Bluetooth device. In both cases, if rtPrinter is not Connected, the method only starts a
     * connection and prints nothing. saleOrderPrintSettingEntity holds one settings entry per
     * copy, indexed by copy number minus one. Templates "5" and "6" ignore it.
     */
    fun printManyRD(activity: Activity,  printerType: String, cashPrintDetail: SalesOrder?
                    , printSetBean: SaleOrderPrintSettingAllEntity.PrintSetBean?, selectTemplate : String?
                    , saleOrderPrintSettingEntity : List<SaleOrderPrintSettingEntity>){
        // A null bean or a null print_num gives one copy. For example, print_num 3 runs copies 1,
        // 2 and 3 in the loops below.
        val print_num = printSetBean?.print_num?.toInt() ?: 1
        // This tests the printerType argument, while checkBluetoothEnable tests the stored
        // "sp_printer_type". The network branch does not call checkBluetoothEnable at all.
        if (printerType == "F") {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                for (printNum in 1..print_num) {
                    // Copies beyond the number of settings entries are skipped. With print_num 3
                    // and two entries, only copies 1 and 2 print.
                    if (printNum <= saleOrderPrintSettingEntity.size) {
                        // Template "4" is a fixed sequence, not a repeated layout: copy 1 prints
                        // Third, copy 2 Fourth, copy 3 printSell and copy 4 Second, each with its
                        // matching entry, and any later copy prints nothing. Template "7" also
                        // passes the zero-based copy index to printMergeSell. A null or unlisted
                        // selectTemplate prints nothing for every copy.
                        when (selectTemplate) {
                            "2" -> PrintRTHelper.getInstance().printSellTemplateSecond(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[printNum-1])
                            "3" -> PrintRTHelper.getInstance().printSell(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[printNum - 1])
                            "4" -> {
                                if (printNum == 1) {
                                    PrintRTHelper.getInstance().printSellTemplateThird(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[0])
                                } else if (printNum == 2) {
                                    PrintRTHelper.getInstance().printSellTemplateFourth(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[1])
                                } else if (printNum == 3) {
                                    PrintRTHelper.getInstance().printSell(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[2])
                                } else if (printNum == 4) {
                                    PrintRTHelper.getInstance().printSellTemplateSecond(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[3])
                                }

                            }
                            "5" -> PrintRTHelper.getInstance().printSellTemplateFifth(activity, cashPrintDetail, printSetBean)
                            "6" -> PrintRTHelper.getInstance().printSellTemplateSixth(activity, cashPrintDetail, printSetBean)

                            "7" -> PrintRTHelper.getInstance().printMergeSell(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[printNum - 1], printNum - 1)

                            "8" -> PrintRTHelper.getInstance().printSellTemplateSeven(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[printNum - 1])
                        }
                    }

                }
            } else {
                // When the printer is not connected, this starts a network connection to the
                // stored address and returns. The order is not kept, so the user has to ask for
                // the print again once the connection is up.
                try {
                    PrintRTHelper.getInstance().connect(activity, SpUtils.getString("sp_print_ip"), SpUtils.getString("sp_print_port"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    // The network failure path opens the settings screen with no extra argument,
                    // while the Bluetooth failure path below passes 4149.
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        } else {
            // Either value may be null. checkBluetoothEnable turns a missing adapter or device
            // into a toast, a settings screen and a false result, but only when the stored printer
            // type is not "F".
            val adapter = BluetoothUtil.btAdapter
            val jyd100Device = BluetoothUtil.getDevice(adapter)
            if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
                if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                    // This loop indexes saleOrderPrintSettingEntity by copy number without
                    // comparing it to the list size. For templates that read it, the list
                    // therefore has to hold at least print_num entries (four for template "4" when
                    // print_num is 4).
                    for (printNum in 1..print_num) {
                        when (selectTemplate) {
                            "2" -> PrintRTHelper.getInstance().printSellTemplateSecond(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[printNum-1])
                            "3" -> PrintRTHelper.getInstance().printSell(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[printNum - 1])
                            "4" -> {
                                if (printNum == 1) {
                                    PrintRTHelper.getInstance().printSellTemplateThird(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[0])
                                } else if (printNum == 2) {
                                    PrintRTHelper.getInstance().printSellTemplateFourth(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[1])
                                } else if (printNum == 3) {
                                    PrintRTHelper.getInstance().printSell(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[2])
                                } else if (printNum == 4) {
                                    PrintRTHelper.getInstance().printSellTemplateSecond(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[3])
                                }
                            }
                            "5" -> PrintRTHelper.getInstance().printSellTemplateFifth(activity, cashPrintDetail, printSetBean)
                            "6" -> PrintRTHelper.getInstance().printSellTemplateSixth(activity, cashPrintDetail, printSetBean)
                            "7" -> PrintRTHelper.getInstance().printMergeSell(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[printNum - 1], printNum - 1)
                            "8" -> PrintRTHelper.getInstance().printSellTemplateSeven(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[printNum - 1])

                        }

                    }
                } else {
                    try {
                        // Connects to the device found above and passes it on as it is, even when
                        // it is null. Printing waits for a later call that finds rtPrinter
                        // Connected.
                        PrintRTHelper.getInstance().connect(activity, jyd100Device)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        ToastUtils.show("编码错误！")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.show("连接失败，请重新连接！")
                        // When the Bluetooth connection fails, the user is taken to
                        // PrintfSettingActivity with 4149 as the extra argument.
                        PrintfSettingActivity.startActivity(activity, 4149)
                    }
                }
            }
        }
    }

    /**
     * Prints a batch of sales orders on the RT printer. For each copy it prints every order in
     * salesOrderList before moving to the next copy, so print_num 2 with orders A, B and C prints
     * A, B, C, A, B, C. printerType is accepted but never read, and the gate is
     * checkBluetoothEnable plus rtPrinter's state. Template "7" has no case here, so a merged
     * layout prints nothing through this method.
     */
    @Throws(UnsupportedEncodingException::class)
    fun printManyMultiSell(activity: Activity,  printerType: String, salesOrderList: List<SalesOrder>
                           , printSetBean: SaleOrderPrintSettingAllEntity.PrintSetBean?, selectTemplate : String?
                           , saleOrderPrintSettingEntity : List<SaleOrderPrintSettingEntity>){
        val print_num = printSetBean?.print_num?.toInt() ?: 1
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                for (printNum in 1..print_num) {
                    // Once the copy number passes the size of the settings list, that copy is
                    // skipped for every order in the batch. For example, print_num 3 with two
                    // entries prints each order twice.
                    if (printNum <= saleOrderPrintSettingEntity.size){
                    salesOrderList.forEach { cashPrintDetail ->
                        when (selectTemplate) {
                            "2" -> PrintRTHelper.getInstance().printSellTemplateSecond(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[printNum-1])
                            "3" -> PrintRTHelper.getInstance().printSell(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[printNum-1])
                            "4" -> {
                                if (printNum == 1) {
                                    PrintRTHelper.getInstance().printSellTemplateThird(activity, cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[0])
                                } else if (printNum == 2) {
                                    PrintRTHelper.getInstance().printSellTemplateFourth(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[1])
                                } else if (printNum == 3) {
                                    PrintRTHelper.getInstance().printSell(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[2])
                                } else if (printNum == 4) {
                                    PrintRTHelper.getInstance().printSellTemplateSecond(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[3])
                                }
                            }
                            "5" -> PrintRTHelper.getInstance().printSellTemplateFifth(activity, cashPrintDetail, printSetBean)
                            "6" -> PrintRTHelper.getInstance().printSellTemplateSixth(activity, cashPrintDetail, printSetBean)
                            "8" -> PrintRTHelper.getInstance().printSellTemplateSeven(activity, cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[printNum-1])
                        }
                    }
                    }
                }
            } else {
                // If there is no connection, the whole batch is dropped for this call and only a
                // connection attempt is made.
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity, 4149)
                }
            }
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun printManyMergePrintTemplate(activity: Activity,  mergeCashPrintDetail: SalesOrder
                                    , printerType: String, printSetBean: SaleOrderPrintSettingAllEntity.PrintSetBean?
                                    , saleOrderPrintSettingEntity : List<SaleOrderPrintSettingEntity>){
        if (printerType == "B") {
            val print_num = printSetBean?.print_num?.toInt() ?: 1
            val adapter = BluetoothUtil.btAdapter
            val jyd100Device = BluetoothUtil.getDevice(adapter)
            if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
                if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                    for (printNum in 1..print_num) {
                        if (printNum <= saleOrderPrintSettingEntity.size){
                            // Example: print_num 2 with three settings entries calls
                            // printMergeSell twice, with entries 0 and 1 and copy indexes 0 and 1.
                            // The third entry is never used.
                            PrintRTHelper.getInstance().printMergeSell(activity, mergeCashPrintDetail, printSetBean, saleOrderPrintSettingEntity[printNum - 1], printNum - 1)
                        }
                    }
                } else {
                    try {
                        PrintRTHelper.getInstance().connect(activity, jyd100Device)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        ToastUtils.show("编码错误！")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.show("连接失败，请重新连接！")
                        PrintfSettingActivity.startActivity(activity, 4149)
                    }
                }
            }
        } else if (printerType == "C") {
            // selectTemplate is forced to "7" so that printManyOther takes its merge case.
            // printOrderDetail then runs checkBluetoothEnable again before it opens the portable
            // printer.
            printOrderDetail(activity,  mergeCashPrintDetail, printerType, printSetBean, "7", saleOrderPrintSettingEntity)
        }
    }

    /**
     * Sends the same base64 image array to the RT printer once for each copy in the stored count.
     * This method checks neither Bluetooth nor rtPrinter's connection state, so the caller has to
     * make sure the printer is connected. A stored "0" makes the range 1..0 empty, so nothing
     * prints. A null or non-numeric value makes parseInt throw.
     */
    fun printRDImage(context: Context,base64Data:Array<String>){
        val print_num = SpUtils.getString("sp_print_num")
        val printNum = Integer.parseInt(print_num)
        for (i in 1..printNum) {
            PrintRTHelper.getInstance().printSell(context, base64Data)
        }
    }

    /**
     * Builds the byte stream for every copy of one sales order for the portable printer, and does
     * no I/O itself. Type "C" picks a YBXPrintfHelper layout from selectTemplate. Type "E" always
     * uses SMPrintfHelper.printfSell with the copy's entry. Any other type, or a "C" template
     * other than 2, 3, 4 and 7, adds nothing, so the returned list can be empty. Copies are
     * appended in order, so copy 1's bytes come first.
     */
    fun printManyOther(  cashPrintDetail: SalesOrder?,type: String
                       , printSetBean: SaleOrderPrintSettingAllEntity.PrintSetBean?, selectTemplate : String?
                       , saleOrderPrintSettingEntity : List<SaleOrderPrintSettingEntity>): ArrayList<Byte> {
        // Uses the same copy-count rule as printManyRD: a null bean or a null print_num means a
        // single copy.
        val print_num = printSetBean?.print_num?.toInt() ?: 1
        var list = ArrayList<Byte>()
        for (printNum in 1..print_num) {
            // Copies past the size of the settings list add no bytes. For example, print_num 3
            // with two entries returns only the bytes of copies 1 and 2.
            if (printNum <= saleOrderPrintSettingEntity.size){
            var byteArray: ByteArray? = null
            when (type) {
                "C" -> {
                    when (selectTemplate) {
                        "2" -> byteArray = YBXPrintfHelper.printfSellTemplateSecond(cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[printNum-1])
                        "3" -> byteArray = YBXPrintfHelper.printfSell(cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[printNum-1])
                        "4" -> {
                            // Copies 1 to 4 map to four layouts, each with its matching entry. The
                            // else branch runs only when both print_num and the list size are at
                            // least 5. It then repeats the Third layout with the first entry for
                            // every copy from the fifth on.
                            when (printNum) {
                                1 -> byteArray = YBXPrintfHelper.printSellTemplateThird(cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[0])
                                2 -> byteArray = YBXPrintfHelper.printSellTemplateFourth(cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[1])
                                3 -> byteArray = YBXPrintfHelper.printfSell(cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[2])
                                4 -> byteArray = YBXPrintfHelper.printfSellTemplateSecond(cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[3])
                                else -> byteArray = YBXPrintfHelper.printSellTemplateThird(cashPrintDetail, printSetBean,saleOrderPrintSettingEntity[0])
                            }
                        }
                        "7" -> byteArray = YBXPrintfHelper.printMergeTemplate(cashPrintDetail, printSetBean, saleOrderPrintSettingEntity[printNum-1], printNum-1)
                    }
                }
                "E" -> byteArray = SMPrintfHelper.printfSell(cashPrintDetail,saleOrderPrintSettingEntity[printNum - 1])
            }
            // A builder that returns null leaves only that copy out. The copies built before and
            // after it stay in the list.
            if (byteArray != null) {
                list.addAll(byteArray.asList())
            }
        }
        }
        return list
    }
    /**
     * Prints a sales order on the portable printer. After checkBluetoothEnable passes, it opens
     * the device by address, builds every copy through printManyOther, then writes the bytes one
     * per SPPWrite call and closes the printer. The printer is opened before the bytes are built,
     * so a failed open returns before any builder runs. The other portable methods build the bytes
     * first and open second. Any exception inside the try block ends the method without a message.
     */
    fun printOrderDetail(activity: Activity,  salesOrder: SalesOrder,type: String
                         , printSetBean: SaleOrderPrintSettingAllEntity.PrintSetBean?, selectTemplate : String?
                         , saleOrderPrintSettingEntity : List<SaleOrderPrintSettingEntity>) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                // The !! relies on checkBluetoothEnable having rejected a null device. Only its
                // Bluetooth branch checks the device, so when the stored type is "F" and rtPrinter
                // is connected, a null device throws here and the empty catch swallows it.
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    // If the open fails, PortablePrintUtil's ErrorMessage is shown as a short
                    // toast and nothing is written or closed.
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                val byteArrays:ArrayList<Byte> = printManyOther(salesOrder,  type
                        , printSetBean, selectTemplate, saleOrderPrintSettingEntity)
                ToastUtils.showShort("打印中，请稍后...")
                // Bytes are written one at a time in list order, so the copies come out in the
                // order printManyOther built them.
                for (i in byteArrays.indices) {
                    PortablePrintUtil.SPPWrite(byteArrays[i])
                }
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints an account log entry and its shop details on the RT printer. checkBluetoothEnable and
     * the Connected state must both pass before PrintRTHelper.printAccountLogDetail runs.
     * Otherwise a Bluetooth connection is started and this call prints nothing. A connection
     * failure opens PrintfSettingActivity without the 4149 argument.
     */
    @Throws(UnsupportedEncodingException::class)
    fun printAccountLogDetailRD( activity: Activity,detail: AccountLogDetail, shopDetail: ShopDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printAccountLogDetail(activity, detail, shopDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    /**
     * Prints an account log entry on the portable printer. Type "C" builds the bytes with
     * YBXPrintfHelper and "E" with SMPrintfHelper, and any other type leaves the byte list empty.
     * The bytes are built before the printer is opened, and the whole list goes out in a single
     * SPPWrite call.
     */
    fun printAccountLogDetail(activity: Activity,detail: AccountLogDetail,type: String, shopDetail: ShopDetail) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printAccountLogDetail(detail, shopDetail)
                    "E" ->
                        SMPrintfHelper.printAccountLogDetail(detail, shopDetail)
                    else ->
                        null
                }
                // A null result is not treated as an error. With an unknown type the list stays
                // empty, yet OpenPrinter, the toast, SPPWrite and SPPClose all still run with zero
                // bytes.
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                // This uses the list overload of SPPWrite: one call carries the whole payload,
                // rather than the byte-by-byte loop in printOrderDetail.
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a box return and its shop details on the RT printer through
     * PrintRTHelper.printBoxReturnDetail. It uses the same gate and the same connect-and-return
     * path as the account log version. A failed connection opens settings without 4149.
     */
    @Throws(UnsupportedEncodingException::class)
    fun printBoxReturnDetailRD(activity: Activity, detail : ReturnBoxDetail, shopDetail: ShopDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printBoxReturnDetail(activity, detail,shopDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    /**
     * Prints a stock loss record on the RT printer through PrintRTHelper.printStockLoss, with no
     * shop details and no copy count. Each call that finds the printer connected prints once.
     */
    fun printStockLossRD(activity: Activity, detail : StockLossDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printStockLoss(activity, detail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    /**
     * Prints a stock loss record on the portable printer. Only type "C" has a builder,
     * YBXPrintfHelper.printfStockLoss. An "E" printer, or any other type, still gets opened,
     * written with an empty list and closed.
     */
    fun printStockLoss(activity: Activity, detail : StockLossDetail, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printfStockLoss(detail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a give order, which is carried as a SalesOrder, on the RT printer. There is no
     * template or copy loop here, so each connected call makes exactly one printGiveOrder call.
     */
    fun printGiveOrderRD(activity: Activity, detail: SalesOrder){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printGiveOrder(activity, detail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    /**
     * Prints the give order on the portable printer with YBXPrintfHelper.printfGiveOrder, for type
     * "C" only. The toast appears after a successful open and before the write, so it shows even
     * when the payload is empty.
     */
    fun printGiveOrder(activity: Activity, detail: SalesOrder, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printfGiveOrder(detail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a loan record on the RT printer through PrintRTHelper.printLoan. A failed Bluetooth
     * connection opens the settings screen without the extra argument.
     */
    fun printLoanRD(activity: Activity, detail : LoanDetailEntity){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printLoan(activity, detail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    /**
     * Prints a loan record on the portable printer. The bytes come from YBXPrintfHelper.printfLoan
     * for type "C". For example, type "E" leaves a list of size 0, and that empty list is what
     * reaches SPPWrite after a successful open.
     */
    fun printLoan(activity: Activity, detail : LoanDetailEntity, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printfLoan(detail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a box return on the portable printer. Besides printAccountLogDetail and
     * printManyOther, this is the only method here with an "E" case, which uses SMPrintfHelper.
     * Type "C" uses YBXPrintfHelper, and both builders take the shop details.
     */
    fun printBoxReturnDetail( activity: Activity,detail: ReturnBoxDetail,type: String, shopDetail: ShopDetail) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printBoxReturnDetail(detail, shopDetail)
                    "E" ->
                        SMPrintfHelper.printBoxReturnDetail(detail, shopDetail)
                    else ->
                        null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a purchase order on the RT printer. The BuyPrintSetting goes to
     * PrintRTHelper.printBuy unchanged. No copy loop runs here, so each connected call makes one
     * printBuy call.
     */
    @Throws(UnsupportedEncodingException::class)
    fun printBuyDetailRD(activity: Activity, buyOrderDetail : BuyOrderDetail, buyPrintSetting: BuyPrintSetting){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printBuy(activity, buyOrderDetail,buyPrintSetting)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    /**
     * Prints a purchase order on the portable printer. The same BuyPrintSetting goes to
     * YBXPrintfHelper.printBuy for type "C", and every other type sends an empty payload.
     */
    fun printBuyDetail(activity: Activity, detail : BuyOrderDetail, type: String, setting: BuyPrintSetting) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                val list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printBuy(detail, setting)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Prints an agent order on the RT printer through PrintRTHelper.printSellAgent. A connection
     * failure opens PrintfSettingActivity with 4149.
     */
    fun printAgentDetailRD(activity: Activity, agentOrderDetail : AgentOrderDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printSellAgent(activity, agentOrderDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints an agent order on the portable printer with YBXPrintfHelper.printAgentDetail for type
     * "C". It follows the order build, open, toast, write, close. If the open fails, the bytes
     * already built are discarded.
     */
    fun printAgentDetail(activity: Activity, agentOrderDetail : AgentOrderDetail, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                val list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printAgentDetail(agentOrderDetail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Takes an AllotOrderDetail, despite the parameter name, and prints it on the RT printer
     * through PrintRTHelper.printAllocation.
     */
    fun printAllotDetailRD(activity: Activity, agentOrderDetail : AllotOrderDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printAllocation(activity, agentOrderDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints the AllotOrderDetail on the portable printer with YBXPrintfHelper.printAllotDetail.
     * Only type "C" produces bytes.
     */
    fun printAllotDetail(activity: Activity, agentOrderDetail : AllotOrderDetail, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                val list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printAllotDetail(agentOrderDetail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a BuyReturnDetail on the RT printer through PrintRTHelper.printPurchaseReturnOrder.
     * Failure handling matches the other 4149 paths.
     */
    fun printPurchaseReturnDetailRD(activity: Activity, buyOrderDetail : BuyReturnDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printPurchaseReturnOrder(activity, buyOrderDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints a BuyReturnDetail on the portable printer with
     * YBXPrintfHelper.printPurchaseReturnOrder, for type "C" only.
     */
    fun printPurchaseReturnDetail(activity: Activity, buyOrderDetail : BuyReturnDetail, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                val list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printPurchaseReturnOrder(buyOrderDetail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a SplitOrderDetail on the RT printer through PrintRTHelper.printSplitOrder. mType is
     * passed through unchanged and is not checked here.
     */
    fun printSplitOrderDetailRD(activity: Activity,  mType: Int, buyOrderDetail : SplitOrderDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printSplitOrder(activity,mType, buyOrderDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints a SplitOrderDetail on the portable printer. mType and the detail go unchanged to
     * YBXPrintfHelper.printSplitOrder when type is "C".
     */
    fun printSplitOrderDetail(activity: Activity, mType: Int, buyOrderDetail : SplitOrderDetail, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                val list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printSplitOrder(mType, buyOrderDetail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints an assembly order on the portable printer with YBXPrintfHelper.printfAssemblyOrder
     * for type "C". Its RT counterpart is the method right after it.
     */
    fun printAssemblyOrder(activity: Activity,detail: AssemblyOrder, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printfAssemblyOrder(detail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints an assembly order on the RT printer through PrintRTHelper.printAssemblyOrder. A
     * failed Bluetooth connection opens the settings screen without 4149.
     */
    fun printAssemblyOrderRD(activity: Activity, detail : AssemblyOrder){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printAssemblyOrder(activity, detail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }
    /**
     * Prints an agent settlement detail on the RT printer. The detail may be null and is passed to
     * PrintRTHelper.printAgentLogDetail as it is, because this method does no null check of its
     * own.
     */
    fun printAgentLogDetailRD(activity: Activity, detail : AgentSettledDetailEntity?){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printAgentLogDetail(activity, detail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    /**
     * Prints the same nullable settlement detail on the portable printer with
     * YBXPrintfHelper.printAgentLogDetail, for type "C" only.
     */
    fun printAgentLogDetail(activity: Activity, detail : AgentSettledDetailEntity?, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printAgentLogDetail(detail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a customer log list on the RT printer. logList and customerName may be null, and they
     * go to PrintRTHelper.printCustomerLog with settingMap unchanged. Failures open settings
     * without 4149.
     */
    fun printCustomerLogRD( activity: Activity,logList: ArrayList<CustomerLogPrintEntity>?, customerName: String?, settingMap: HashMap<String, Item>){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printCustomerLog(activity, logList, customerName, settingMap)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
            }
        }
    }

    /**
     * Prints the customer log on the portable printer. This method has no type parameter, so it
     * always uses YBXPrintfHelper.printCustomerLog, whatever model is stored. A null from the
     * builder still opens and closes the printer with an empty payload.
     */
    fun printCustomerLog(activity: Activity,logList: ArrayList<CustomerLogPrintEntity>?, customerName: String?, settingMap: HashMap<String, Item>) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = YBXPrintfHelper.printCustomerLog(logList, customerName, settingMap)
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a StockCheckDetail on the RT printer through PrintRTHelper.printCheckOrder. This
     * object has no portable counterpart for it.
     */
    fun printCheckOrderDetailRD(activity: Activity,checkDetail:StockCheckDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printCheckOrder(activity, checkDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }
    /**
     * Prints a CheckGoodsData2 on the RT printer through PrintRTHelper.printInventory2. As with
     * the stock check, there is no portable version here.
     */
    @Throws(UnsupportedEncodingException::class)
    fun printCheckAllRD(activity: Activity,checkDetail:CheckGoodsData2){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printInventory2(activity, checkDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints a mall order through PrintRTTwoHelper, while connecting still goes through
     * PrintRTHelper. The safe call means that if getInstance returns null, a connected call prints
     * nothing and shows nothing.
     */
    fun printMallOrderDetailRD(activity: Activity, orderData: OrderData){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTTwoHelper.getInstance()?.printMallOrderDetail(activity, orderData)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints a delivery detail through PrintRTTwoHelper on the RT printer. The connection attempt
     * and the failure toasts still come from PrintRTHelper.
     */
    fun printDeliveryDetailRD(activity: Activity, orderData: DeliveryDetailEntity){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTTwoHelper.getInstance()?.printDeliveryDetail(activity, orderData)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints a delivery detail on the portable printer. The bytes come from YBXPrintfTwoHelper
     * instead of YBXPrintfHelper, and only for type "C".
     */
    fun printDeliveryDetail(activity: Activity, orderData: DeliveryDetailEntity, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfTwoHelper.printDeliveryDetail(orderData)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints an adjustment on the RT printer. isIn is passed with the detail to
     * PrintRTTwoHelper.printAdjustDetail, and the same flag selects nothing in this method.
     */
    fun printAdjustDetailRD(activity: Activity, isIn : Boolean, detail: AdjustDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTTwoHelper.getInstance()?.printAdjustDetail(activity, isIn,detail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints an adjustment on the portable printer. isIn and the detail go to
     * YBXPrintfTwoHelper.printAdjustDetail when type is "C".
     */
    fun printAdjustDetail(activity: Activity, isIn : Boolean, detail: AdjustDetail, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfTwoHelper.printAdjustDetail(isIn, detail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints an owner payment detail on the RT printer through PrintRTTwoHelper, with isOwnerOrder
     * passed through. A null helper instance makes a connected call do nothing.
     */
    fun printPayOrderDetailRD(activity: Activity, isOwnerOrder : Boolean,detail: OwnerLogPayDetailEntity){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTTwoHelper.getInstance()?.printPayOrderDetail(activity, isOwnerOrder,detail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints the payment detail on the portable printer with
     * YBXPrintfTwoHelper.printPayOrderDetail, for type "C" only.
     */
    fun printPayOrderDetail(activity: Activity, isOwnerOrder : Boolean, detail: OwnerLogPayDetailEntity, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfTwoHelper.printPayOrderDetail(isOwnerOrder, detail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a customer receipt on the RT printer through PrintRTTwoHelper.printReceiptsDetail.
     * The connection is made through PrintRTHelper.
     */
    fun printReceiptsDetailRD(activity: Activity, detail : CustomerReceiptsDetail){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTTwoHelper.getInstance()?.printReceiptsDetail(activity, detail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints a customer receipt on the portable printer. The RT path uses the Two helper, but this
     * one builds with YBXPrintfHelper.printfReceipt.
     */
    fun printReceiptsDetail(activity: Activity, detail : CustomerReceiptsDetail, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printfReceipt(detail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a SalesOrderReturn on the RT printer through PrintRTHelper.printSellReturnOrder
     * rather than the Two helper.
     */
    fun printSalesReturnDetailRD(activity: Activity, detail : SalesOrderReturn){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printSellReturnOrder(activity, detail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints a SalesOrderReturn on the portable printer with YBXPrintfHelper.printSellReturnOrder,
     * for type "C" only.
     */
    fun printSalesReturnDetail(activity: Activity, detail : SalesOrderReturn, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfHelper.printSellReturnOrder(detail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Prints a store order on the RT printer through PrintRTTwoHelper.printStoreOrder. Failure
     * opens settings with 4149.
     */
    fun printStoreOrderRD(activity: Activity, storeOrderDetail: StoreOrderDetailResult){
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTTwoHelper.getInstance()?.printStoreOrder(activity, storeOrderDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(activity, jyd100Device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity,4149)
                }
            }
        }
    }

    /**
     * Prints a store order on the portable printer. It still tests type against "C" itself, so any
     * other value opens the printer and writes an empty list.
     */
    fun printStoreOrderForC(activity: Activity, storeOrderDetail: StoreOrderDetailResult, type: String) {
        val adapter = BluetoothUtil.btAdapter
        val jyd100Device = BluetoothUtil.getDevice(adapter)
        if (checkBluetoothEnable(activity, adapter, jyd100Device)) {
            try {
                var list = ArrayList<Byte>()
                val stringByte: ByteArray? = when (type) {
                    "C" -> YBXPrintfTwoHelper.printStoreOrder(storeOrderDetail)
                    else -> null
                }
                if (stringByte != null) {
                    list.addAll(stringByte.asList())
                }
                val opened = PortablePrintUtil.OpenPrinter(jyd100Device!!.address)
                if (!opened) {
                    ToastUtils.showShort(PortablePrintUtil.ErrorMessage)
                    return
                }
                ToastUtils.showShort("打印中，请稍后...")
                PortablePrintUtil.SPPWrite(list)
                PortablePrintUtil.SPPClose()
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Decides whether a print call may go ahead, and this is the gate for almost every method
     * above. For any stored printer type other than "F", it checks four things in order: adapter
     * present, adapter enabled, printer type stored, device found. The first check that fails
     * shows a toast, opens PrintfSettingActivity with 4149 and returns false. For "F" it returns
     * true only when rtPrinter is already Connected, and it never looks at the Bluetooth
     * arguments.
     */
    fun checkBluetoothEnable(activity: Activity,bluetoothAdapter: BluetoothAdapter?,jyd100Device: BluetoothDevice?): Boolean {
        val printType = SpUtils.getString("sp_printer_type")
        // Reads the stored preference, not any caller's printerType argument. A missing or empty
        // value, or any code such as "B", "C" or "E", takes the Bluetooth checks.
        if (printType.isNullOrEmpty() || printType != "F") {

            if (bluetoothAdapter == null) {
                ToastUtils.show("请打开蓝牙！")
                PrintfSettingActivity.startActivity(activity,4149)
                return false
            }
            if (!bluetoothAdapter.isEnabled) {
                ToastUtils.show("请连接蓝牙！")
                PrintfSettingActivity.startActivity(activity,4149)
                return false
            }
            // Reads the same preference again. Only a null or empty stored type fails here, so an
            // unconfigured app with Bluetooth on is always sent to the settings screen, even when
            // a device is found.
            if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                ToastUtils.show("请选择打印机")
                PrintfSettingActivity.startActivity(activity,4149)
                return false
            }
            // This check comes last, so with the adapter switched off the user is told about the
            // adapter, not the missing device.
            if (null == jyd100Device) {
                ToastUtils.show("没找到蓝牙！")
                PrintfSettingActivity.startActivity(activity,4149)
                return false
            }
        } else {
            // Network printer: connect first if not already connected
            if (ConnectStateEnum.Connected != SaasSalesApp.rtPrinter.connectState) {
                // When the stored type is "F", RT callers never reach their own Bluetooth connect
                // call. This is where the network connection is started instead, using the stored
                // "sp_print_ip" and "sp_print_port".
                try {
                    PrintRTHelper.getInstance().connect(activity, SpUtils.getString("sp_print_ip"), SpUtils.getString("sp_print_port"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(activity)
                }
                // Returns false whether or not connect throws, so the caller skips printing on
                // this call and the user has to ask again.
                return false
            }
        }
        // For Bluetooth types this is reached without looking at rtPrinter's state, which is why
        // the RT callers still check connectState themselves before printing.
        return true
    }


}
