/*
 * Settles a sales order at checkout: the order arrives in the launching intent, and the user
 * adjusts the rounding, enters the received amount and picks one payment account or splits it
 * across several, while debt and service fee are recomputed live. A save runs through buildParams,
 * which assembles a copy of the order, and requestSave, which validates it before handing it to
 * the presenter. The presenter answers through the public return* and show* methods, which drive
 * each next step. After a successful save the screen either offers sharing through ShareSDK or
 * goes straight to printing: cloud printing, a bound printing service, Bluetooth or other
 * printers, chosen by the stored printer type. The print settings must be loaded by
 * returnPrintSetting before any print detail is requested.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CollectMoneyResultDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ModifyFeeDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.widget.MoneyTypeAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ByteHelper
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil

import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import io.reactivex.rxjava3.core.FlowableSubscriber

import kotlinx.android.synthetic.main.activity_collect_money_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.reactivestreams.Subscription

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * 聚合收款
 */
class CollectMoneyNewActivity : ToolbarActivity(), PrinterObserver, PlatformActionListener {

    /*** 已抹零 */
    var roundAmount = 0.0
    var cloudPrintFlag = false

    /**原始抹零*/
    private var originalFloorAmount = 0.0
    /**
     * Created on first use; the presenter reports back by calling the public return* and show*
     * methods of this activity.
     */
    private val presenter: CollectMoneyPresenter by lazy { CollectMoneyPresenter(this) }
    /**
     * Read from the intent in onCreate before any view is filled, and replaced by the saved order
     * in returnSaveOrderResult, so later print and share calls use the server's sell_id; reading
     * it before onCreate throws because it is lateinit.
     */
    lateinit var detail: SalesOrder
    /**
     * Set only after a save that is not an online order succeeds; printerObserverCallback checks
     * it so that a printer reconnect restarts printing only for an order that already exists.
     */
    private var orderSaved = false
    /**
     * Kept so onDestroy can dismiss it; reassigned each time a direct-print success dialog is
     * created, in judgementConnection or in the type 0 print path.
     */
    var saleResultDialog: SaleResultDialog? = null

    /**
     * Built in initKeyBoard, which attaches the on-screen keyboard to the received amount field
     * and routes its finish and owe-all keys to setShowSubTotal.
     */
    private lateinit var keyboardHelperBase: KeyboardHelper_Base

    /**
     * True after the multi-account dialog confirms and false again once a single account is
     * tapped; it decides whether fee, save parameters and the change log read accountList or
     * mTypeIndex.
     */
    private var mIsMutiCollect = false
    /**
     * Last confirmed multi-account split; null until the first confirm, and passed back into the
     * split dialog so it reopens with the previous entries.
     */
    private var accountList: MutableList<Account>? = null

    /**
     * 总收款金额：应收 - 抹零
     */
    fun getTotalReceivableAmount(): Double =
            totalOriReceivableAmount - roundAmount

    /**
     * 原始（无抹零）应收金额 = 成交金额 + 原始抹零
     *
     */
    val totalOriReceivableAmount: Double
        get() {
            // Example: total_amount 98.5 and floor_amount 1.5 give 100.0, the figure the rounding
            // dialog starts from; because roundAmount starts at 1.5, the initial receivable is
            // back at 98.5.
            val total_amount = NumberUtils.toDouble(detail.total_amount)
            return total_amount + NumberUtils.toDouble(detail.floor_amount)
        }


    /**
     * Receivable minus the typed amount: with receivable 98.5, typing 90 gives 8.5 owed, while
     * typing 100 gives -1.5, which checkData rejects as overpayment.
     */
    private val debt: Double
        get() = getTotalReceivableAmount() - NumberUtils.toDouble(etv_receive_amount.text)

    /**
     * These flags read the stored shop settings once, when the activity instance is constructed; a
     * missing settings object or field reads as off, because null never equals "1".
     */
    private val isOpenSaleFee: Boolean = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_show_sell_fee == "1"
    private val isOpenFeeChange: Boolean = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change == "1"
    private val isShowRebate: Boolean = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_show_rebate == "1"
    /**
     * Tax setting, read once at construction; when on, buildParams sends the summed tax of all
     * products.
     */
    private val isOpenTax: Boolean = SystemSettingsUtils.isOpenTax()

    /**
     * Used only by returnSalesPrintHTML, which treats a null adapter like a disabled one and asks
     * the system to enable Bluetooth; judgementConnection looks up its own adapter through
     * BluetoothUtil instead.
     */
    private var btAdapter: BluetoothAdapter? = null
    /**
     * Read and written in this class only through getDevice and setDevice.
     */
    private var device: BluetoothDevice? = null

    /**
     * HTML print content stored by returnSalesPrintHTML; it is kept so printing can resume after
     * the Bluetooth enable request (4164) returns or after event 296 reconnects the printer.
     */
    private var http_str: String? = null

    private var mTypeList = ArrayList<Account>()
    /**
     * The adapter renders mTypeList itself, so clearing and refilling the list followed by
     * notifyDataSetChanged updates the grid; its last entry is the "more" entry appended in
     * returnAccountListResult.
     */
    private var mTypeAdapter = MoneyTypeAdapter(mTypeList)
    /** 选中的收款账户下标 */
    private var mTypeIndex = -1
    /**
     * Recomputed by countSaleFee on every amount change or account tap, which overwrites any value
     * confirmed in the fee edit dialog.
     */
    private var saleFeeAmount = 0.0//手续费

    private var printYMBase64Data: Array<String>? = null

    /**
     * Set when the service bound in initSunMi connects and cleared on disconnect; it can still be
     * null when the type 0 print path sends data, since binding completes asynchronously.
     */
    private var woyouService: IWoyouService? = null

    /**
     * Kept so onDestroy unbinds the same connection object that initSunMi bound.
     */
    private var serviceConnection: ServiceConnection? = null

    // 打印机设置
    private var printSettingEntities = arrayListOf<SaleOrderPrintSettingEntity>()
    /**
     * printSet and printTemplateId are both filled by returnPrintSetting; getSalesPrintDetail
     * returns early while printSet is null.
     */
    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null
    private var printTemplateId: String? = null//打印模板id

