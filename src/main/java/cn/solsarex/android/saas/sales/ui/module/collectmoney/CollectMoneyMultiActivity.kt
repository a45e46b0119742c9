/*
 * Collects payment for one sales order split across several accounts, then saves the order and
 * continues into printing or sharing. The SalesOrder comes from the intent. The presenter loads
 * the accounts into rv_account, and each row's EditText carries its Account as its tag. Entered
 * amounts live only in those EditTexts: getTotalReceivedAmount, countSaleFee and buildParams read
 * them back from the views each time. Saving goes through requestSave to the presenter. Its
 * callbacks (returnSaveOrderResult, returnPrintSetting, returnSalesPrintDetail,
 * returnSalesPrintHTML) carry the flow on: print settings are fetched, the printer connection is
 * checked and the print data is sent to the bound print service or to a Bluetooth printer.
 * roundAmount changes the receivable total, and orderSaved lets a later printer connection restart
 * printing.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CollectMoneyResultDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.solsarex.android.saas.sales.ui.widget.collectmoney.AccountMultiAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ByteHelper
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ReflectUtils
import com.chhd.customkeyboard.CustomKeyboard
import com.chhd.customkeyboard.ViewUtils
import com.chhd.customkeyboard.builder.InsertBuilder
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_collect_money_multi.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * 此类已被废弃
 */
@Deprecated(message = "已废弃")
class CollectMoneyMultiActivity : ToolbarActivity(), PrinterObserver, PlatformActionListener {
    /**
     * The order being paid. After a normal save, returnSaveOrderResult replaces it with the order
     * the server returned, so printing and sharing then use that order's sell_id and totals.
     */
    private lateinit var detail: SalesOrder
    /**
     * Set to true only after a save that is not an online order; printerObserverCallback checks it
     * so that a printer connecting before the save does not start printing.
     */
    private var orderSaved = false
    /**
     * Created on first use, which is the requestAccountList call in onCreate; results come back
     * through the public return* methods of this activity.
     */
    private val presenter by lazy {
        CollectMoneyPresenter(this)
    }

    /**
     * 多账户收款：抹零金额
     */
    var roundAmount = 0.0

    /**
     * Created in initSunmi and kept so that onDestroy can unbind the same connection.
     */
    private var serviceConnection: ServiceConnection? = null
    /**
     * Null until the service connects and set back to null when it disconnects; type 0 printing
     * passes it to SunmiUtil.
     */
    private var woyouService: IWoyouService? = null
    /**
     * Read from BluetoothAdapter.getDefaultAdapter in onCreate, which returns null on a device
     * without Bluetooth; returnSalesPrintHTML then asks the user to enable Bluetooth.
     * judgementConnection uses its own local adapter instead.
     */
    private var btAdapter: BluetoothAdapter? = null
    /**
     * Filled by returnPrintSetting. Element 0 decides which optional fields are shown, and with
     * merged goods the later elements are overwritten with element 0's choices.
     */
    var printSettingEntities = ArrayList<SaleOrderPrintSettingEntity>()
    /**
     * Print options from the last settings response; getSalesPrintDetail prints nothing while this
     * is null.
     */
    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null
    /**
     * Template id from the settings response; the value "1" changes the print type and is refused
     * for HTML printing.
     */
    private var printTemplateId: String? = null
    /**
     * Last HTML print content, kept so that event 296 can print it after the printer reconnects.
     */
    var http_str: String? = null
    private var printYMBase64Data: Array<String>? = null
    /**
     * Kept so that onDestroy can dismiss the dialog if it is still showing.
     */
    var saleResultDialog: SaleResultDialog? = null

