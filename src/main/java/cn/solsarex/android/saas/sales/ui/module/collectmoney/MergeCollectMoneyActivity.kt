/*
 * Settles several sales orders in one checkout. The launching intent supplies the sale ids, the
 * customer and the total. The user may apply a rounding-off amount, enters the received amount,
 * and pays with one account or splits it across several; the text watcher and the account handlers
 * keep the debt, the fee and the grand total in step through countSaleFee. mergeCollect posts one
 * merged settlement and, on success, either hands off to scan pay or starts printing. Cloud
 * printer types send the print through the server; other types fetch print settings, check
 * Bluetooth and print locally. mergeFlag and cloudPrintFlag block duplicate requests.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CustomerCreditEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ScanPayCheckEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.ModifyFeeDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultComfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.solsarex.android.saas.sales.ui.widget.MoneyTypeAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_merge_collect_money.*

class MergeCollectMoneyActivity : ToolbarActivity(), PrinterObserver {

    // Ids of the sales being merged, taken from the intent and passed unchanged to the settle,
    // print and detail requests.
    private var mSelectSellIds: ArrayList<String> = ArrayList()
    // A null, empty or "0" customer id hides the total-owed line and skips the credit request.
    private var mCustomId: String? = null

    // The receivable is mTotalAmount minus mFloorAmount, e.g. 100.50 - 0.50 = 100.00.
    private var mTotalAmount = 0.0
    // Rounding-off amount; each pick from the floor dialog replaces it rather than adding to it.
    private var mFloorAmount = 0.0

    // Holds the server's accounts followed by one trailing "more" entry that opens the
    // multi-account keyboard.
    private var mTypeList = ArrayList<Account>()
    private var mTypeAdapter = MoneyTypeAdapter(mTypeList)
    // -1 means no account is chosen yet; in multi-account mode it points at the trailing "more"
    // entry.
    private var mTypeIndex = -1
    /**
     * true: 多账户
     * fasle:非多账户
     */
    private var mIsMutiCollect = false
    /**
     * 多账户选择的
     */
    private var accountList: List<Account>? = null
    // Set before the merge request and cleared only in onFailed, so after a success every further
    // submit returns at once.
    private var mergeFlag = false
    // True once a merge succeeds; a printer reconnect only re-runs printing when it is set.
    private var mergeDone = false
    // Recomputed by countSaleFee on every edit or account change, or overwritten by the fee
    // dialog; sent with the merge except when everything is owed.
    private var saleFeeAmount = 0.0
    private val isOpenSaleFee: Boolean //是否开启手续费
    private val isOpenFeeChange: Boolean
    // Assigned in initKeyBoard, which onCreate calls before any listener can use it.
    private lateinit var keyboardHelperBase:KeyboardHelper_Base

    init {
        // Each flag is true only when the stored shop settings hold "1"; missing settings leave
        // both false, which hides all fee views.
        val spGetter = SpUtils.get<ShopSetEntity>("sp_shop_settings", ShopSetEntity::class.java)
        isOpenSaleFee = spGetter?.is_show_sell_fee=="1"
        isOpenFeeChange = "1" == SpUtils.get<ShopSetEntity>("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change
    }

    //收据打印设置
    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null
    // Template "8" and template "7" each take their own branch in judgementConnection and
    // getSalesPrintDetail.
    private var printTemplateId: String? = null//打印模板
    private var isNewTemplate: Boolean = false
    var saleResultDialog: SaleResultDialog? = null
    // True while a cloud print request is in flight, so repeated taps on print send only one
    // request.
    private var cloudPrintFlag: Boolean = false
    // Replaced on each getSellPrintSet success; getSalesPrintDetail reads only its first element.
    var printSettingEntities: ArrayList<SaleOrderPrintSettingEntity> = ArrayList<SaleOrderPrintSettingEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merge_collect_money)
        setToolbarTitle("收银台")
        // Ids, customer and total come from the intent; the total defaults to 0.0.
        mSelectSellIds = intent.getStringArrayListExtra("sell_ids") as ArrayList<String>
        mCustomId = intent.getStringExtra("custom_id")
        mTotalAmount = intent.getDoubleExtra("total_amount", 0.0)
        // mFloorAmount is still 0 here, so the total and the entry field both start at the full
        // total.
        findViewById<TextView>(R.id.mTvTotalAmount).text = "${NumberUtils.toString(mTotalAmount - mFloorAmount, 2)}"
        etv_receive_amount.setText("${NumberUtils.toString(mTotalAmount - mFloorAmount, 2)}")
        // The caret goes to the end so that typing appends to the prefilled amount.
        etv_receive_amount.setSelection(etv_receive_amount.text.toString().length)

        findViewById<TextView>(R.id.mTvMolin).setOnClickListener {
            // Example: with total 100 and a chosen floor of 3.5, the total shows 96.50, the label
            // shows 3.50, and the field resets to 96.50. Resetting the field fires the text
            // watcher, which refreshes the debt and the fee.
            KeyBoardHelper_Floor_Amount().createDialog(this, 2)
                    .setOnClickListener { amount, _ ->
                        mFloorAmount = NumberUtils.toDouble(amount)
                        mTvTotalAmount.text = "${NumberUtils.toString(mTotalAmount - mFloorAmount, 2)}"
                        mTvMolinAmount.text = "已抹零：${NumberUtils.toString(mFloorAmount, 2)}"
                        etv_receive_amount.setText(NumberUtils.toString(mTotalAmount - mFloorAmount, 2))
                        etv_receive_amount.setSelection(etv_receive_amount.text.toString().length)
                    }.setGoodAttr(NumberUtils.toStringDecimal(mTotalAmount),NumberUtils.toStringDecimal(mFloorAmount)).show()
        }
        //修改手续费
        findViewById<ImageView>(R.id.img_modify_fee).setOnClickListener {
            showEditFeeDialog()
        }
        // Fills the field with the whole receivable, which also triggers the watcher.
        tv_all_receive.setOnClickListener {
            etv_receive_amount.setText("${NumberUtils.toString(mTotalAmount - mFloorAmount, 2)}")
            etv_receive_amount.setSelection(etv_receive_amount.text.toString().length)

        }
        // Debt is the receivable minus the typed amount; e.g. 96.50 receivable and 90 typed shows
        // 6.50. The fee is recomputed because it depends on the typed amount.
        etv_receive_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                val debt = getDebt()
                mTvDebt.text = "欠款：${NumberUtils.toString(debt, 2)}"
                countSaleFee()

            }
        })

        mTypeRv.layoutManager = GridLayoutManager(this, 2)
        mTypeRv.adapter = mTypeAdapter
        // Tapping "more" opens the multi-account keyboard. It gets a list that starts with a blank
        // Account and then holds the same Account objects as mTypeList, with their prices cleared.
        // Tapping a different normal account leaves multi mode; tapping the selected one again
        // does nothing.
        mTypeAdapter.setOnItemClickListener { _, _, p ->
            if (mTypeList[p].accountId == "more") {
                //处理多账户列表
                val newList=ArrayList<Account>()
                newList.add(Account())
                mTypeList.forEach {
                    it.price=null
                    newList.add(it)
                }
                showMultipleAccountList(newList)
            } else if (mTypeIndex != p) {
                mIsMutiCollect=false
                mTypeIndex = p
                mTypeAdapter .setSelect(mTypeIndex)
                mTypeAdapter.notifyDataSetChanged()
                // The fee-edit icon needs both the fee feature and the fee-change setting.
                if (isOpenSaleFee && isOpenFeeChange) {
                    img_modify_fee.visibility = View.VISIBLE
                }
                countSaleFee()
            }
        }
        // The account list arrives asynchronously, so the adapter starts empty until
        // getAccountList succeeds.
        initKeyBoard()
        getAccountList()

        // Scan pay needs a typed amount and must not collect more than the receivable. A negative
        // debt means overpayment and is rejected.
        rl_scan_pay.setOnClickListener {
            if (etv_receive_amount.text.isNullOrEmpty()) {
                ToastUtils.show("请先填写实收金额")
                return@setOnClickListener
            }
            if (NumberUtils.toDouble(getDebt(), 2) < 0) {
                ToastUtils.show("实收金额不能大于应收金额，请检查")
                return@setOnClickListener
            }
            // With online pay enabled, the merge is posted as an online order with no accounts;
            // otherwise the online-pay application page opens instead.
            if ("1" == SpUtils.getString("sp_open_online_pay")) {
                mergeCollect(ArrayList(), mFloorAmount, true)
            } else {
                ScanPayApplyActivity.start(this, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL, HttpUtils.headParams, "扫码收银")
            }

        }
        setShowOnlinePayView()
        countSaleFee()
        // Runs after the UI is built, so the total-owed line can be shown or hidden from the
        // response.
        getCustomCreditData()
    }

    // Shows the customer's total owed from the credit service; the line stays hidden for walk-in
    // customers.
    private fun getCustomCreditData() {
        if (mCustomId.isNullOrEmpty() || mCustomId == "0") {
            tv_total_owe.visibility = View.GONE
            return
        }
        CustomerService.getCustomCreditData(mCustomId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerCreditEntity>() {
                    override fun onSucceed(t: CustomerCreditEntity?) {
                        tv_total_owe.visibility = View.VISIBLE
                        tv_total_owe.text = "总欠款：${NumberUtils.toStringDecimal(t?.owed_amount)}"
                    }
                })
    }

    private fun getReceiveTotalAmount(): Double {
        return mTotalAmount - mFloorAmount
    }

    // Reads the entry field on each call, so the result follows whatever is currently typed.
    private fun getDebt(): Double {
        return getReceiveTotalAmount() - NumberUtils.toDouble(etv_receive_amount)
    }

    // Replaces mTypeList with the server accounts plus one "more" entry at the end.
    // showMultipleAccountList relies on that entry being last when it sets mTypeIndex to size - 1.
    private fun getAccountList() {
        SalesOrderService.getUsuallyAccountList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        val account = Account("more", "多账户").apply {
                            accountTypeId = "more"
                        }
                        t!!.add(account)
                        mTypeList.clear()
                        mTypeList.addAll(t)
                        mTypeAdapter.notifyDataSetChanged()
                    }
                })
    }

    // Binds the custom keyboard to the amount field. Its finish key submits the merge, and its
    // owe-all key settles with everything owed.
    private fun initKeyBoard() {
        keyboardHelperBase=KeyboardHelper_Base(this, keyboard_view)
        keyboardHelperBase.setXml(R.xml.keyboard_collect_money)
        keyboardHelperBase.attachTo(etv_receive_amount)
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnCollectMoneyClickListener {
            override fun onFinish() {
                if (mIsMutiCollect) {
                    if (accountList != null) {
                        mergeCollect(accountList, mFloorAmount)
                    }
                } else {
                    // In single-account mode the typed amount and the current fee are written into
                    // the selected Account object itself before it is sent. The object keeps these
                    // values until the "more" handler clears its price.
                    if (mTypeIndex >= 0) {
                        val list=ArrayList<Account>()
                        val account = mTypeList[mTypeIndex]
                        account.price = etv_receive_amount.text.toString()

                        account.service_amount = NumberUtils.toStringDecimal(saleFeeAmount)
                        list.add(account)
                        mergeCollect(list, mFloorAmount)
                    } else {
                        ToastUtils.show("请选择收款账户")
                    }
                }

            }

            override fun onOwedAll() {
                // Owe-all sends no accounts, a floor of 0.0 and a fee of 0, whatever was rounded
                // off or computed.
                mergeCollect(ArrayList(), 0.0, false, true)
            }

        })

    }

    // A fee entered here lasts only until the next countSaleFee, which any edit or account change
    // triggers.
    private fun showEditFeeDialog() {
        val dialog = ModifyFeeDialog.newInstance(saleFeeAmount.toString())
        dialog.setOnClickListener(object : ModifyFeeDialog.OnClickListener {
            override fun onConfirm(fee: String) {
                saleFeeAmount = NumberUtils.toDouble(fee)
                tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}"
                // Grand total is the fee plus the typed amount, recomputed here because the fee
                // changed without a text edit.
                tv_total_receive_amount.text = "合计收款金额：${NumberUtils.toStringDecimal(NumberUtils.add(saleFeeAmount, NumberUtils.toDouble(etv_receive_amount.text)))}"
            }
        })
        dialog.show(supportFragmentManager, "fee")
    }

    // Scan pay is offered when the total is zero or positive and hidden for negative totals.
    private fun setShowOnlinePayView() {
        if (NumberUtils.toDouble(mTotalAmount) >= 0) {
            rl_scan_pay.visibility = View.VISIBLE
        } else {
            rl_scan_pay.visibility = View.GONE
        }
    }

    // When fees are enabled, sums the fee and shows fee plus typed amount. Multi mode adds each
    // chosen account's service_amount; single mode asks GoodUtil for the fee from the typed amount
    // and the account's fee. A negative typed amount, or no account chosen, gives a fee of 0.
    // Example: fee 0.60 and 100 typed shows a grand total of 100.60.
    private fun countSaleFee() {
        if (isOpenSaleFee) {
            view_service_fee.visibility = View.VISIBLE
            tv_total_receive_amount.visibility = View.VISIBLE
            val toDouble = NumberUtils.toDouble(etv_receive_amount.text)
            var saleAccountFee = 0.0
            if (toDouble >= 0) {
                if (mIsMutiCollect) {
                    if (accountList != null) {
                        accountList?.forEach {
                            saleAccountFee += NumberUtils.toDouble(it.service_amount)
                        }
                    }
                }else {
                    if (mTypeIndex != -1) {
                        val account = mTypeList[mTypeIndex]
                        saleAccountFee = GoodUtil.getSaleAccountFee(etv_receive_amount.text.toString(), account.fee)
                    }
                }
            }
            // This overwrites any fee set through the edit dialog.
            saleFeeAmount = saleAccountFee
            tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}"
            tv_total_receive_amount.text = "合计收款金额：${NumberUtils.toStringDecimal(NumberUtils.add(saleFeeAmount, NumberUtils.toDouble(etv_receive_amount.text)))}"
        } else {
            view_service_fee.visibility = View.GONE
            tv_total_receive_amount.visibility = View.GONE
        }

    }

    // Posts one merged settlement for all selected sales, guarded by mergeFlag. The fee sent is
    // saleFeeAmount, or 0 when everything is owed.
    private fun mergeCollect(accountList: List<Account>?,floorAmount:Double, isOnlineOrder: Boolean = false, isAllOwe: Boolean = false) {
        if (mergeFlag) {
            return
        }
        mergeFlag = true
        SalesOrderService.mergeSellSave(mSelectSellIds, accountList, floorAmount, if (isAllOwe) 0.00 else saleFeeAmount, isOnlineOrder, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ScanPayCheckEntity>() {
                    override fun showProgressDialog(): Context {
                        return this@MergeCollectMoneyActivity
                    }

                    override fun onSucceed(t: ScanPayCheckEntity?) {
                        mergeDone = true
                        // The OK result is set before branching, so the caller sees success
                        // however this screen closes.
                        setResult(Activity.RESULT_OK)
                        if (isOnlineOrder) {
                            // Hands the deal id and the typed amount to scan pay; the mode
                            // argument is 3 when the order type is "8" and 2 otherwise.
                            ScanPayActivity.start(this@MergeCollectMoneyActivity, t?.deal_id, NumberUtils.toStringDecimal(etv_receive_amount.text), if ("8" == t?.order_type) 3 else 2, mSelectSellIds, true)
                            finish()
                        } else {

                            // Without direct printing, a dialog asks first: its negative button
                            // prints and its positive button closes the screen.
                            if (!SalesSettingsUtils.isDirectPrint()) {
                                var dialog: SaleResultComfirmDialog? = SaleResultComfirmDialog.newInstance()
                                dialog!!.setNegativeListener(object : SaleResultComfirmDialog.NegativeListener {
                                    override fun OnClick() {
                                        getPrintSet()
                                    }
                                })
                                dialog.setPositiveListener(object : SaleResultComfirmDialog.PositiveListener {
                                    override fun OnClick() {
                                        finish()
                                    }
                                })
                                dialog.show(supportFragmentManager, "dialog")
                            } else {
                                getPrintSet()
                            }

                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        // Only a failure re-opens submission; a success keeps the guard set.
                        mergeFlag = false
                    }
                })
    }


    // Opens the multi-account keyboard, prefilled with the previous split and limited by the
    // current receivable.
    private fun showMultipleAccountList(account: ArrayList<Account>) {
        val dialog=KeyboardHelper_MultipleAccount().createDialog(this, account,accountList, getReceiveTotalAmount())
        dialog.setXml(R.xml.keyboard_multi_merge_collect)
        dialog.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
            override fun onConfirm(accountList: List<Account>) {
                // The confirmed split is kept for the finish key and for countSaleFee; the
                // trailing "more" entry becomes the selection.
                this@MergeCollectMoneyActivity.accountList=accountList
                mIsMutiCollect = true
                mTypeIndex = mTypeList.size - 1

                mTypeAdapter.setSelect(mTypeIndex)
                mTypeAdapter.notifyDataSetChanged()
                if (isOpenSaleFee) {
                    // In multi mode the fee is summed from each account's service_amount, so
                    // manual fee editing is hidden.
                    img_modify_fee.visibility = View.GONE
                }

                // The fee is recomputed before submitting, so the merge sends the summed fee.
                // Confirming the split submits at once, without a separate finish-key press.
                countSaleFee()
                accountList?.let {
                    mergeCollect(it,mFloorAmount)
                }

            }

        })
        dialog.show()
    }


    /**
     * 获取打印设置和打印机信息
     */
    internal fun getPrintSet() {
        // Printer types "D" and "E" need a stored cloud printer id; without one the printer
        // settings open. Otherwise the merged print goes through the server, and with direct
        // printing a result dialog then closes the screen. Any other type uses local printing
        // through getSellPrintSet.
        if ("D" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
                return
            } else {
                if (cloudPrintFlag) {
                    return
                }
                cloudPrintFlag = true
                PrintService.mergeCashDsPrint(mSelectSellIds, SpUtils.getString("sp_cloud_printer_id"))
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any?>() {
                            override fun onSucceed(o: Any?) {
                                // Skips the dialog when the screen is already closing.
                                if (isFinishing) {
                                    return
                                }
                                if (SalesSettingsUtils.isDirectPrint()) {
                                    saleResultDialog = SaleResultDialog.newInstance()
                                    saleResultDialog?.setOnFinishListener(object :SaleResultDialog.onFinishListener{
                                        override fun onFinish() {
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }
                                    })
                                    saleResultDialog?.show(supportFragmentManager, "dialog")
                                }
                            }

                            // Clears the guard when the observer finishes, so another print can be
                            // sent.
                            override fun onFinish() {
                                cloudPrintFlag = false
                            }
                        })
            }
        } else if ("E" == SpUtils.getString("sp_printer_type")) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
                return
            } else {
                if (cloudPrintFlag) {
                    return
                }
                cloudPrintFlag = true
                PrintService.mergeCashXpPrint(mSelectSellIds, SpUtils.getString("sp_cloud_printer_id"))
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any?>() {
                            override fun onSucceed(o: Any?) {
                                if (isFinishing) {
                                    return
                                }
                                if (SalesSettingsUtils.isDirectPrint()) {
                                    saleResultDialog = SaleResultDialog.newInstance()
                                    saleResultDialog?.setOnFinishListener(object :SaleResultDialog.onFinishListener{
                                        override fun onFinish() {
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        }
                                    })
                                    saleResultDialog?.show(supportFragmentManager, "dialog")
                                }
                            }

                            override fun onFinish() {
                                cloudPrintFlag = false
                            }
                        })
            }
        } else {
            // Local printing needs the sales print settings before a printer can be chosen.
            getSellPrintSet()
        }

    }

    /**
     * 获取销售单打印设置
     */
    private fun getSellPrintSet() {
        // Stores the template list, the print options and the template id, then decides how to
        // print. A null response does nothing.
        SystemConfigService.getSellPrintSet("1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                    override fun onSucceed(t: SaleOrderPrintSettingAllEntity?) {
                        if (t != null) {
                            printSettingEntities.clear()
                            printSettingEntities.addAll(t.list)
                            printSet =t.print_set
                            printTemplateId=t.sell_print_template_id

                            judgementConnection()
                        }
                    }
                })
    }

    /**
     * 打印之前，先判断当前打印机类型。
     */
    private fun judgementConnection() {
        // 查看保存的打印机类型
        val printerType = SpUtils.getString("sp_printer_type")
        // Template "8" prints only on printer type "B"; for any other stored type the screen
        // closes with an OK result. An empty type falls through to the next check.
        if (!printerType.isNullOrEmpty() && "B" != printerType && "8" == printTemplateId) {
            ToastUtils.showShort("暂不支持的打印类型")
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        // 还没有选择打印机，跳转到打印机设置界面
        if (TextUtils.isEmpty(printerType)) {
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(this, REQUEST_CODE)
            return
        }

        // Bluetooth printing covers type "B" with any template and type "C" only with template
        // "7"; every other combination shows an unsupported message.
        if ("B" == printerType || "7" == printTemplateId && "C" == printerType) {
            //蓝牙连接状态验证
            val btAdapter = BluetoothUtil.getBTAdapter()
            val remoteDevice = BluetoothUtil.getDevice(btAdapter)
            if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, remoteDevice)) {
                // The detail request is asynchronous, so the result dialog below appears without
                // waiting for the print to finish.
                getSalesPrintDetail()
                if (isFinishing) {
                    return
                }
                if (SalesSettingsUtils.isDirectPrint()) {
                    saleResultDialog = SaleResultDialog.newInstance()
                    saleResultDialog?.setOnFinishListener(object :SaleResultDialog.onFinishListener{
                        override fun onFinish() {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
                    saleResultDialog?.show(supportFragmentManager, "dialog")
                }
            }
        } else {
            ToastUtils.show("暂不支持其他打印机打印")
        }

    }

    // Returns silently when there are no templates, the first template has no detail, or no print
    // options were loaded. Template "7" prints one merged order on type "B" or "C"; other
    // templates print each sale's detail, and only on type "B".
    private fun getSalesPrintDetail() {
        if (printSettingEntities.isNullOrEmpty()) return
        val entity = printSettingEntities[0]
        if (entity.detail == null || printSet == null)
            return
        if ("7" == printTemplateId) {
            SalesOrderService.mergeCashPrintDetail(mSelectSellIds)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<SalesOrder>() {
                        override fun onSucceed(t: SalesOrder?) {
                            val printType = SpUtils.getString("sp_printer_type")
                            //发送到打印机
                            if ("B" == printType || "C" == printType) {
                                PrintManyUtil.printManyMergePrintTemplate(this@MergeCollectMoneyActivity, t!!, printType, printSet, printSettingEntities)
                            }
                        }
                    })
        } else {
            SalesOrderService.sellDetailList(mSelectSellIds)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<SalesOrder>>() {
                        override fun onSucceed(listData: ListData<SalesOrder>?) {
                            if (listData != null) {
                                val printType = SpUtils.getString("sp_printer_type")
                                //发送到打印机
                                if ("B" == printType) {
                                    PrintManyUtil.printManyMultiSell(this@MergeCollectMoneyActivity, printType, listData.list, printSet, printTemplateId, printSettingEntities)
                                }
                            }
                        }
                    })
        }
    }


    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, p1: ByteArray?) {}

    // Ignored until a printer type is stored. State 1 counts as connected and any other state as
    // failed. The work runs on the UI thread because it shows toasts and dialogs.
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        runOnUiThread {
            if (state == 1) {
                ToastUtils.show("连接成功！")
                // After a merge, each successful reconnect runs the print decision again, which can
                // print again.
                if (mergeDone) {
                    judgementConnection()//连接成功后重新判断并执行打印
                }
            } else {
                ToastUtils.showShort("连接失败")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with removal in onStop, so printer callbacks reach this screen only while it is
        // visible.
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retries printing only when the printer settings screen returns with the connecting flag
        // set.
        if (requestCode == REQUEST_CODE && data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
            getPrintSet()
        }
    }

    companion object {
        /**
         * Tags the printer-settings launch from judgementConnection so its result can be
         * recognised.
         */
        private val REQUEST_CODE = 4149

    }
}