    /**
     * Names of products whose line value works out to zero, gathered once in onCreate; a non-empty
     * list makes every keyboard-triggered save pass through a confirmation dialog first.
     */
    private val subTotalList: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_money_new)

        // Registered before the views are set up so onEventMainThread receives printer events for
        // the whole life of the screen; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        btAdapter = BluetoothAdapter.getDefaultAdapter()

        // The cast throws if the caller did not put a SalesOrder under Constant.INTENT_OBJECT;
        // startForResult always supplies one.
        detail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as SalesOrder

        // Both start from the order's existing floor amount, so the first receivable equals
        // total_amount; requestSave later compares the two to log a changed rounding for a
        // modified order.
        originalFloorAmount=NumberUtils.toDouble(detail.floor_amount)
        roundAmount = NumberUtils.toDouble(detail.floor_amount)

        setToolbarTitle(detail.custom_name)

        // Limits what can be typed into the received amount to two decimal places.
        etv_receive_amount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        mTvTotalAmount.text = NumberUtils.toStringDecimal(getTotalReceivableAmount())
        tv_round.text = "已抹零：${NumberUtils.toStringDecimal(roundAmount)}"
        // custom_id "0" hides the total owed line; the same value also forbids leaving any debt in
        // checkData.
        if (detail.custom_id == "0") {
            tv_total_owe.visibility = View.GONE
        } else {
            tv_total_owe.visibility = View.VISIBLE
            tv_total_owe.text = "总欠款: ${NumberUtils.toStringDecimal(detail.total_owed)}"
        }

        // 抹零对话框
        btn_round.setOnClickListener {
            // The dialog gets the unrounded receivable, and the confirmed value replaces
            // roundAmount as the whole rounding rather than adding to it; e.g. unrounded 100.0 and
            // a round of 0.5 show 99.5. The fee is not recomputed in this path.
            val modifyRoundDialog = ModifyRoundDialog.newInstance(totalOriReceivableAmount.toString())
            modifyRoundDialog.setOnClickListener(object : ModifyRoundDialog.OnClickListener {
                override fun onConfirm(round: String) {
                    roundAmount = NumberUtils.toDouble(round)
                    mTvTotalAmount.text = NumberUtils.toStringDecimal(getTotalReceivableAmount())
                    tv_round.text = "已抹零：${NumberUtils.toStringDecimal(roundAmount)}"
                    tv_debt.text = "欠款：${NumberUtils.toStringDecimal(debt)}"
                }
            })
            modifyRoundDialog.show(supportFragmentManager, "round")
        }


        img_modify_fee.setOnClickListener { showEditFeeDialog() }

        // Fills the amount with the full receivable and moves the cursor to the end; the text
        // watcher then refreshes debt and fee.
        tv_all_receive.setOnClickListener {
            etv_receive_amount.setText(NumberUtils.toStringDecimal(getTotalReceivableAmount()))
            etv_receive_amount.setSelection((etv_receive_amount.text.toString()).length)
        }

        // This prefill runs before the watcher is attached, so it does not refresh the debt label;
        // the fee is refreshed by the explicit countSaleFee call at the end of onCreate.
        etv_receive_amount.setText(NumberUtils.toStringDecimal(getTotalReceivableAmount()))
        etv_receive_amount.setSelection((etv_receive_amount.text.toString()).length)

        etv_receive_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                tv_debt.text = "欠款：${NumberUtils.toStringDecimal(debt)}"
                countSaleFee()
            }
        })

        // Collects the names of zero-value lines. If the order allows editing amounts, a zero
        // total_amount counts; otherwise fixed or fixed multi-unit goods test price times
        // packageValue and all others test price times weight, e.g. price 12 with weight 0 adds
        // the name.
        detail.products.forEach { goodsItem ->
            if (detail.if_can_edit_amount == "1") {
                if (NumberUtils.toDouble(goodsItem.total_amount) == 0.0) {
                    goodsItem.name?.let { subTotalList.add(it) }
                }
            } else {
                if (goodsItem.isFixed or TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {//定装或定装多包装
                    if (NumberUtils.mul(goodsItem.price, goodsItem.packageValue) == 0.0) {
                        goodsItem.name?.let { subTotalList.add(it) }
                    }
                } else {
                    if (NumberUtils.mul(goodsItem.price, goodsItem.weight) == 0.0) {
                        goodsItem.name?.let { subTotalList.add(it) }
                    }
                }
            }
        }


        mTypeRv.layoutManager = GridLayoutManager(this, 2)
        mTypeRv.adapter = mTypeAdapter
        // Tapping the "more" entry opens the split dialog with a blank Account first, followed by
        // every grid entry, the "more" entry included; tapping any other entry selects it only if
        // it differs from the current index, leaving split mode.
        mTypeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (mTypeList[position].accountId == "more") {//多账户
                    val datas = arrayListOf<Account>()
                    datas.add(Account())
                    mTypeList.forEach {
                        // The price is cleared on the Account objects that mTypeList itself holds,
                        // since datas receives the same references.
                        it.price = null
                        datas.add(it)
                    }
                    showMultipleAccountList(datas)

                } else {
                    if (mTypeIndex != position) {
                        mIsMutiCollect = false
                        mTypeIndex = position
                        mTypeAdapter.setSelect(mTypeIndex)
                        mTypeAdapter.notifyDataSetChanged()
                        // The fee edit icon appears only when fee display and fee editing are both
                        // on; only the multi-account confirm hides it again.
                        if (isOpenSaleFee && isOpenFeeChange) {
                            img_modify_fee.visibility = View.VISIBLE
                        }
                        countSaleFee()
                    }
                }


            }
        })

        initKeyBoard()


        // Accounts arrive asynchronously in returnAccountListResult; until then the grid is empty
        // and mTypeIndex stays -1, so saves are refused for lack of an account.
        presenter.requestAccountList()

        rl_scan_pay.setOnClickListener {
            // Scan pay builds an online order and calls requestSave directly, so it skips the
            // zero-value product dialog that keyboard saves go through.
            requestSave(buildParams(true, false), false)
        }

        setShowOnlinePayView()
        countSaleFee()
        // Binding starts at the end of onCreate and completes later through the callbacks set up
        // in initSunMi.
        initSunMi()

    }


    /**
     * A null result leaves the grid unchanged. Otherwise the "more" entry is appended to the
     * returned list before it replaces the grid content, which is why mTypeList.size - 1 is the
     * multi-account index used in showMultipleAccountList.
     */
    fun returnAccountListResult(t: ArrayList<Account>?) {
        if (t != null) {
            t.add(Account("more", "多账户").apply { accountTypeId = "more" })
            mTypeList.clear()
            mTypeList.addAll(t)
            mTypeAdapter.notifyDataSetChanged()

        }
    }

    /**
     * 多账号
     */
    private fun showMultipleAccountList(datas: ArrayList<Account>) {
        // Passes the current split and the receivable so the dialog can start from the previous
        // entries; confirming moves straight on to saving.
        KeyboardHelper_MultipleAccount()
                .createDialog(this, datas, accountList, getTotalReceivableAmount())
                .apply {
                    setXml(R.xml.keyboard_multi_merge_collect)
                    setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
                        override fun onConfirm(dataList: MutableList<Account>) {
                            accountList = dataList
                            mIsMutiCollect = true
                            // Selects the last grid entry, the "more" item, so the grid shows
                            // split mode as chosen.
                            mTypeIndex = mTypeList.size - 1
                            mTypeAdapter.setSelect(mTypeIndex)
                            mTypeAdapter.notifyDataSetChanged()

                            if (isOpenSaleFee) {
                                // Hidden because in split mode the fee becomes the sum of each
                                // entry's service_amount instead of a single editable figure.
                                img_modify_fee.visibility = View.GONE
                            }
                            countSaleFee()
                            // dataList is never null here, so a confirm always continues to
                            // setShowSubTotal and from there to a save.
                            if (accountList != null) setShowSubTotal()
                        }
                    })
                }
                .show()
    }

    private fun initKeyBoard() {
        // onFinish saves with the chosen account or split, or shows a toast asking for an account;
        // onOwedAll saves with isAllOwe true, which buildParams turns into nothing received and
        // account "0".
        keyboardHelperBase = KeyboardHelper_Base(this, findViewById<KeyBoardView_Base>(R.id.keyboard_view)).apply {
            setXml(R.xml.keyboard_collect_money)
            attachTo(etv_receive_amount)
            setOnClickListener(object : KeyboardHelper_Base.OnCollectMoneyClickListener {
                override fun onFinish() {
                    // In split mode nothing happens until a split has been confirmed at least
                    // once.
                    if (mIsMutiCollect) {
                        accountList?.let { setShowSubTotal() }
                    } else {
                        if (mTypeIndex >= 0) {
                            setShowSubTotal()
                        } else {
                            ToastUtils.show("请选择收款账户")

                        }
                    }
                }

                override fun onOwedAll() {
                    setShowSubTotal(true)
                }
            })

        }
    }


    /**
     * 显示计算手续费的对话框
     */
    private fun showEditFeeDialog() {
        // Starts from the current fee. Confirming overrides saleFeeAmount and the total label, but
        // the next countSaleFee call, on an amount change or account tap, replaces the value
        // again.
        val modifyFeeDialog = ModifyFeeDialog.newInstance(saleFeeAmount.toString())
        modifyFeeDialog.setOnClickListener(object : ModifyFeeDialog.OnClickListener {
            override fun onConfirm(fee: String) {
                saleFeeAmount = NumberUtils.toDouble(fee)
                tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}"
                tv_total_receive_amount.text = "合计收款金额：${NumberUtils.toStringDecimal(NumberUtils.add(saleFeeAmount, NumberUtils.toDouble(etv_receive_amount.text)))}"
            }
        })
        modifyFeeDialog.show(supportFragmentManager, "fee")
    }

    /**
     * 设置扫码支付View
     */
    private fun setShowOnlinePayView() {
        // Scan pay also stays visible for a zero total; only a negative total_amount hides it.
        if (NumberUtils.toDouble(detail.total_amount) >= 0) {
            rl_scan_pay.visibility = View.VISIBLE
        } else {
            rl_scan_pay.visibility = View.GONE
        }
    }

    /**
     * 设置是否显示商品小计
     */
    private fun setShowSubTotal(isAllOwe: Boolean = false) {
        // With zero-value products present the user must confirm first; otherwise the save starts
        // at once with offline parameters.
        if (subTotalList.isNotEmpty() && subTotalList.size > 0) {
            showSubTotalDialog(isAllOwe)
        } else {
            requestSave(buildParams(false, isAllOwe), isAllOwe)
        }
    }

    /**
     * 显示商品小计弹框
     */
    private fun showSubTotalDialog(isAllOwe: Boolean = false) {
        // The same isAllOwe is carried into the confirm handler, so an all-owed save still builds
        // all-owed parameters after confirmation; dismissing the dialog saves nothing.
        val salesOrderNoDataDialog = SalesOrderNoDataDialog.newInstance(subTotalList, true)
        salesOrderNoDataDialog.setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
            override fun OnClick() {
                requestSave(buildParams(false, isAllOwe), isAllOwe)
            }
        })
        salesOrderNoDataDialog.show(supportFragmentManager, "dialog")
    }

    /**
     * 计算手续费（有设置的才显示手续费）：合计
     * 客户在选择收款账户时手续费取默认收款账户==>手续费，选择多账号收款，则取各账户手续费之和。
     */
    private fun countSaleFee() {
        // When fee display is off, both fee views are hidden and saleFeeAmount keeps its last
        // value, which buildParams still sends.
        if (isOpenSaleFee) {
            view_service_fee.visibility = View.VISIBLE
            tv_total_receive_amount.visibility = View.VISIBLE

            val receiveAmount = NumberUtils.toDouble(etv_receive_amount.text)
            var saleFee = 0.0
            // A negative amount gives a fee of 0. Split mode sums each entry's service_amount,
            // whatever amount is typed; single mode asks GoodUtil.getSaleAccountFee with the typed
            // text and the account's fee setting; with no account chosen the fee stays 0.
            if (!(receiveAmount < 0)) {
                if (mIsMutiCollect) {
                    accountList?.let {
                        it.forEach { account ->
                            saleFee += NumberUtils.toDouble(account.service_amount)
                        }
                    }
                } else if (mTypeIndex != -1) {
                    val account = mTypeList[mTypeIndex]
                    saleFee = GoodUtil.getSaleAccountFee(etv_receive_amount.text.toString(), account.fee)
                }
            }
            saleFeeAmount = saleFee
            tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}"
            // Example: a received amount of 100 with a fee of 0.6 shows a combined 100.6, summed
            // through NumberUtils.add.
            tv_total_receive_amount.text = "合计收款金额：${NumberUtils.toStringDecimal(NumberUtils.add(saleFeeAmount, NumberUtils.toDouble(etv_receive_amount.text)))}"
        } else {
            view_service_fee.visibility = View.GONE
            tv_total_receive_amount.visibility = View.GONE
        }

    }

    /**
     * 请求结算
     */
    private fun requestSave(params: SalesOrder, isAllOwe: Boolean = false) {
        // Validation runs first. A retry from returnSaveOrderResult also goes through here, so the
        // checks read the current screen state again.
        if (!checkData(params.is_online_order == "1", isAllOwe)) return
        var zeroGoodsName = arrayListOf<String?>()
        var isNeedReturn = false
        // The per-product weight checks are skipped only when params.state is "3" and the
        // weight-zero setting is on.
        if ("3" == params.state && SalesSettingsUtils.isSetWeightZero) {
            //允许 0 成交
        } else {
            // Bulk goods need a gross weight above 0 and a net weight (weight minus tare) above 0,
            // while calibrated goods reject only a negative net weight; the loop stops with a
            // toast at the first failure. Example: weight 5 with tare 5 stops a bulk item but only
            // records a calibrated one.
            for (i in params.products.indices) {
                val goodsItem = params.products[i] as GoodsItem
                val isBulk = TransformUtil.isBulk(goodsItem.ifFixed)
                val isCalibration = TransformUtil.isCalibration(goodsItem.ifFixed)
                if (isBulk) {
                    if (NumberUtils.toDouble(goodsItem.weight) <= 0.0) {
                        isNeedReturn = true
                        ToastUtils.showShort("${goodsItem.name}重量不能为0")
                        break
                    }
                    if (NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) == 0.0) {
                        isNeedReturn = true
                        ToastUtils.showShort("${goodsItem.name}净重不能为0")
                        break
                    }
                    if (NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) < 0) {
                        isNeedReturn = true
                        ToastUtils.showShort("${goodsItem.name}净重不能为负数")
                        break
                    }
                } else if (isCalibration) {
                    if (NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) == 0.0)
                        zeroGoodsName.add(goodsItem.name)
                    if (NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) < 0) {
                        isNeedReturn = true
                        ToastUtils.showShort("${goodsItem.name}净重不能为负数")
                        break
                    }
                }
            }
        }
        if (isNeedReturn) return

        // For an order in state "10", a change log is built from the caller's modifyOrderContent
        // plus a line for a changed rounding and a line for changed settlement accounts.
        if (detail.state == "10") {//修改订单
            val builder = StringBuilder()
            if (!intent.getStringExtra("modifyOrderContent").isNullOrEmpty())
                builder.append(intent.getStringExtra("modifyOrderContent"))
            // Example: an original floor of 1.5 and a current rounding of 2.0 append the rounding
            // line quoting 1.5.
            if (NumberUtils.toDouble(roundAmount) != NumberUtils.toDouble(originalFloorAmount)) {
                builder.append("修改【抹零】，原数据：抹零：${NumberUtils.toStringDecimal(originalFloorAmount)};")
            }
            var isChangeAccount = false
            // There are three cases: both original and current are split, both are single, or the
            // mode switched, which always counts as a change. In the split case, if chooseList is
            // null, the accounts count as unchanged.
            when {
                "1" == detail.moreAccountFlag && mIsMutiCollect -> {
                    detail.chooseList?.let { chooseList ->

                        var isEqual = false
                        // Each original choice must match some current entry by account id and
                        // amount. Example: original A 50 and B 50 against current A 50 and B 40
                        // fails on B and stops the loop.
                        for (choose in chooseList) {
                            accountList?.let {
                                for (account in it) {
                                    if (choose.account_id == account.accountId && NumberUtils.toDouble(choose.price) == NumberUtils.toDouble(account.amount)) {
                                        isEqual = true
                                        break
                                    } else {
                                        isEqual = false
                                    }
                                }
                            }
                            if (!isEqual) break
                        }
                        // This also counts as a change when the number of current entries differs
                        // from the original, even if every original choice found a match.
                        isChangeAccount = !isEqual || !(accountList != null && accountList?.size == chooseList.size)
                    }
                }
                "1" != detail.moreAccountFlag && !mIsMutiCollect -> {
                    // Single against single compares only account ids, so a new amount on the same
                    // account is not logged as an account change.
                    isChangeAccount = params.account_id != detail.account_id
                }
                else -> {
                    isChangeAccount = true
                }
            }

            if (isChangeAccount) {
                builder.append("修改【结算账户】，原数据：")
                // The original-value text depends on whether the original order was paid to
                // multiple accounts. If it was, it lists chooseList as "name amount" joined by "，" and
                // ending with ";". If not, it shows the original account name, or "赊账" when
                // account_id is "0".
                if ("1" == detail.moreAccountFlag) {
                    detail.chooseList?.let {
                        for (i in it.indices) {
                            val choose = it[i]
                            builder.append(choose.account_name)
                            builder.append(NumberUtils.toStringDecimal(choose.price))
                            if (i != it.size - 1) {
                                builder.append("，")
                            } else {
                                builder.append(";")
                            }
                        }
                    }
                } else {
                    builder.append(if ("0" == detail.account_id) {
                        "赊账"
                    } else {
                        detail.account_name
                    })
                }
            }
            // Stored only when something was appended, so an unchanged modified order is saved
            // without a change log.
            if (!TextUtils.isEmpty(builder)) params.modify_order_content = builder.toString()
        }
        // The presenter answers through returnSaveOrderResult.
        presenter.saveOrder(params)
    }


    /**
     * 构造参数
     */
    private fun buildParams(isOnlineOrder: Boolean = false, isAllOwe: Boolean = false): SalesOrder {

        // All fields below are set on the result of BeanUtils.copy(detail, ...), and that object
        // is what gets sent.
        val saveOrderBean: SalesOrder = BeanUtils.copy(detail, SalesOrder::class.java)
        // Example: total 98.5, original floor 1.5 and a new rounding of 2.0 send originalTotal
        // 100.0 and floor_amount "2.0", the Double's toString form.
        saveOrderBean.originalTotal = totalOriReceivableAmount
        saveOrderBean.floor_amount = roundAmount.toString()
        if (isAllOwe) {//全局赊账
            // An all-owed save sends nothing received, no fee and account "0";
            // returnSaveOrderResult uses account "0" to treat a retry as all-owed again.
            saveOrderBean.received_amount = "0"
            saveOrderBean.total_service_amount = "0"
            saveOrderBean.account_id = "0"
        } else {
            if (mIsMutiCollect) {
                val chooses = arrayListOf<SalesOrder.Choose>()
                accountList?.let {
                    // Only split entries with a non-empty price are sent, and received_amount is
                    // the sum of their prices rather than the typed amount; e.g. A "60", B "40"
                    // and C empty give two choices summing to 100.
                    it.filter { account -> account.price.isNullOrEmpty().not() }.forEach { account ->
                        chooses.add(SalesOrder.Choose().apply {
                            accountId = account.accountId
                            price = account.price
                            service_amount = NumberUtils.toStringDecimal(account.service_amount)
                        })
                    }
                }
                saveOrderBean.moreAccountFlag = "1"
                saveOrderBean.chooseList = chooses
                var totalAmount = 0.0
                chooses.forEach { totalAmount += NumberUtils.toDouble(it.price) }
                saveOrderBean.received_amount = NumberUtils.toStringDecimal(totalAmount)

            } else {
                // With no account selected, which checkData allows for online orders, account_id
                // and moreAccountFlag stay as copied from detail; received_amount is the raw typed
                // text.
                if (mTypeIndex >= 0) {
                    val account = mTypeList[mTypeIndex]
                    saveOrderBean.account_id = account.accountId
                    saveOrderBean.moreAccountFlag = "0"
                }
                saveOrderBean.received_amount = etv_receive_amount.text.toString()
            }
            // The fee is sent in both single and split modes.
            saveOrderBean.total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount)
        }

        if (isOpenTax) {
            var taxValue = 0.0
            // Tax is summed over detail.products rather than over the products of the copy.
            detail.products.forEach { goodsItem->
                taxValue+= NumberUtils.toDouble(goodsItem.tax_amount)
            }
            saveOrderBean.tax_amount = NumberUtils.toStringDecimal(taxValue)
        }
        saveOrderBean.rounding_method = detail.rounding_method
        saveOrderBean.rounding_type = detail.rounding_type
        saveOrderBean.precision = detail.precision

        saveOrderBean.is_fifo = if (SalesSettingsUtils.isGoodsFifo) "1" else "0"
        saveOrderBean.is_batch_fifo = if (SalesSettingsUtils.isBatchFifo) "1" else "0"
        // With commission off, agent products are sent with custom_commission_unit "0".
        if (!SalesSettingsUtils.isOpenCommission) {
            saveOrderBean.products?.forEach { saleProductsBean ->
                if (saleProductsBean.isAgent) {
                    saleProductsBean.custom_commission_unit = "0"
                }
            }
        }

        //修改参与算价属性
        saveOrderBean.products?.forEach { saleProductsBean ->
            if ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(saleProductsBean.ifFixed)
                    && saleProductsBean.compute_price_unit_id != "0") {
                // is_need_sales is "1" only for calibrated products with a compute_price_unit_id
                // other than "0" under sell template "2"; every other product gets "0".
                saleProductsBean.is_need_sales = "1"
            } else {
                saleProductsBean.is_need_sales = "0"
            }
        }
        if (isOnlineOrder) {//是否线上支付
            // Online orders go out as state "10" with is_online_order "1", which requestSave reads
            // back to apply the online checks.
            saveOrderBean.state = "10"
            saveOrderBean.is_online_order = "1"
        } else {
            saveOrderBean.state = "0"
            saveOrderBean.is_online_order = "0"
        }
        saveOrderBean.custom_id = detail.custom_id

        //优惠方式
        if (NumberUtils.toDouble(detail.discount_value) > 0) {
            // A positive discount_value is sent as discount type "1" with that value; zero or
            // negative values are sent as type "0" with value "0".
            saveOrderBean.discount_type = "1"
            saveOrderBean.discount_value = detail.discount_value
        } else {
            saveOrderBean.discount_type = "0"
            saveOrderBean.discount_value = "0"
        }

        return saveOrderBean
    }


    /**
     * Shows a toast at the first rule that fails and returns false. All-owed saves skip the
     * account, empty-amount and overpayment checks. Every save checks that a customer with
     * custom_id "0" leaves no debt, and that online orders have online pay opened unless the
     * payment is split.
     */
    private fun checkData(isOnlineOrder: Boolean, isAllOwe: Boolean = false): Boolean {
        if (!isAllOwe) {
            if (mTypeIndex < 0 && !isOnlineOrder) {
                ToastUtils.show("请选择结算账户")
                return false
            }
            // Only an online order paid to a single account must have an amount typed.
            if (etv_receive_amount.text.isNullOrEmpty() && isOnlineOrder && !mIsMutiCollect) {
                ToastUtils.show("请先填写实收金额")
                return false
            }
            if (NumberUtils.toDouble(debt, 2) < 0) {
                ToastUtils.show("实收金额不能大于应收金额，请检查")
                return false
            }
        }
        if (detail.custom_id == "0" && NumberUtils.toDouble(debt, 2) > 0) {
            ToastUtils.show("顾客，不能欠款")
            return false
        }
        //未开通线上支付时去申请
        if (isOnlineOrder && SpUtils.getString("sp_open_online_pay") != "1" && !mIsMutiCollect) {
            // Opens the online pay application page instead of saving; the user can retry after
            // returning.
            ScanPayApplyActivity.start(this, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.headParams, "扫码收银")
            return false
        }
        return true
    }


    /**
     * isException true resubmits the returned order with approve "1", treating account_id "0" as
     * an all-owed save. Online orders open the scan pay screen and close this one. Other saves
     * store the order and then show the result dialog or start direct printing.
     */
    fun returnSaveOrderResult(t: SalesOrder?, isException: Boolean, isOnlineOrder: Boolean = false) {
        if (t != null) {
            if (isException) {
                t.approve = "1"
                // The retry runs checkData and the weight checks again, using the values currently
                // on screen.
                requestSave(t, "0" == t.account_id)
            } else {
                if (isOnlineOrder) {
                    // The amount passed to the scan pay screen is the typed amount, not the server
                    // total.
                    ScanPayActivity.start(this, t.sell_id, NumberUtils.toStringDecimal(etv_receive_amount.text), 4, null, true)

                    setResult(-1)
                    finish()
                    return
                }
                // From here on, print and share calls use the returned order's sell_id and
                // products.
                detail = t
                orderSaved = true
                if (!SalesSettingsUtils.isDirectPrint()) {

                    val collectMoneyResultDialog = CollectMoneyResultDialog.newInstance(t.products.size, NumberUtils.toStringDecimal(t.total_amount))
                    collectMoneyResultDialog.setOnClickListener(object : CollectMoneyResultDialog.OnClickListener {
                        override fun onFinish() {
                            setResult(-1)
                            finish()
                        }

                        override fun onShare() {
                            // Only an order with is_share "0" fetches share info; otherwise the
                            // toast says it was already shared and the activity closes.
                            if (t.is_share == "0") {
                                presenter.getShareInfo(t.sell_id, null, isOnlineOrder, detail.is_pos_pos, NumberUtils.toStringDecimal(t.total_amount))
                            } else {
                                ToastUtils.show("该订单已分享过")
                                setResult(-1)
                                finish()
                            }
                        }
                    })
                    collectMoneyResultDialog.show(supportFragmentManager, "dialog")

                } else {

                    // Direct print leaves the activity open with RESULT_OK (-1) already set; it
                    // closes later through the success dialog or one of the share flows.
                    getPrintSet()

                    setResult(-1)
                }


            }
        }
    }


    /**
     * 分享订单的选择弹框
     *
     */
    fun showShareTypeDialog(sellId: String?, totalAmount: String?) {

        // A bottom sheet that cannot be cancelled: cancel closes the activity, and the two options
        // ask the presenter to share with its default type or with type "2".
        val dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(LayoutInflater.from(this).inflate(R.layout.dialog_share_type_select, null)))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.tv_cancel -> {
                                dialog.dismiss()
                                setResult(-1)
                                finish()
                            }
                            R.id.tv_share_type_one -> {
                                presenter.shareOrder(sellId, NumberUtils.toStringDecimal(totalAmount))
                                dialog.dismiss()
                            }
                            R.id.tv_share_type_two -> {
                                presenter.shareOrder(sellId, NumberUtils.toStringDecimal(totalAmount), "2")
                                dialog.dismiss()
                            }
                        }
                    }
                })
                .create()
        dialogPlus.show()
    }

    fun showShareDialog(share: ShareOwedOrder, sellId: String?, totalAmount: String? = "0", shareType: String?) {
        // Type "2" shares the decoded base64 image to WeChat, and does nothing if the image is
        // empty or fails to decode. Otherwise, sell_to_customer_open "1" shares a mini program
        // card, and any other value offers web page sharing.
        if ("2" == shareType) {
            if (!TextUtils.isEmpty(share.image_base64)) {

                FileUtils.baseToBitmap(share.image_base64)?.let { shareImage(it) }
            }
        } else {
            if ("1" == share.sell_to_customer_open) {
                // Takes the part of the title before the first "-", or the whole title when it has
                // no "-"; e.g. title "Shop-Order" with customer X produces a message beginning
                // "Shop-X".
                val titleParts = share.title.split("-").toTypedArray()
                val msg = String.format("%s-%s的销售单(金额:%s)，请查阅!", titleParts[0], detail.custom_name, totalAmount)
                shareBuyersProgram(msg, share.image_base64, sellId)
                return
            }
            val dialogPlus = DialogPlus.newDialog(this)
                    .setContentHolder(ViewHolder(LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)))
                    .setGravity(Gravity.BOTTOM)
                    .setCancelable(false)
                    .setContentBackgroundResource(R.color.transparent)
                    .setOnClickListener(object : OnClickListener {
                        override fun onClick(dialog: DialogPlus, view: View) {
                            // The summary is copied into content so that share() reads the same
                            // fields for every platform.
                            val shareInfo = ShareOwedOrder()
                            shareInfo.content = share.summary
                            shareInfo.title = share.title
                            shareInfo.url = share.url
                            shareInfo.img_url = share.img_url
                            when (view.id) {
                                R.id.tv_cancel -> {
                                    dialog.dismiss()
                                    setResult(-1)
                                    finish()
                                }
                                R.id.tv_wx_circle -> {
                                    shareInfo.platformName = WechatMoments.NAME
                                    share(shareInfo)
                                    dialog.dismiss()
                                }
                                R.id.tv_wx_friend -> {
                                    shareInfo.platformName = Wechat.NAME
                                    share(shareInfo)
                                    dialog.dismiss()
                                }
                                R.id.tv_wx_qq -> {
                                    shareInfo.platformName = QQ.NAME
                                    share(shareInfo)
                                    dialog.dismiss()
                                }
                            }
                        }
                    })
                    .create()
            dialogPlus.show()
        }


    }


    private fun initSunMi() {
        // Keeps woyouService current as the service connects and disconnects; the type 0 print
        // path reads it.
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)
            }
        }
        val intent =  Intent()
        // The service is addressed by explicit package and action, started, then bound with
        // BIND_AUTO_CREATE.
        intent.`package` = "woyou.aidlservice.jiuiv5"
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        startService(intent)
        bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * Types D, E and H print through the cloud and need a saved cloud printer id, otherwise the
     * settings page opens. cloudPrintFlag blocks a second request and is cleared when a
     * response item or an error arrives. All other types fetch print settings, which continue in
     * returnPrintSetting.
     */
    fun getPrintSet() {
        if ("D" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
                return
            }
            if (cloudPrintFlag) return
            cloudPrintFlag = true
            PrintService.sellDsPrint(detail.sell_id, SpUtils.getString("sp_cloud_printer_id")).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : FlowableSubscriber<Any?> {
                override fun onError(t: Throwable) {
                    cloudPrintFlag = false
                    ToastUtils.show("云打印失败")
                }

                override fun onNext(t: Any?) {
                    cloudPrintFlag = false
                }

                override fun onComplete() {

                }

                override fun onSubscribe(s: Subscription) {
                    // Requests every item at once, so onNext runs as soon as the server answers.
                    s.request(Long.MAX_VALUE)
                }

            })
        } else if ("E" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
                return
            }
            if (cloudPrintFlag) return

            cloudPrintFlag = true
            PrintService.sellXpPrint(detail.sell_id, SpUtils.getString("sp_cloud_printer_id")).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : FlowableSubscriber<Any?> {
                override fun onError(t: Throwable) {
                    cloudPrintFlag = false
                    ToastUtils.show("云打印失败")
                }

                override fun onNext(t: Any?) {
                    cloudPrintFlag = false
                }

                override fun onComplete() {

                }


                override fun onSubscribe(s: Subscription) {
                    s.request(Long.MAX_VALUE)
                }

            })
        } else if ("H" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
                return
            }
            if (cloudPrintFlag) return

            cloudPrintFlag = true

            PrintService.sellKMPrint(detail.sell_id, SpUtils.getString("sp_cloud_printer_id")).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : FlowableSubscriber<Any?> {
                override fun onError(t: Throwable) {
                    cloudPrintFlag = false
                    ToastUtils.show("云打印失败")
                }

                override fun onNext(t: Any?) {
                    cloudPrintFlag = false
                }

                override fun onComplete() {

                }

                override fun onSubscribe(s: Subscription) {
                    s.request(Long.MAX_VALUE)
                }

            })

        } else {
            presenter.getSellPrintSet(detail.sell_id)
        }

    }

    /**
     * Replaces the cached print settings and template id, then chooses a print path; a null result
     * ends the print flow without a message.
     */
    fun returnPrintSetting(allEntity: SaleOrderPrintSettingAllEntity?) {
        allEntity?.let {
            printSettingEntities.clear()
            printSettingEntities.addAll(it.list)

            printSet = it.print_set

            printTemplateId = it.sell_print_template_id

            judgementConnection()
        }

    }

    /**
     * SUNMI_MODE always asks for type 0 data for the bound service. Otherwise, template "8" is
     * refused and the activity closes for any stored printer type other than "B".
     */
    private fun judgementConnection() {
        if (Constant.SUNMI_MODE) {
            getSalesPrintDetail(0)
            return
        }


        val printerType = SpUtils.getString("sp_printer_type")

        if (!printerType.isNullOrEmpty() && "B" != printerType && "8" == printTemplateId) {
            ToastUtils.showShort("暂不支持的打印类型")
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        val btAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(btAdapter)
        // When the Bluetooth check fails nothing more happens here; printerObserverCallback calls
        // this method again once a printer connects after the save.
        if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, device)) {
            if (!this.isFinishing && SalesSettingsUtils.isDirectPrint()) {
                saleResultDialog = SaleResultDialog.newInstance()
                saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                    override fun onFinish() {

                        setResult(-1)
                        finish()
                    }

                })
                saleResultDialog?.show(supportFragmentManager, "dialog")
            }

            // For types A, B and F, template "1" requests type 1, B and F with other templates
            // request type 2, and A with other templates requests type 1; every other printer type
            // requests type 2.
            if ("A" == printerType || "B" == printerType || "F" == printerType) {  //A型 B型 F型
                if ("1" == printTemplateId) {  //标准 打印
                    getSalesPrintDetail(1)

                } else if ("B" == printerType || "F" == printerType) { //B型 F型 打印
                    getSalesPrintDetail(2)

                } else {   //H5 打印
                    getSalesPrintDetail(1)
                }
            } else {  //蓝牙打印机或其他打印机打印
                getSalesPrintDetail(2)
            }

        }
    }

    /**
     * 获取打印详情
     */
    private fun getSalesPrintDetail(type: Int) {
        // Does nothing until returnPrintSetting has filled the settings.
        if (printSettingEntities.isNotEmpty()) {

            if (printSettingEntities[0].detail == null || printSet == null) return

            // Each flag takes the show_state of the matching field row in the first setting (batch
            // number, owner, grade, trace code) and stays "1" when that row is missing.
            var printBatchSet = "1"
            var printOwnerSet = "1"
            var printLevelSet = "1"
            var printSourceSet = "1"
            printSettingEntities[0].detail.forEach { detailBean ->
                if (detailBean.set_field_name == "批次号") {
                    printBatchSet = detailBean.show_state
                }
                if (detailBean.set_field_name == "货主") {
                    printOwnerSet = detailBean.show_state
                }
                if (detailBean.set_field_name == "等级") {
                    printLevelSet = detailBean.show_state
                }
                if (detailBean.set_field_name == "溯源码") {
                    printSourceSet = detailBean.show_state
                }
            }
            presenter.getSalesPrintDetail(detail.sell_id, printTemplateId, type, printSet?.is_merge_goods, printBatchSet,
                    printOwnerSet, printLevelSet, printSourceSet)
        }
    }


    /**
     * Type 0 sends the command to the bound service. Type 2 prints through printManyRD for printer
     * types B and F, or through printOrderDetail for C and E; other printer types print nothing
     * here.
     */
    fun returnSalesPrintDetail(salesOrder: SalesOrder?, type: Int, isMergeGoods: String?, printBatchSet: String?, printOwnerSet: String?, printLevelSet: String?, printSourceSet: String?) {
        if (salesOrder != null) {
            if (type == 0) {//返回 要打印的数据===>SUNMI
                // Failures show a message, and the success dialog is shown whether or not the data
                // was sent.
                try {
                    // The command is always built as for printer type "E", whatever type is
                    // stored.
                    val command = PrintManyUtil.printManyOther(salesOrder, "E", printSet, printTemplateId, printSettingEntities)
                    SunmiUtil().sendData(woyouService, ByteHelper().byte_output(command))
                } catch (e: Exception) {
                    ToastUtils.show("打印失败")
                }

                //结算后--可选直接连接打印==>显示成功
                if (!this.isFinishing && SalesSettingsUtils.isDirectPrint()) {
                    saleResultDialog = SaleResultDialog.newInstance()
                    saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                        override fun onFinish() {
                            setResult(-1)
                            finish()
                        }

                    })
                    saleResultDialog?.show(supportFragmentManager, "dialog")
                }

            } else if (type == 2) {//普通打印
                //合并数据处理
                if ("1" == isMergeGoods && "7" != printTemplateId) {
                    // When goods are merged and the template is not "7", every setting after the
                    // first takes the four show_state values of the first; e.g. with three
                    // settings and batch hidden ("0") in the first, settings 1 and 2 hide it too.
                    for (i in printSettingEntities.indices) {
                        if (i >= 1) {
                            printSettingEntities[i].detail.forEach { detailBean ->
                                if (detailBean.set_field_name == "批次号") {
                                    detailBean.show_state = printBatchSet
                                }
                                if (detailBean.set_field_name == "货主") {
                                    detailBean.show_state = printOwnerSet
                                }
                                if (detailBean.set_field_name == "等级") {
                                    detailBean.show_state = printLevelSet
                                }
                                if (detailBean.set_field_name == "溯源码") {
                                    detailBean.show_state = printSourceSet
                                }
                            }
                        }
                    }

                }


                val printerType = SpUtils.getString("sp_printer_type")
                if ("B" == printerType || "F" == printerType) {
                    PrintManyUtil.printManyRD(this, printerType, salesOrder, printSet, printTemplateId, printSettingEntities)
                } else if ("C" == printerType || "E" == printerType) {
                    //C型、E型==详细数据打印
                    PrintManyUtil.printOrderDetail(this, salesOrder, printerType, printSet, printTemplateId, printSettingEntities)

                }
            }
        }
    }

    fun returnSalesPrintHTML(salesOrder: String?) {
        if (salesOrder != null) {
            // Stored before any check, so the Bluetooth enable result (4164) can print it later.
            http_str = salesOrder
            if ("F" == SpUtils.getString("sp_printer_type")) {
                ToastUtils.show("暂不支持该模板打印")
                return
            }
            if (btAdapter == null) {
                // A missing adapter, like a disabled one, triggers the system request to enable
                // Bluetooth, whose answer arrives in onActivityResult.
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4164)

                return
            }
            if (btAdapter!!.isEnabled) {
                // With Bluetooth on, template "1" is refused and only type A printers print; other
                // types do nothing here.
                when {
                    "1" == printTemplateId -> ToastUtils.show("暂不支持该模板打印")
                    "A" == SpUtils.getString("sp_printer_type") -> {//A型打印机
                        PrintManyUtil.printManyYM(activity, salesOrder)
                    }
                }

            } else {
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4164)
            }
        }
    }



    /**
     * Runs on the main thread. Event 296 reconnects to the saved printer address and prints
     * http_str, or opens printer settings with request 4149 when no address is saved; event 305
     * clears the saved address and opens settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {

        when (event.msg) {
            296 -> {
                val blueAddress = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(blueAddress)) {
                    PrintYMHelper().connect1(activity, blueAddress, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            if ("1" == printTemplateId) {
                                ToastUtils.show("暂不支持该模板打印")
                            } else {
                                PrintManyUtil.printManyYM(activity, getHttp_str())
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

    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        // Ignored while no printer type is configured.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) return

        // The callback may arrive off the main thread. Once the order is saved, state 1 restarts
        // the print flow.
        runOnUiThread {
            if (state == 1) {
                ToastUtils.show("连接成功！")
                if (orderSaved) judgementConnection()
            } else {
                ToastUtils.showShort("连接失败")
            }
        }
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 4149 returns from printer settings and restarts printing only when the result
        // reports a printer connecting.
        if (requestCode == 4149) {
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                getPrintSet()
            }
        } else if (requestCode == 4164) {
            // On a successful Bluetooth enable, the activity connects to the saved address and
            // prints the stored HTML unless the template is "1"; with no saved address it opens
            // settings instead.
            if (resultCode == Activity.RESULT_OK) {
                val blueAddress = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(blueAddress)) {
                    PrintYMHelper().connect1(activity, blueAddress, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            if ("1" == printTemplateId) {
                                ToastUtils.show("暂不支持该模板打印")
                            } else {
                                getHttp_str()?.let {
                                    PrintManyUtil.printManyYM(this@CollectMoneyNewActivity, it)
                                }
                            }
                        }
                    })
                } else {

                    PrintfSettingActivity.startActivity(this, 4149)
                }
            } else {
                ToastUtils.show(R.string.open_bt_faile)
            }
        }
    }




    override fun onStart() {
        super.onStart()
        // Registered only while the activity is started, so printer state callbacks stop while it
        // is stopped.
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }


    override fun onDestroy() {
        // The bus is unregistered and the service unbound before any success dialog still showing
        // is dismissed; super.onDestroy runs last.
        EventBus.getDefault().unregister(this)
        serviceConnection?.let {
            unbindService(it)
        }
        if (saleResultDialog != null) {
            val dialog = (saleResultDialog as SaleResultDialog).dialog
            if (dialog != null) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            saleResultDialog = null
        }
        super.onDestroy()
    }

    /**
     * Accessors for http_str, read by the reconnect paths in onEventMainThread and
     * onActivityResult.
     */
    fun getHttp_str(): String? {
        return http_str
    }

    fun setHttp_str(http_str: String?) {
        this.http_str = http_str
    }

    /**
     * Accessors for device.
     */
    fun getDevice(): BluetoothDevice? {
        return device
    }

    fun setDevice(device: BluetoothDevice?) {
        this.device = device
    }

    /**
     * Shares the bitmap as an image to WeChat; the result callbacks below close the activity.
     */
    private fun shareImage(bitmap: Bitmap?) {
        ToastUtils.show("正在分享中，请稍候")

        val platform = ShareSDK.getPlatform(Wechat.NAME)
        val sp = Platform.ShareParams()
        if (null != bitmap) {
            sp.setImageData(bitmap)
        }
        sp.setShareType(Platform.SHARE_IMAGE)
        platform.setPlatformActionListener(this)
        platform.share(sp)
    }

    //分享到买家微信小程序
    private fun shareBuyersProgram(msg: String, baseData: String?, sellId: String?) {
        ToastUtils.show("正在分享中，请稍候")

        val platform = ShareSDK.getPlatform(Wechat.NAME)
        val sp = Platform.ShareParams()
        sp.setText(msg)
        sp.title = msg
        sp.setUrl("https://www.company.example/")
        if (!baseData.isNullOrEmpty()) {
            sp.imageData = FileUtils.baseToBitmap(baseData)
        }
        // The mini program path opens the order detail for sellId; a null sellId appends the text
        // "null".
        sp.wxPath = "pages/homeOrder/orderDetail?type=0&isShare=1&id="+sellId

        // Debug builds share to mini program type 2 and release builds to type 0.
        sp.wxMiniProgramType = if (AppUtils.isAppDebug()) 2 else 0
        sp.shareType = Platform.SHARE_WXMINIPROGRAM
        platform.setPlatformActionListener(this)
        platform.share(sp)
    }


    private fun share(shareInfo: ShareOwedOrder) {
        ToastUtils.show("正在分享中，请稍候")

        // Shares a web page card to the platform chosen in showShareDialog, using the same url for
        // url and titleUrl.
        val platform = ShareSDK.getPlatform(shareInfo.platformName)
        val sp = Platform.ShareParams()
        sp.title = shareInfo.title
        sp.text = shareInfo.content
        sp.url = shareInfo.url
        sp.titleUrl = shareInfo.url
        sp.imageUrl = shareInfo.img_url
        sp.shareType = Platform.SHARE_WEBPAGE
        platform.setPlatformActionListener(this)
        platform.share(sp)
    }

    /**
     * Success, cancel and error all end the activity with RESULT_OK (-1), so the caller cannot
     * tell them apart.
     */
    override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
        setResult(-1)
        finish()
    }

    override fun onCancel(p0: Platform?, p1: Int) {
        setResult(-1)
        finish()
    }

    override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
        setResult(-1)
        finish()
    }


    companion object {


        /**
         * Opens this screen with request code 4165, passing the order and the optional change log
         * that requestSave places first for orders in state "10".
         */
        fun startForResult(activity: Activity, detail: SalesOrder, modify_order_content: String?) {
            val intent = Intent(activity, CollectMoneyNewActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            intent.putExtra("modifyOrderContent", modify_order_content)
            activity.startActivityForResult(intent, 4165)
        }

    }
}