    /**
     * Names of products whose subtotal is zero, filled once in onCreate; while it is not empty,
     * every save path first asks for confirmation through showSubTotalDialog.
     */
    val subTotalList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_money_multi)

        // Paired with the unregister call in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this)
        // The cast throws if the extra is missing or is not a SalesOrder, so the screen must be
        // opened through start.
        detail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as SalesOrder
        btAdapter = BluetoothAdapter.getDefaultAdapter()

        // Starts from the floor amount already on the order, so the rounding dialog and the totals
        // begin from it.
        roundAmount = NumberUtils.toDouble(detail.floor_amount)

        initToolbarTitle()

        // total_amount already has the floor amount taken off. For example, total_amount 98 with
        // floor_amount 2 shows 98.00 here; after rounding changes the header shows
        // getTotalReceivableAmount instead.
        tv_total_receivable_amount.text = "本单金额(元)：${NumberUtils.toString(detail.total_amount, 2)}"

        // The dialog gets the unrounded receivable (total plus floor) and the current rounding; a
        // null extra means it closed without a choice and changes nothing.
        btn_round.setOnClickListener {
            RoundDialog.newInstance(false, 0, getTotalOriReceivableAmount(), 0.0, roundAmount).apply {
                setOnDismissListener(object : RoundDialog.OnDismissListener {
                    override fun onDismiss(extra: Bundle?) {
                        if (extra == null) return
                        roundAmount = extra.getDouble("roundAmount")
                        tv_total_receivable_amount.text = "本单金额(元)：${NumberUtils.toString(getTotalReceivableAmount(), 2)}"
                        tv_round.text = "已抹零：${NumberUtils.toString(roundAmount, 2)}"
                        // Every entered amount is cleared because the target total has changed, so
                        // the user types the split again.
                        ViewUtils.findViews(rv_account, EditText::class.java).forEach {
                            it.setText("")
                        }
                    }
                })
            }.show(supportFragmentManager, "")
        }

        tv_round.text = "已抹零：${NumberUtils.toString(detail.floor_amount, 2)}"

        // The response arrives in returnAccountListResult, which builds the account rows.
        presenter.requestAccountList()

        // The same branch runs from the keyboard OK key in updateAccountView, so both paths
        // confirm zero subtotals before saving.
        btn_finish.setOnClickListener {
            if (subTotalList.isNotEmpty() && subTotalList.size > 0) {
                showSubTotalDialog()
            } else {
                requestSave(buildParams())
            }
        }

        // If the order allows editing amounts, the product's own total_amount is checked.
        // Otherwise fixed or fixed multi-unit goods use price × packageValue and the rest use
        // price × weight. For example, price 0 with weight 3 gives 0, so the name is added.
        for (goodsItem in detail.products) {// 收集小计为0的商品
            if (detail.if_can_edit_amount == "1") {
                if (NumberUtils.toDouble(goodsItem.total_amount) == 0.0) {
                    goodsItem.name?.let { subTotalList.add(it) }
                }
                continue
            }
            // `or` on two Booleans evaluates both sides but gives the same result as ||.
            if (goodsItem.isFixed or TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
                if (NumberUtils.mul(goodsItem.price, goodsItem.packageValue).toDouble() == 0.0
                ) {
                    goodsItem.name?.let { subTotalList.add(it) }
                }
            } else {
                if (NumberUtils.mul(goodsItem.price, goodsItem.weight).toDouble() == 0.0
                ) {
                    goodsItem.name?.let { subTotalList.add(it) }
                }
            }
        }

        // The print service is bound now so it can be connected by the time a saved order is
        // printed.
        initSunmi()
        // Sets the visibility of the fee label; the fee is counted again on every amount change
        // through the adapter listener.
        countSaleFee()
    }

    /**
     * Receivable before any rounding. For example, total_amount 98 plus floor_amount 2 gives 100.
     */
    internal fun getTotalOriReceivableAmount(): Double {
        return NumberUtils.toDouble(detail.total_amount) + NumberUtils.toDouble(detail.floor_amount)
    }

    /**
     * Current receivable after the chosen rounding. For example, 100 − 5 gives 95.
     */
    internal fun getTotalReceivableAmount(): Double {
        return getTotalOriReceivableAmount() - roundAmount
    }

    /**
     * A positive result means money is still owed and a negative one means overpayment. For
     * example, receivable 95 with 90 entered gives 5.
     */
    private fun getDebt(): Double {
        return getTotalReceivableAmount() - getTotalReceivedAmount()
    }

    private fun initToolbarTitle() {
        // Reads the toolbar's "toolbarTitle" field by reflection, so this fails at runtime if
        // ToolbarActivity's toolbar has no field of that name.
        val toolbarTitle = ReflectUtils.reflect(toolbar).field("toolbarTitle").get<TextView>()
        toolbarTitle.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.MARQUEE
            // A marquee scrolls only while the TextView is selected and focusable; a repeat limit
            // of -1 makes it repeat without end.
            marqueeRepeatLimit = -1
            isFocusable = true
            isSelected = true

            text = "流水号：${detail.trace_no} (${SpUtils.getString("sp_company_name")})"
        }
    }

    /**
     * Accounts of the POS type are dropped. If nothing is left, the screen closes; a null list
     * leaves the screen without account rows.
     */
    fun returnAccountListResult(t: ArrayList<Account>?) {
        if (t != null) {
            val data = t.filter { it.accountTypeId != Constant.ACCOUNT_TYPE_POS }
            if (data.isEmpty()) {
                ToastUtils.show("暂无可用现金账户")
                finish()
                return
            }
            updateAccountView(data.toMutableList())
        }
    }

    private fun checkData(): Boolean {
        // Debt is rounded to two decimals first, so tiny double errors from summing the fields do
        // not count as overpayment.
        if (NumberUtils.toDouble(getDebt(), 2) < 0) {// 实收不能大于本单金额
            ToastUtils.show("本单实收不能大于本单金额")
            return false
        }

        // An order whose custom_id converts to 0 must be paid in full. For example, receivable 95
        // with 90 entered is refused for such an order.
        if (NumberUtils.toInt(detail.custom_id) == 0 && NumberUtils.toDouble(getDebt(), 2) > 0) {
            ToastUtils.show("顾客，不能欠款")
            return false
        }
        return true
    }

    /**
     * Saving happens only from the dialog's confirm button; closing the dialog any other way does
     * not save.
     */
    internal fun showSubTotalDialog() {
        val dialog = SalesOrderNoDataDialog.newInstance(subTotalList, true)
        dialog.setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
            override fun OnClick() {
                requestSave(buildParams())
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * 是否开启手续费
     */
    private val isOpenSaleFee = (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            ?.is_show_sell_fee ?: "0") == "1"

    /**
     * Sum of the service_amount of every account that has an amount entered; buildParams sends it
     * as total_service_amount.
     */
    private var saleFeeAmount = 0.0

    /**
     * The fee counts each used account's fixed service_amount and ignores the size of the amount
     * typed. For example, two filled accounts with service_amount 1.5 and 0.5 give 2.00. An order
     * with a negative total gets a fee of 0.
     */
    private fun countSaleFee() {
        if (isOpenSaleFee) {
            tv_sale_fee_amount.visibility = View.VISIBLE
            saleFeeAmount = if (NumberUtils.toDouble(detail.total_amount) < 0) {
                0.0
            } else {
                var amount = 0.0
                ViewUtils.findViews(rv_account, EditText::class.java).forEach { editText ->
                    if (StringUtils.isNotBlank(editText)) {
                        // Each account EditText is expected to carry its Account as its tag; any
                        // other tag makes this cast throw.
                        val entity = editText.tag as Account
                        amount = NumberUtils.add(amount, entity.service_amount)
                    }
                }
                amount
            }
            tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}"
        } else tv_sale_fee_amount.visibility = View.GONE
    }

    /**
     * Produces one Choose per non-blank account field and sets payment, rounding, fee and FIFO
     * fields on the object BeanUtils.copy returns for detail. The result is what requestSave
     * validates and sends.
     */
    internal fun buildParams(): SalesOrder {
        val list = ArrayList<SalesOrder.Choose>()
        ViewUtils.findViews(rv_account, EditText::class.java).forEach { editText ->
            if (StringUtils.isNotBlank(editText)) {
                val entity = editText.tag as Account
                val choose = SalesOrder.Choose()

                choose.accountId = entity.accountId
                // The raw entered text is sent as the account's amount, without reformatting.
                choose.price = editText.text.toString()
                choose.service_amount = entity.service_amount

                list.add(choose)
            }
        }

        val salesOrder = BeanUtils.copy(detail, SalesOrder::class.java)!!.apply {
            //规整为最初的金额，存在整单抹零的情况 => 该字段用于计算所有明细不包含抹零的总金额
            this.originalTotal = getTotalOriReceivableAmount() //商品的总金额（包含抹零）
            // Double.toString of the current rounding, for example "5.0" for 5.
            this.floor_amount = roundAmount.toString() //抹零金额
            this.total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount)
            this.moreAccountFlag = "1"
            this.is_fifo = if (SalesSettingsUtils.isGoodsFifo) "1" else "0"
            this.is_batch_fifo = if (SalesSettingsUtils.isBatchFifo) "1" else "0"

            // With commission turned off, agent items are sent with a commission unit of "0".
            if (!SalesSettingsUtils.isOpenCommission) {
                this.products?.forEach { item ->
                    if (item.isAgent) {
                        item.custom_commission_unit = "0"
                    }
                }
            }
            // is_need_sales is "1" only when the sell template id is "2", the item is a
            // calibration type and its compute_price_unit_id is not "0"; every other item gets
            // "0".
            this.products?.forEach { item ->
                if ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(item.ifFixed) && item.compute_price_unit_id != "0") {
                    item.is_need_sales = "1"
                } else {
                    item.is_need_sales = "0"
                }
            }
        }
        salesOrder.chooseList = list
        salesOrder.received_amount = getTotalReceivedAmount().toString()
        // With state "0", the weight check in requestSave always runs for orders built here,
        // because it is skipped only for state "3" with isSetWeightZero on.
        salesOrder.state = "0"
        salesOrder.is_online_order = "0"

        // A positive discount_value is kept with type "1". Zero, negative or unparsable values
        // reset the type and value to "0".
        if (NumberUtils.toDouble(detail.discount_value) > 0) {
            salesOrder.discount_type = "1"
            salesOrder.discount_value = detail.discount_value
        } else {
            salesOrder.discount_type = "0"
            salesOrder.discount_value = "0"
        }
        return salesOrder
    }

    /**
     * Checks run in order: at least one account amount, then checkData, then net weights, and only
     * then the presenter save. A null chooseList passes the first check.
     */
    internal fun requestSave(salesOrder: SalesOrder) {
        if (salesOrder.chooseList?.isEmpty() == true) {
            ToastUtils.show("请至少输入一个金额")
            return
        }
        if (!checkData()) return

        var isCan = true
        val zeroWeightMessage = mutableListOf<String?>()
        if (!salesOrder.state.equals("3") || !SalesSettingsUtils.isSetWeightZero) {
            for (i in 0 until salesOrder.products.size) {
                val orderProduct: GoodsItem = salesOrder.products[i]
                // Bulk goods need a gross weight above 0 and a net weight (weight − tare) above 0.
                // For example, weight 2 with tare 2 gives net 0 and shows "净重不能为0". The first
                // failing product shows its message and stops the loop.
                if (TransformUtil.isBulk(orderProduct.ifFixed)) { //散装商品
                    if (NumberUtils.toDouble(orderProduct.weight) > 0) {
                        if (NumberUtils.toDouble(orderProduct.weight) - NumberUtils.toDouble(orderProduct.tare) == 0.0) { //净重为0
                            ToastUtils.showShort(orderProduct.name + "净重不能为0")
                            isCan = false
                            break
                        } else if (NumberUtils.toDouble(orderProduct.weight) - NumberUtils.toDouble(orderProduct.tare) < 0) {
                            ToastUtils.showShort(orderProduct.name + "净重不能为负数")
                            isCan = false
                            break
                        }
                    } else {
                        ToastUtils.showShort(orderProduct.name + "重量不能为0")
                        isCan = false
                        break
                    }
                } else if (TransformUtil.isCalibration(orderProduct.ifFixed)) { //校准商品
                    if (NumberUtils.toDouble(orderProduct.weight) - NumberUtils.toDouble(orderProduct.tare) == 0.0) {
                        zeroWeightMessage.add(orderProduct.name)
                    } else if (NumberUtils.toDouble(orderProduct.weight) - NumberUtils.toDouble(orderProduct.tare) < 0) {
                        ToastUtils.showShort(orderProduct.name + "净重不能为负数")
                        isCan = false
                        break
                    }
                }
            }
        }
        if (!isCan) {
            return
        }
        presenter.saveOrder(salesOrder)
    }

    /**
     * If isException is true, the returned order is marked approve "1" and sent again through
     * requestSave, so every check runs again. An online order moves to ScanPayActivity and this
     * screen closes. Otherwise the saved order replaces detail and either the result dialog opens
     * or, in direct-print mode, printing starts at once.
     */
    fun returnSaveOrderResult(t: SalesOrder?, isException: Boolean, isOnlineOrder: Boolean = false) {
        if (t == null) return
        if (isException) {
            t.approve = "1"
            requestSave(t)
        } else {
            if (isOnlineOrder) {
                ScanPayActivity.start(
                    this,
                    sellId = t.sell_id,
                    totalAmount = NumberUtils.toStringDecimal(t.total_amount),
                    orderType = 4,
                    showBackTip = true
                )
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                detail = t
                orderSaved = true
                if (!SalesSettingsUtils.isDirectPrint()) {
                    val dialog =
                        CollectMoneyResultDialog.newInstance(t.products.size, NumberUtils.toStringDecimal(t.total_amount))
                    dialog.setOnClickListener(object : CollectMoneyResultDialog.OnClickListener {
                        override fun onClick(type: Int) {
                            // The result dialog's choices: 0 prints, 1 returns to home and 2
                            // requests the share content for the saved order.
                            when (type) {
                                0 -> {
                                    getPrintSet()
                                }
                                1 -> {
                                    // Returning home closes this screen, CollectMoneyActivity and
                                    // the existing HomeActivity, then starts a new HomeActivity;
                                    // the same steps appear in every finishing path below.
                                    finish()
                                    ActivityUtils.finishActivity(CollectMoneyActivity::class.java)
                                    ActivityUtils.finishActivity(HomeActivity::class.java)
                                    startActivity(Intent(activity, HomeActivity::class.java))
                                }
                                2 -> { //分享
                                    dialog.dismiss()
                                    presenter.shareOrder(t.sell_id)
                                }
                            }
                        }
                    })
                    dialog.show(supportFragmentManager, "dialog")
                } else {
                    getPrintSet()
                }
            }
        }
    }

    /**
     * If sell_to_customer_open is "1", a mini-program share goes out straight away with a message
     * built from the title, customer name and total. Otherwise a bottom dialog offers three share
     * targets and a cancel button.
     */
    fun showShareDialog(share: ShareOwedOrder, sellId: String?) {
        val saleTotal = NumberUtils.toStringDecimal(detail.total_amount)
        if ("1" == share.sell_to_customer_open) {
            shareBuyersProgram(this, String.format("%s-%s的销售单(金额：%s)，请查阅!", share.title, detail.custom_name, saleTotal), sellId)
            return
        }
        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)
        val holder = ViewHolder(view)
        val dialog = DialogPlus.newDialog(this)
            .setContentHolder(holder)
            .setGravity(Gravity.BOTTOM)
            .setContentBackgroundResource(R.color.transparent)
            .setOnClickListener { it2, view2 ->
                val shareInfo = ShareOwedOrder()
                shareInfo.content = share.summary
                shareInfo.title = share.title
                shareInfo.url = share.url
                shareInfo.img_url = share.img_url
                when (view2.id) {
                    R.id.tv_wx_friend -> {
                        shareInfo.platformName = Wechat.NAME
                        share(shareInfo)
                        it2.dismiss()
                    }
                    R.id.tv_wx_circle -> {
                        shareInfo.platformName = WechatMoments.NAME
                        share(shareInfo)
                        it2.dismiss()
                    }
                    R.id.tv_wx_qq -> {
                        shareInfo.platformName = QQ.NAME
                        share(shareInfo)
                        it2.dismiss()
                    }
                    R.id.tv_cancel -> {
                        it2.dismiss()
                    }
                }
            }.create()
        dialog.show()
    }

    private fun initSunmi() {
        // woyouService is set when the service connects; printing with type 0 before then passes
        // null to SunmiUtil.
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                woyouService = IWoyouService.Stub.asInterface(service)
            }
        }
        val intent = Intent()
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        // The service is started as well as bound; bindService with BIND_AUTO_CREATE would also
        // create it.
        startService(intent)
        serviceConnection?.let {
            bindService(intent, it, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * The response comes back in returnPrintSetting.
     */
    internal fun getPrintSet() {
        presenter.getSellPrintSet(detail.sell_id)
    }

    /**
     * Replaces the stored settings with the response and then checks the printer; a null response
     * stops the print flow here.
     */
    fun returnPrintSetting(allEntity: SaleOrderPrintSettingAllEntity?) {
        if (allEntity == null) {
            return
        }
        printSettingEntities.clear()
        printSettingEntities.addAll(allEntity.list)
        printSet = allEntity.print_set
        printTemplateId = allEntity.sell_print_template_id
        judgementConnection()
    }

    /**
     * Built-in print mode always uses type 0. Otherwise printing needs checkBluetoothEnable to
     * pass. Printer types A, B, D and F use type 1, except B or F with a template other than "1",
     * which use type 2; every other printer type uses type 2. For example, "A" gives 1, "F" with
     * template "3" gives 2 and "C" gives 2.
     */
    private fun judgementConnection() { // 判断实时连接打印机
        if (Constant.SUNMI_MODE) {
            getSalesPrintDetail(0)
            return
        }
        val printerType = SpUtils.getString("sp_printer_type")
        val btAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(btAdapter)
        if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, device)) {
            // In direct-print mode the result dialog is shown while printing goes on; its finish
            // button returns home.
            if (!isFinishing && SalesSettingsUtils.isDirectPrint()) {
                saleResultDialog = SaleResultDialog.newInstance()
                saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                    override fun onFinish() {
                        setResult(Activity.RESULT_OK)
                        finish()
                        ActivityUtils.finishActivity(CollectMoneyActivity::class.java)
                        ActivityUtils.finishActivity(HomeActivity::class.java)
                        startActivity(Intent(activity, HomeActivity::class.java))
                    }
                })
                saleResultDialog?.show(supportFragmentManager, "dialog")
            }
            if ("A" == printerType || "B" == printerType || "D" == printerType || "F" == printerType) {
                if ("1" != printTemplateId && ("B" == printerType || "F" == printerType)) {
                    getSalesPrintDetail(2)
                } else {
                    getSalesPrintDetail(1)
                }
            } else {
                getSalesPrintDetail(2)
            }
        }
    }

    /**
     * Reads the show_state of four named optional fields from the first setting, each defaulting
     * to "1". Nothing is requested when there are no settings, the first has no detail or printSet
     * is null.
     */
    private fun getSalesPrintDetail(type: Int) {
        if (printSettingEntities.isNotEmpty()) {
            val printSettings = printSettingEntities[0]
            if (printSettings.detail == null || printSet == null) {
                return
            }
            var printBatchSet = "1"
            var printOwnerSet = "1"
            var printLevelSet = "1"
            var printSourceSet = "1"
            for (bean in printSettings.detail) {
                if ("批次号" == bean.set_field_name) {
                    printBatchSet = bean.show_state
                }
                if ("货主" == bean.set_field_name) {
                    printOwnerSet = bean.show_state
                }
                if ("等级" == bean.set_field_name) {
                    printLevelSet = bean.show_state
                }
                if ("溯源码" == bean.set_field_name) {
                    printSourceSet = bean.show_state
                }
            }
            presenter.getSalesPrintDetail(
                detail.sell_id,
                printTemplateId,
                type,
                printSet?.is_merge_goods,
                printBatchSet,
                printOwnerSet,
                printLevelSet,
                printSourceSet
            )
        }
    }

    /**
     * Type 0 formats the order as printer type "E" and sends the bytes to the print service; a
     * failure is only shown as a toast, and the result dialog still opens in direct-print mode.
     * Type 2 prints through PrintManyUtil according to the stored printer type. Any other type
     * does nothing here.
     */
    fun returnSalesPrintDetail(
        salesOrder: SalesOrder?, type: Int, isMergeGoods: String?,
        printBatchSet: String, printOwnerSet: String, printLevelSet: String, printSourceSet: String
    ) {
        if (salesOrder == null) {
            return
        }
        if (type == 0) {
            try {
                val data = PrintManyUtil.printManyOther(
                    salesOrder,
                    "E",
                    printSet,
                    printTemplateId,
                    printSettingEntities
                )
                SunmiUtil().sendData(woyouService, ByteHelper().byte_output(data))
            } catch (e: Exception) {
                ToastUtils.show("打印失败：${e.message ?: ""}")
            }
            if (!isFinishing && SalesSettingsUtils.isDirectPrint()) {
                saleResultDialog = SaleResultDialog.newInstance()
                saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                    override fun onFinish() {
                        setResult(Activity.RESULT_OK)
                        finish()
                        ActivityUtils.finishActivity(CollectMoneyActivity::class.java)
                        ActivityUtils.finishActivity(HomeActivity::class.java)
                        startActivity(Intent(activity, HomeActivity::class.java))
                    }
                })
                saleResultDialog?.show(supportFragmentManager, "dialog")
            }
        } else if (type == 2) {
            // With merged goods, every setting after the first gets the first setting's four field
            // choices, so all copies show the same optional fields.
            if ("1" == isMergeGoods) {
                for (i in 0 until printSettingEntities.size) {
                    if (i >= 1) {
                        val printSettings = printSettingEntities[i]
                        for (bean in printSettings.detail) {
                            if ("批次号" == bean.set_field_name) {
                                bean.show_state = printBatchSet
                            }
                            if ("货主" == bean.set_field_name) {
                                bean.show_state = printOwnerSet
                            }
                            if ("等级" == bean.set_field_name) {
                                bean.show_state = printLevelSet
                            }
                            if ("溯源码" == bean.set_field_name) {
                                bean.show_state = printSourceSet
                            }
                        }
                    }
                }
            }
            val printerType = SpUtils.getString("sp_printer_type")
            // Only printer types B and F use printManyRD and only C and E use printOrderDetail;
            // any other type prints nothing here.
            if ("F" == printerType || "B" == printerType) {
                PrintManyUtil.printManyRD(
                    this@CollectMoneyMultiActivity,
                    printerType,
                    salesOrder,
                    printSet,
                    printTemplateId,
                    printSettingEntities
                )
            } else if ("C" == printerType || "E" == printerType) {
                PrintManyUtil.printOrderDetail(
                    this@CollectMoneyMultiActivity,
                    salesOrder,
                    printerType,
                    printSet,
                    printTemplateId,
                    printSettingEntities
                )
            }
        }
    }

    /**
     * Stores the HTML so event 296 can print it later. Printer type F and template "1" are
     * refused. Without an adapter, or with Bluetooth off, the user is asked to enable it under
     * request code 4164. Only printer type A prints here.
     */
    fun returnSalesPrintHTML(salesOrder: String?) {
        if (salesOrder == null) {
            return
        }
        http_str = salesOrder
        val printerType = SpUtils.getString("sp_printer_type")
        if ("F" == printerType) {
            ToastUtils.show("暂不支持该模板打印")
            return
        }
        if (btAdapter == null) {
            // 请求开启蓝牙
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, 4164)
        } else {
            if (btAdapter != null) {
                if (!btAdapter!!.isEnabled) {//蓝牙没开启
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, 4164)
                } else {
                    if ("1" == printTemplateId) {
                        ToastUtils.show("暂不支持该模板打印")
                    } else {
                        if ("A" == SpUtils.getString("sp_printer_type")) {
                            PrintManyUtil.printManyYM(activity, salesOrder)
                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter calls the listener on each text change, which refreshes the received total, the
     * debt and the fee. The keyboard is bound after the first global layout, because the row
     * EditTexts exist only once the rows are laid out; the listener removes itself first so it
     * binds only once.
     */
    private fun updateAccountView(t: MutableList<Account>) {
        val accountAdapter = AccountMultiAdapter(t).apply {
            isOpenSaleFee = this@CollectMoneyMultiActivity.isOpenSaleFee
            onTextChangeListener = object : AccountMultiAdapter.OnTextChangeListener {
                override fun onTextChange() {
                    tv_total_received_amount.text = "合计(元)：${NumberUtils.toString(getTotalReceivedAmount(), 2)}"
                    tv_debt.text = "应收欠款金额(元)：${NumberUtils.toString(getDebt(), 2)}"
                    countSaleFee()
                }
            }
        }
        rv_account.adapter = accountAdapter
        rv_account.layoutManager = LinearLayoutManager(activity)
        rv_account.addItemDecoration(SpaceItemDecoration(12f))

        rv_account.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    rv_account.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val editTextList = ViewUtils.findViews(rv_account, EditText::class.java)
                    CustomKeyboard.insert()
                        .setOnFocusChangeListener(object : InsertBuilder.OnFocusChangeListener {
                            override fun onFocusChange(it: EditText) {
                                updateRvItemView(it)
                            }
                        })
                        .setOnOkClickListener(object : InsertBuilder.OnOkClickListener {
                            override fun onOkClick(views: MutableList<EditText>) {
                                if (subTotalList.isNotEmpty() && subTotalList.size > 0) {
                                    showSubTotalDialog()
                                } else {
                                    requestSave(buildParams())
                                }
                            }
                        })
                        .bind(editTextList)
                }
            })
    }

    /**
     * Resets every row found by its content description to the gray style, then highlights the row
     * that holds the focused field. It also limits the focused field to two decimals. The
     * EditText's parent must be the row view that contains tv_name.
     */
    internal fun updateRvItemView(it: EditText) {
        val viewList = findViewsByDescription<ViewGroup>(rv_account, "itemView")
        viewList.forEach {
            it.setBackgroundResource(R.drawable.shape_rect_border_gray_radius_4)
            val padding = UiUtils.dp2px(0.5f)
            it.setPadding(padding, padding, padding, padding)
            val textView = it.findViewById<TextView>(R.id.tv_name)
            textView.setBackgroundResource(R.drawable.shape_rect_fill_gray_light_radius_left_4)
            textView.setTextColor(UiUtils.getColor(R.color.color_text_dark))
        }

        it.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))

        (it.parent as ViewGroup).also {
            val padding = UiUtils.dp2px(1f)
            it.setPadding(padding, padding, padding, padding)
            it.setBackgroundResource(R.drawable.shape_rect_border_2_primary_radius_4)
            val textView = it.findViewById<TextView>(R.id.tv_name)
            textView.setBackgroundResource(R.drawable.shape_rect_fill_primary_radius_left_4)
            textView.setTextColor(Color.WHITE)
        }
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches any view whose content
     * description contains the text, ignoring case. Each match is cast to T without a check.
     */
    private fun <T> findViewsByDescription(parent: View, description: String): MutableList<T> = with(ArrayList<View>()) {
        parent.findViewsWithText(this, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        mutableListOf<T>().apply {
            this@with.forEach {
                add(it as T)
            }
        }
    }

    companion object {
        /**
         * The order goes in as a Serializable extra under Constant.INTENT_OBJECT, which onCreate
         * reads back with a cast.
         */
        fun start(activity: Activity, detail: SalesOrder) {
            Intent(activity, CollectMoneyMultiActivity::class.java).apply {
                putExtra(Constant.INTENT_OBJECT, detail)
                activity.startActivity(this)
            }
        }
    }

    /**
     * Adds every account field as a plain double, so a sum like 0.1 + 0.2 can be slightly off;
     * checkData rounds the debt to two decimals before comparing.
     */
    private fun getTotalReceivedAmount(): Double {
        var amount = 0.0
        ViewUtils.findViews(rv_account, EditText::class.java).forEach {
            amount += NumberUtils.toDouble(it)
        }
        return amount
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        // Event 296 reconnects to the saved printer address and then prints the stored HTML unless
        // the template is "1". With no saved address it opens printer settings under request code
        // 4149. Event 305 clears the saved address and opens the same settings screen.
        when (event.msg) {
            296 -> {
                val address = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(address)) {
                    val printYMHelper = PrintYMHelper()
                    printYMHelper.connect1(
                        activity,
                        address,
                        true,
                        object : PrintYMHelper.ConnectSuccessListener {
                            override fun OnSuccess() {
                                if ("1" == printTemplateId) {
                                    ToastUtils.show("暂不支持该模板打印")
                                } else {
                                    http_str?.let {
                                        PrintManyUtil.printManyYM(activity, it)
                                    }
                                }
                            }
                        })
                } else {
                    PrintfSettingActivity.startActivity(this, 4149)
                }
            }
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this, 4149)
            }
        }
    }

    /**
     * Ignored while no printer type is saved. Once the order is saved, state 1 re-runs the printing
     * flow on the UI thread, and every other state is shown as a failure.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        // The toasts and the print flow work with views and dialogs, so they are posted to the UI
        // thread.
        runOnUiThread(Runnable {
            when (state) {
                1 -> {
                    ToastUtils.show("连接成功！")
                    if (orderSaved) judgementConnection()
                }
                else -> {
                    ToastUtils.showShort("连接失败")
                }
            }
        })
    }

    /**
     * Data read back from the printer is ignored.
     */
    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, data: ByteArray?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 4149 that carries intent_printer_connecting as true
        // restarts the printer check and printing.
        if (requestCode == 4149 && data != null) {
            if (data.getBooleanExtra("intent_printer_connecting", false)) {
                judgementConnection()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while the activity is visible; connection callbacks after onStop do not
        // reach this screen.
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onDestroy() {
        // Unregistering and unbinding here pair with the calls in onCreate and initSunmi. A result
        // dialog that is still showing is dismissed before the activity is destroyed.
        EventBus.getDefault().unregister(this)
        serviceConnection?.let {
            unbindService(it)
        }
        saleResultDialog?.let {
            val dialog = it.dialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            saleResultDialog = null
        }
        super.onDestroy()
    }

    /**
     * Shares the saved order to a WeChat mini-program page whose path carries sellId; the
     * mini-program type depends on whether the build is a debug build. The outcome arrives in
     * onComplete, onCancel or onError.
     */
    private fun shareBuyersProgram(context: Context, msg: String, sellId: String?) {
        ToastUtils.show("正在分享中，请稍候")
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        val params = Platform.ShareParams()
        params.apply {
            setText(msg)
            setTitle(msg)
            setUrl("https://www.sales-app.example/")
            setImageData(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_buyer_share_bg))
            setWxPath("pages/homeOrder/orderDetail?type=0&isShare=1&id=$sellId")
            setWxMiniProgramType(if (AppUtils.isAppDebug()) 2 else 0)
            setShareType(Platform.SHARE_WXMINIPROGRAM)
        }
        platform.platformActionListener = this
        platform.share(params)
    }

    /**
     * Shares a web page to the chosen platform, with titleUrl set to the same url as the page.
     */
    private fun share(shareInfo: ShareOwedOrder) {
        ToastUtils.show("正在分享中，请稍候")
        val platform = ShareSDK.getPlatform(shareInfo.platformName)
        val params = Platform.ShareParams()
        params.apply {
            title = shareInfo.title
            text = shareInfo.content
            url = shareInfo.url
            titleUrl = url
            imageUrl = shareInfo.img_url
            shareType = Platform.SHARE_WEBPAGE
        }
        platform.platformActionListener = this
        platform.share(params)
    }

    /**
     * Success, cancel and error all end the same way: this screen and CollectMoneyActivity close
     * and a new HomeActivity starts.
     */
    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
        finish()
        ActivityUtils.finishActivity(CollectMoneyActivity::class.java)
        ActivityUtils.finishActivity(HomeActivity::class.java)
        startActivity(Intent(activity, HomeActivity::class.java))
    }

    override fun onCancel(platform: Platform?, action: Int) {
        finish()
        ActivityUtils.finishActivity(CollectMoneyActivity::class.java)
        ActivityUtils.finishActivity(HomeActivity::class.java)
        startActivity(Intent(activity, HomeActivity::class.java))
    }

    override fun onError(platform: Platform?, action: Int, t: Throwable?) {
        finish()
        ActivityUtils.finishActivity(CollectMoneyActivity::class.java)
        ActivityUtils.finishActivity(HomeActivity::class.java)
        startActivity(Intent(activity, HomeActivity::class.java))
    }
}
