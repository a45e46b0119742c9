/*
 * Settles one sales order passed in by intent: the user sees the amount due after rounding-off,
 * picks a settlement account, enters the amount received and can leave the rest as debt, with an
 * optional fee. onCreate loads the order and asks the presenter for accounts. The presenter
 * answers through the public return* methods and showShareDialog. The main path runs from a
 * validated save (requestSave with a buildParams copy) to returnSaveOrderResult, then to print
 * settings (getPrintSet, returnPrintSetting), then to judgementConnection. That method picks a
 * print type whose detail or HTML comes back to be sent to a printer. detail, roundAmount, the
 * adapter's checked account and the print settings are shared by every step, so the save must
 * finish before any printing.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CollectMoneyResultDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.solsarex.android.saas.sales.ui.widget.collectmoney.AccountAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ByteHelper
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpUtils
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
import com.blankj.utilcode.util.SpanUtils
import com.chhd.customkeyboard.CustomKeyboard
import com.chhd.customkeyboard.ViewUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_collect_money.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * 销售单 - 收款、结算单
 */
@Deprecated("已废弃")
class CollectMoneyActivity : ToolbarActivity(), PrinterObserver, PlatformActionListener {

    /**
     * Built on first use with this activity, which receives every presenter result through the
     * public return* methods below.
     */
    private val presenter by lazy { CollectMoneyPresenter(this) }

    /**
     * Set from the intent in onCreate and read by almost every method. The rounding dialog and
     * customer selection write into it, and returnSaveOrderResult replaces it with the saved order
     * so printing and sharing use the saved sell_id.
     */
    private lateinit var detail: SalesOrder
    /**
     * Becomes true only after a non-online save succeeds; printerObserverCallback uses it so a
     * printer reconnect reprints only once there is a saved order.
     */
    private var orderSaved = false

    /**
     * Created in updateAccountView when the account list arrives; until then it is null, so
     * countSaleFee, buildParams and checkData see no checked account.
     */
    private var adapter: AccountAdapter? = null
    /**
     * Backing list of the adapter. The credit entry (empty accountId, name "赊账") is kept at index
     * 0 and is added or removed in returnAccountListResult and onActivityResult.
     */
    private val accountList = arrayListOf<Account>()
    /**
     * Filled by returnPrintSetting. Entry 0's detail supplies the four field-visibility flags, and
     * in merge mode every later entry is overwritten with them.
     */
    var printSettingEntities= arrayListOf<SaleOrderPrintSettingEntity>()
    /**
     * Print options from the same response; getSalesPrintDetail sends nothing while it is null.
     */
    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null

    /**
     * Bound in initSunMi; stays null until the service connects and is reset to null on
     * disconnect. It is the target of type 0 printing.
     */
    private var woyouService: IWoyouService? = null
    private var serviceConnection: ServiceConnection? = null

    var device: BluetoothDevice? = null

    /**
     * 对象变量，转账客户
     */
    private var customer: Customer? = null

    /**
     * Result dialog shown on the direct-print paths; onDestroy dismisses it if showing and clears
     * the reference.
     */
    var saleResultDialog: SaleResultDialog? = null

    /**
     * 手续费金额
     */
    private var saleFeeAmount: Double = 0.0

    /**
     * Template id from print settings. "1" forces type 1 in judgementConnection and blocks HTML
     * printing in every HTML print path.
     */
    private var printTemplateId: String? = null

    /**
     * Last HTML print payload, kept so printing can resume after Bluetooth is enabled (request
     * 4164) or the printer is reconnected (event 296).
     */
    var http_str: String?=null

    /**
     * Read once when the activity is constructed; only the exact string "1" turns the fee on, and
     * missing shop settings leave it off.
     */
    private val isOpenSaleFee =
        (SpUtils.get<ShopSetEntity>("sp_shop_settings", ShopSetEntity::class.java)?.is_show_sell_fee == "1")

    /**
     * 单据原始应收金额
     */
    val totalOriReceivableAmount: Double
        get() = NumberUtils.toDouble(detail.total_amount) + NumberUtils.toDouble(detail.floor_amount)

    /**
     * 本单金额
     */
    val totalReceivableAmount: Double
        get() = totalOriReceivableAmount - roundAmount

    /**
     * 已抹零
     */
    var roundAmount: Double = 0.0

    /**
     * 应收欠款金额
     */
    private val debt: Double
        get() = totalReceivableAmount - NumberUtils.toDouble(et_total_received_amount)

    /**
     * Default Bluetooth adapter, which is null on a device without Bluetooth; returnSalesPrintHTML
     * checks for that case.
     */
    private var btAdapter: BluetoothAdapter? = null

    /**
     * Names of products whose line total is zero, collected once in onCreate. When non-empty,
     * Finish asks for confirmation before saving.
     */
    val subTotalList = arrayListOf<String>()

    private var printYMBase64Data: Array<String>? = null

    /**
     * Both launchers pass the order the same way; the only difference is whether the caller gets a
     * result.
     */
    companion object {

        /**
         * 启动函数
         *
         * @param detail 开单界面传递过来的要收款结算的对象
         */
        fun start(activity: Activity, detail: SalesOrder) {
            // The order travels as a serializable extra under Constant.INTENT_OBJECT; onCreate
            // casts it straight back to SalesOrder, so it must be present and of that type.
            val intent = Intent(activity, CollectMoneyActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            activity.startActivity(intent)
        }

        /**
         * 启动函数
         *
         * @param detail 开单界面传递过来的要收款结算的对象
         */
        fun startForResult(activity: Activity, detail: SalesOrder) {
            val intent = Intent(activity, CollectMoneyActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            // Request code 4165; the caller gets RESULT_OK from the paths that call setResult
            // before finish, such as confirm, online pay and share callbacks.
            activity.startActivityForResult(intent, 4165)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // One always-visible item using the base class's MENU_ITEM_DEFAULT_ID;
        // onOptionsItemSelected maps it to the order detail screen.
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "详情").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // An empty id is passed when sell_id is null.
            MENU_ITEM_DEFAULT_ID -> SalesDetailActivity.startActivity(activity, detail.sell_id ?: "", true)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_money)

        // Registration is needed for onEventMainThread to receive printer Events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)

        btAdapter = BluetoothAdapter.getDefaultAdapter()

        // Must run before anything that touches detail, including initToolbarTitle and the amount
        // getters.
        detail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as SalesOrder

        initToolbarTitle()

        // Starting from floor_amount keeps the shown amount equal to total_amount: with total 98
        // and floor 2, the original is 100 and the amount due is 100 - 2 = 98.
        roundAmount = NumberUtils.toDouble(detail.floor_amount) // 设置已抹零金额

        // The customer label is shown and clickable only for orders whose state is "3".
        if ("3" == detail.state) {
            tv_customer.visibility = View.VISIBLE
            tv_customer.text = SpanUtils().append(detail.custom_name ?: "").setUnderline().create()
        } else {
            tv_customer.visibility = View.GONE
        }

        // Configured with 2 digits so the received amount matches the 2-decimal amounts it is
        // compared against.
        val filter = FloorValueFilter().setDigits(2) // et_total_received_amount 过滤器
        et_total_received_amount.filters = arrayOf(filter)

        // 显示本单金额
        tv_total_receivable_amount.text = "本单金额(元)：${NumberUtils.toString(totalReceivableAmount, 2)}"

        // 已抹零
        tv_round.text = "已抹零：${NumberUtils.toString(roundAmount, 2)}"

        // 设置转账客户
        tv_customer.setOnClickListener {
            val customer = Customer()
            customer.custom_id = detail.custom_id
            customer.name = detail.custom_name
            CustomerListActivity.start(activity)
        }

        // The dialog is given the original amount and the current rounding; its result changes
        // both the displayed total and detail.
        btn_round.setOnClickListener {
            val roundDialog =
                RoundDialog.newInstance(false,
                    0,
                    totalOriReceivableAmount,
                    0.0,
                    roundAmount)
            roundDialog.setOnDismissListener(object : RoundDialog.OnDismissListener {
                override fun onDismiss(bundle: Bundle?) {
                    // A null bundle means the dialog closed without a value, so nothing changes.
                    if (bundle == null) {
                        return
                    }

                    // Example: original 100.00 and new rounding 0.50 give an amount due of 99.50.
                    // detail.total_amount becomes "99.50" and floor_amount "0.50", so
                    // totalOriReceivableAmount still adds back to 100.00. Clearing the received
                    // amount then makes the debt 99.50.
                    roundAmount = bundle.getDouble("roundAmount")
                    tv_total_receivable_amount.text = "本单金额(元)：${NumberUtils.toString(totalReceivableAmount, 2)}"
                    detail.total_amount = NumberUtils.toString(totalReceivableAmount, 2)
                    detail.floor_amount = NumberUtils.toString(roundAmount, 2)
                    // 已抹零
                    tv_round.text = "已抹零：${detail.floor_amount}"
                    et_total_received_amount.setText("")
                }
            })
            roundDialog.show(supportFragmentManager, "")
        }

        // Each edit refreshes the toggle label, the debt line and the fee, so all three always
        // follow the typed amount.
        et_total_received_amount.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence) {
                // 有数字输入时，是否显示全收满欠
                if ((NumberUtils.toDouble(totalReceivableAmount) == 0.0) || (debt != 0.0)) {
                    btn_all.text = "全收"
                } else {
                    btn_all.text = "全欠"
                }
                // 显示欠款金额
                tv_debt.text = "应收欠款金额(元)：${NumberUtils.toString(debt, 2)}"
                countSaleFee()
            }
        })

        // 全收满欠
        btn_all.setOnClickListener {
            // The button acts on its own label. "全欠" clears the amount so the whole sum becomes
            // debt; otherwise it fills in the full amount due. setText fires the watcher, which
            // flips the label.
            if ("全欠" == btn_all.text.toString()) {
                et_total_received_amount.setText("")
            } else {
                et_total_received_amount.setText(NumberUtils.toString(totalReceivableAmount, 2))
            }

            countSaleFee()
        }

        // 显示欠款金额
        tv_debt.text = "应收欠款金额(元)：${NumberUtils.toString(debt, 2)}"

        // 获取账户列表
        presenter.requestAccountList()

        // Every EditText under ll_amount uses the custom keyboard; its OK key has no extra action.
        val viewList = ViewUtils.findViews(ll_amount, EditText::class.java)
        val keyboard = CustomKeyboard.insert()
        keyboard.setOnOkClickListener { }
        keyboard.bind(viewList)


        // 扫码支付
        rl_scan_pay.setOnClickListener {
            // Saves as an online order (state "10", is_online_order "1"). checkData then skips the
            // account requirement but needs an amount.
            requestSave(buildParams(true))
        }

        // 完成
        btn_finish.setOnClickListener {
            // Zero-total products must be confirmed in a dialog first; otherwise the order is
            // saved directly.
            if (subTotalList.isNotEmpty() && subTotalList.size > 0) {
                showSubTotalDialog()
            } else {
                requestSave(buildParams())
            }
        }

        // How a zero total is found depends on the order. If amounts are editable,
        // item.total_amount is used. Otherwise fixed items (including fixed multi-unit) use price
        // × packageValue, and others use price × weight. Example: price 5 and weight 0 give 0, so
        // the name is listed. Items without a name are never listed.
        for (item in detail.products) {
            if ("1" == detail.if_can_edit_amount) {
                if (NumberUtils.toDouble(item.total_amount) == 0.0) {
                    item.name?.let { subTotalList.add(it) }
                }
            } else {
                if (item.isFixed or TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                    if (NumberUtils.mul(item.price, item.packageValue) == 0.0) {
                        item.name?.let { subTotalList.add(it) }
                    }
                } else {
                    if (NumberUtils.mul(item.price, item.weight) == 0.0) {
                        item.name?.let { subTotalList.add(it) }
                    }
                }
            }
        }

        // Evaluated once here from the incoming total_amount; a later rounding change does not
        // call it again.
        setShowOnlinePayView()

        // 初始化商米打印机函数
        initSunMi()

        // Runs before the account list arrives, so the fee is computed with no account fee
        // (adapter is null).
        countSaleFee()
    }

    private fun initToolbarTitle() {
        // Depends on the toolbar object having a field named toolbarTitle.
        val field = ReflectUtils.reflect(toolbar).field("toolbarTitle")
        val toolbarTitle = field.get<TextView>()
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        toolbarTitle.setSingleLine()
        // A marquee scrolls only while the view is selected; isSelected and a repeat limit of -1
        // keep the long serial/company title scrolling without end.
        toolbarTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        toolbarTitle.marqueeRepeatLimit = -1
        toolbarTitle.isFocusable = true
        toolbarTitle.isSelected = true
        toolbarTitle.text = "流水号：${detail.trace_no} (${SpUtils.getString("sp_company_name")})"
    }

    private fun setShowOnlinePayView() {
        rl_scan_pay.visibility = if (NumberUtils.toDouble(detail.total_amount) >= 0) View.VISIBLE else View.GONE
    }

    /**
     * 获取账户列表返回的结果
     *
     * @param t 账户列表
     */
    fun returnAccountListResult(t: ArrayList<Account>?) {
        // A null list leaves the account grid empty and the screen open.
        if (t == null) return

        // A credit entry is added only for a chosen customer. The transfer customer picked on this
        // screen takes precedence; otherwise detail.custom_id decides. With no customer and no
        // accounts there is nothing to settle against, so the screen closes.
        if (customer != null) { // 转账客户不为空，需要根据客户id是否为0来更新账户界面的赊账按钮的显示与否
            if (("0" != customer!!.custom_id)) {
                val account = Account("", "赊账")
                account.accountTypeId = ""
                t.add(0, account)
            }
        } else {
            if (NumberUtils.toInt(detail.custom_id) != 0) { // 当进行开单时，选择了非散户，需要增加赊账按钮
                val account = Account("", "赊账")
                account.accountTypeId = ""
                t.add(0, account)
            } else { // 当进行开单时，未选择客户， 此时不显示赊账按钮，
                if (t.isEmpty()) { // 不显示赊账按钮时，如果账号列表也为空，则提示"暂无结算账号"，并跳出。 其他情况继续执行。
                    ToastUtils.show("暂无结算账号")
                    finish()
                    return
                }
            }
        }
        updateAccountView(t)
    }

    /**
     * Called for each account-list response; the grid has 3 columns and shares accountList with
     * the click handler below.
     */
    private fun updateAccountView(t: ArrayList<Account>) {
        accountList.clear()
        accountList.addAll(t)

        adapter = AccountAdapter(accountList)
        adapter!!.detail = detail
        rv_account.adapter = adapter
        rv_account.layoutManager = GridLayoutManager(activity, 3)
        rv_account.addItemDecoration(GridSpaceItemDecoration(12f))

        adapter!!.setOnItemClickListener(object : AccountAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Picking credit hides the amount input and forces the received amount to "0", so
                // the whole amount due becomes debt. Any other account shows the input again.
                if (TextUtils.isEmpty(accountList[position].accountId) && "赊账" == accountList[position].name) {
                    ll_amount.visibility = View.GONE
                    et_total_received_amount.setText("0")
                } else {
                    ll_amount.visibility = View.VISIBLE
                }

                // The fee depends on the selected account, so it is recomputed on every selection.
                countSaleFee()
            }
        })
    }

    /**
     * Only the Finish path uses this dialog; its positive button continues with a normal, not
     * online, save.
     */
    private fun showSubTotalDialog() {
        val salesOrderNoDataDialog = SalesOrderNoDataDialog.newInstance(subTotalList, true)
        salesOrderNoDataDialog.setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
            override fun OnClick() {
                requestSave(buildParams())
            }
        })
        salesOrderNoDataDialog.show(supportFragmentManager, "dialog")
    }

    /**
     * When the shop setting is off, saleFeeAmount is never assigned and stays 0.0, so buildParams
     * sends a zero fee.
     */
    private fun countSaleFee() {
        if (isOpenSaleFee) {
            tv_sale_fee_amount.visibility = View.VISIBLE

            // A negative amount gives no fee. Otherwise GoodUtil computes it from the raw text and
            // the checked account's fee, which is null if none is checked.
            saleFeeAmount = if (NumberUtils.toDouble(et_total_received_amount) < 0) {
                0.0
            } else {
                GoodUtil.getSaleAccountFee(et_total_received_amount.text.toString(), adapter?.check?.fee)
            }
            tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}"
        } else {
            tv_sale_fee_amount.visibility = View.GONE
        }
    }

    /**
     * 进行账单保存 发送网络请求
     */
    private fun requestSave(detail: SalesOrder) {
        // Here detail is the copy from buildParams and shadows the field; the online flag comes
        // from that copy.
        if (!checkData(detail.is_online_order == "1")) return

        val isZero = arrayListOf<String?>()
        // Weight checks are skipped only when the screen's original order has state "3" and the
        // zero-weight sales setting is on.
        val state = "3" != this@CollectMoneyActivity.detail.state
        if (state || !SalesSettingsUtils.isSetWeightZero) {
            for (index in detail.products.indices) {
                val goodsItem = detail.products[index]
                val fixState = goodsItem.ifFixed
                val isBulk = TransformUtil.isBulk(fixState)
                val isCalibration = TransformUtil.isCalibration(fixState)
                // Bulk items need weight > 0 and net weight (weight - tare) > 0. The first failing
                // product stops the save with a toast. Example: weight 2 and tare 2 give net 0, so
                // the save is refused.
                when {
                    isBulk -> {
                        when {
                            NumberUtils.toDouble(goodsItem.weight) <= 0 -> { // 散装，重量不能为0
                                ToastUtils.showShort("${goodsItem.name}重量不能为0")
                                return
                            }
                            NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) == 0.0 -> {
                                ToastUtils.showShort("${goodsItem.name}净重不能为0")
                                return
                            }
                            NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) < 0 -> {
                                ToastUtils.showShort("${goodsItem.name}净重不能为负数")
                                return
                            }
                        }
                    }
                    // For calibrated items a zero net weight is only collected in isZero and does
                    // not stop the save; a negative net weight does.
                    isCalibration -> {
                        when {
                            NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) == 0.0 -> // 标准，净重为0，单独提示
                                isZero.add(goodsItem.name)
                            NumberUtils.toDouble(goodsItem.weight) - NumberUtils.toDouble(goodsItem.tare) < 0 -> { // 标准，净重为负数，提示，不进行收款
                                ToastUtils.showShort("${goodsItem.name}净重不能为负数")
                                return
                            }
                        }
                    }
                }
            }
        }

        // The presenter reports back through returnSaveOrderResult.
        presenter.saveOrder(detail)
    }

    /**
     * 保存单据的结果，isException 为 true 时把 approve 置为 "1" 后重新保存
     *
     * @param t 保存后的单据对象
     */
    fun returnSaveOrderResult(t: SalesOrder?, isException: Boolean, isOnlineOrder: Boolean = false) {
        // A null result leaves the screen as it is, so the user can try again.
        if (t == null) {
            return
        }

        // The retry goes through requestSave again, so checkData and the weight checks re-run
        // against the current screen. Its outcome arrives through this same method.
        if (isException) {
            t.approve = "1"
            requestSave(t)
            return
        }

        // 在线支付
        if (isOnlineOrder) {
            // An online order leaves to the scan-pay screen with the saved id and entered amount;
            // detail and orderSaved are not updated, since this screen closes.
            ScanPayActivity.start(this, t.sell_id, NumberUtils.toStringDecimal(et_total_received_amount.text), 4, null, true)
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        // Replacing detail makes getPrintSet and sharing use the saved sell_id. orderSaved then
        // allows reconnect-triggered printing.
        detail = t
        orderSaved = true

        // Without direct print the user chooses print, confirm or share. With direct print, print
        // settings are fetched at once.
        if (!SalesSettingsUtils.isDirectPrint()) {
            val saleResultDialog = CollectMoneyResultDialog.newInstance(t.products.size, NumberUtils.toStringDecimal(t.received_amount))
            saleResultDialog.setOnClickListener(object : CollectMoneyResultDialog.OnClickListener {
                override fun onClick(type: Int) {
                    // 0 打印，1 确定，2 分享
                    when (type) {
                        0 -> getPrintSet()
                        1 -> {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        2 -> {
                            saleResultDialog.dismiss()
                            // The presenter fetches share info and then calls showShareDialog.
                            presenter.shareOrder(t.sell_id)
                        }
                    }

                }
            })
            saleResultDialog.show(supportFragmentManager, "dialog")
        } else {
            getPrintSet()
        }
    }

    /**
     * 构建参数
     */
    private fun buildParams(isOnlineOrder: Boolean = false): SalesOrder {
        // The values below are set on the returned copy, not on detail, so a refused save leaves
        // detail's own fields as shown.
        val localDetail = BeanUtils.copy(detail, SalesOrder::class.java)
        localDetail.originalTotal = totalOriReceivableAmount
        // Stored unformatted from the Double, so 0.5 becomes "0.5", whereas the rounding dialog
        // writes "0.50" into detail.
        localDetail.floor_amount = roundAmount.toString() // 抹零值
        // Empty when no account is checked, which checkData allows only for online orders.
        localDetail.account_id = adapter?.check?.accountId ?: "" // 结算账户
        localDetail.total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount) //费用合计
        localDetail.account_name = adapter?.check?.name
        localDetail.moreAccountFlag = "0"
        // Sent as typed; a blank field gives an empty string.
        localDetail.received_amount = et_total_received_amount.text.toString() // 实收金额
        localDetail.rounding_method = detail.rounding_method // 四舍五入/进一舍零
        localDetail.rounding_type = detail.rounding_type // 保留的最多的小数位数
        localDetail.precision = detail.precision // 保留的最多的小数位数
        localDetail.is_fifo = if (SalesSettingsUtils.isGoodsFifo) "1" else "0"
        localDetail.is_batch_fifo = if (SalesSettingsUtils.isBatchFifo) "1" else "0"

        // With commission turned off, agent items have their commission unit forced to "0".
        if (!SalesSettingsUtils.isOpenCommission) {
            localDetail.products?.forEach {
                if (it.isAgent) {
                    it.custom_commission_unit = "0"
                }
            }
        }

        localDetail.products?.forEach {
            // "1" only when the sell template id is "2", the item is calibrated and its
            // compute_price_unit_id is not "0"; every other item gets "0".
            if ("2" ==  SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(it.ifFixed) && it.compute_price_unit_id != "0") {
                it.is_need_sales = "1"
            } else {
                it.is_need_sales = "0"
            }
        }

        if (isOnlineOrder) {
            // 如果是扫码支付一定需要保存单据
            localDetail.state = "10"
            localDetail.is_online_order = "1"
        } else {
            localDetail.state = "0"
            localDetail.is_online_order = "0"
        }
        // 收货结算，转账客户不为空时，需要把客户id重新填写为转账客户id
        if (customer != null) {
            localDetail.custom_id = customer!!.custom_id
        }

        // Only a positive discount is kept, as type "1"; zero or negative becomes type "0" with
        // value "0".
        if (NumberUtils.toDouble(detail.discount_value) > 0) {
            localDetail.discount_type = "1"
            localDetail.discount_value = detail.discount_value
        } else {
            /*
            * 如果不是大于0，直接置为0
            * */
            localDetail.discount_type = "0"
            localDetail.discount_value = "0"
        }
        return localDetail
    }

    /**
     * @return 检测网络请求提交前获取到的数据是否合法写
     */
    private fun checkData(isOnlineOrder: Boolean): Boolean {
        // Checks run in order and the first failure shows a toast. An account is required unless
        // the order is online. An online order needs a received amount. Overpaying is refused, a
        // customer with id "0" cannot owe, and online orders need online pay opened.
        if (adapter?.check == null && !isOnlineOrder) {
            ToastUtils.show("请选择结算账户")
            return false
        }

        if (TextUtils.isEmpty(et_total_received_amount.text) and isOnlineOrder) {
            ToastUtils.show("请先填写实收金额")
            return false
        }

        // Example: amount due 100 and received 120 give a debt of -20, so the save is refused.
        if (NumberUtils.toDouble(debt, 2) < 0) {
            ToastUtils.show("实收金额不能大于应收金额，请检查")
            return false
        }

        if (customer != null) { // 如果转账客户不为空，根据客户id判断是否是散户，散户不能欠款
            // Example: customer id "0" receiving 80 of 100 leaves a debt of 20, so the save is
            // refused.
            if (("0" == customer!!.custom_id) and (NumberUtils.toDouble(debt, 2) > 0)) {
                ToastUtils.show("顾客，不能欠款")
                return false
            }
        } else {
            if (("0" == detail.custom_id) and (NumberUtils.toDouble(debt, 2) > 0)) {
                ToastUtils.show("顾客，不能欠款")
                return false
            }
        }

        // If the stored flag is not "1", the online-pay application page opens and the save stops.
        if (isOnlineOrder and (SpUtils.getString("sp_open_online_pay") != "1")) {
            // 如果未开通线上支付需要提示用户开通
            ScanPayApplyActivity.start(this, R.style.AppTheme, Constant.ONLINE_PAY_APPLY_INTRODUCE_URL,
                HttpUtils.headParams,"扫码收钱")
            return false
        }

        return true
    }

    /**
     * When sell_to_customer_open is "1", a mini-program share is sent straight away. Its title
     * uses the share title, the customer label text and the received amount, and the label's text
     * is read even if hidden. Otherwise a bottom sheet lets the user choose a platform.
     */
    fun showShareDialog(share: ShareOwedOrder, sellId: String) {
        val totalReceivedAmount = NumberUtils.toStringDecimal(et_total_received_amount.text)
        if ("1" == share.sell_to_customer_open) {// 微信小程序
            val mTitle = String.format("%s-%s的销售单(金额：%s)，请查阅!",
                    share.title,
                    tv_customer.text.toString(),
                    totalReceivedAmount)
            shareBuyersProgram(this, mTitle, sellId)
        } else {// 非小程序
            val shareView = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)
            val holder = ViewHolder(shareView)

            val shareDialog = DialogPlus.newDialog(this)
                    .setContentHolder(holder)
                    .setGravity(Gravity.BOTTOM)
                    .setContentBackgroundResource(R.color.transparent)
                    .setOnClickListener(object : OnClickListener {
                        override fun onClick(dialog: DialogPlus, view: View) {
                            // Each platform choice gets a fresh share object built from the
                            // server's summary, title, url and image. Only the platform name
                            // differs between the three choices.
                            val shareInfo = ShareOwedOrder()
                            shareInfo.content = share.summary
                            shareInfo.title = share.title
                            shareInfo.url = share.url
                            shareInfo.img_url = share.img_url
                            when (view.id) {
                                R.id.tv_wx_friend -> {
                                    shareInfo.platformName = Wechat.NAME
                                    share(shareInfo)
                                    dialog.dismiss()
                                }
                                R.id.tv_wx_circle -> {
                                    shareInfo.platformName = WechatMoments.NAME
                                    share(shareInfo)
                                    dialog.dismiss()
                                }
                                R.id.tv_wx_qq -> {
                                    shareInfo.platformName = QQ.NAME
                                    share(shareInfo)
                                    dialog.dismiss()
                                }
                                R.id.iv_cancel -> dialog.dismiss()
                            }
                        }
                    })
                    .create()
            shareDialog.show()
        }
    }

    /**
     * The service is started and bound explicitly by package and action. woyouService is set when
     * the connection arrives, and onDestroy unbinds.
     */
    private fun initSunMi() {
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)
            }
        }
        val intent = Intent()
        intent.`package` = "woyou.aidlservice.jiuiv5"
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        startService(intent)
        serviceConnection?.let {
            bindService(intent, it, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Fetches print settings for the current, saved sell_id; the answer comes to
     * returnPrintSetting.
     */
    fun getPrintSet() {
        presenter.getSellPrintSet(detail.sell_id)
    }

    /**
     * A null response does nothing. Otherwise the settings are replaced and the printer route is
     * chosen.
     */
    fun returnPrintSetting(allEntity: SaleOrderPrintSettingAllEntity?) {
        allEntity?.let {
            printSettingEntities.clear()
            printSettingEntities!!.addAll(it.list)
            printSet = it!!.print_set
            printTemplateId = it!!.sell_print_template_id
            judgementConnection()
        }

    }


    /**
     * When Constant.SUNMI_MODE is set, type 0 is requested at once. Otherwise nothing happens
     * unless PrintManyUtil.checkBluetoothEnable reports a usable printer. Then types A, B, D and F
     * get type 1 for template "1"; B and F get type 2 for other templates; A and D get type 1. Any
     * other printer type gets type 2.
     */
    private fun judgementConnection() {
        if (Constant.SUNMI_MODE) {
            getSalesPrintDetail(0)
        } else {
            val printerClass = SpUtils.getString("sp_printer_type")
            val btAdapter = BluetoothUtil.getBTAdapter()
            val device = BluetoothUtil.getDevice(btAdapter)
            if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, device)) {// 蓝牙已连接或网口已配置
                // This dialog is shown before the print request is sent; its finish closes the
                // screen with RESULT_OK.
                if (!isFinishing && SalesSettingsUtils.isDirectPrint()) {
                    saleResultDialog = SaleResultDialog.newInstance()
                    saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                        override fun onFinish() {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
                    saleResultDialog?.show(supportFragmentManager, "dialog")
                }

                if (("A" == printerClass) || ("B" == printerClass) || ("D" == printerClass) || ("F" == printerClass)) {//盈码及相关
                    if ("1" == printTemplateId) {
                        getSalesPrintDetail(1)
                    } else if ("F" == printerClass || "B" == printerClass) {
                        getSalesPrintDetail(2)
                    } else {
                        //盈码
                        getSalesPrintDetail(1)
                    }
                } else {
                    getSalesPrintDetail(2)
                }
            }
        }
    }

    /**
     * Sends nothing unless settings exist and entry 0 has detail and printSet is set. Each of the
     * four flags defaults to "1" and takes the show_state of the last matching field in entry 0.
     */
    private fun getSalesPrintDetail(type: Int) {

        if (printSettingEntities.isNotEmpty()) {
            if (printSettingEntities[0].detail != null && printSet != null) {
                var printBatchSet = "1"
                var printOwnerSet = "1"
                var printLevelSet = "1"
                var printSourceSet = "1"

                for (bean in printSettingEntities[0].detail) {
                    if (bean.set_field_name == "批次号") {
                        printBatchSet = bean.show_state
                    }
                    if (bean.set_field_name == "货主") {
                        printOwnerSet = bean.show_state
                    }
                    if (bean.set_field_name == "等级") {
                        printLevelSet = bean.show_state
                    }
                    if (bean.set_field_name == "溯源码") {
                        printSourceSet = bean.show_state
                    }
                }
                presenter.getSalesPrintDetail(detail.sell_id, printTemplateId, type,
                    printSet?.is_merge_goods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
            }
        }
    }

    /**
     * Only types 0 and 2 are handled here; other types do nothing. The four flags are the values
     * getSalesPrintDetail sent.
     */
    fun returnSalesPrintDetail(salesOrder: SalesOrder?, type: Int, isMergeGoods: String?,
                               printBatchSet: String?, printOwnerSet: String?, printLevelSet: String?,
                               printSourceSet: String?) {

        if (salesOrder == null) return

        if (type == 0) {//手持机
            try {
                // Type 0 builds the data for printer code "E" and sends the bytes to the bound
                // service; any exception while building or sending shows only a failure toast.
                val data = PrintManyUtil.printManyOther(salesOrder, "E", printSet,
                    printTemplateId, printSettingEntities)
                SunmiUtil().sendData(woyouService, ByteHelper().byte_output(data))
            } catch (e: Exception) {
                ToastUtils.show("打印失败")
            }
            if (!isFinishing) {
                // Finishing this dialog closes this screen and any HomeActivity, then starts a new
                // HomeActivity.
                if (SalesSettingsUtils.isDirectPrint()) { // 完成打印后，关闭单据, 不需要等待打印结果的回调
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
            }
        } else if (type == 2) {//蓝牙
            // In merge mode the flags read from entry 0 are copied onto the matching fields of
            // every later entry, so all templates show the same fields.
            if (("1" == isMergeGoods)) {
                for (index in printSettingEntities!!.indices) {

                    if (index >= 1 && printSettingEntities!![index] != null) {
                        for (bean in printSettingEntities!![index].detail) {
                            if (bean.set_field_name == "批次号") {
                                bean.show_state = printBatchSet
                            }
                            if (bean.set_field_name == "货主") {
                                bean.show_state = printOwnerSet
                            }
                            if (bean.set_field_name == "等级") {
                                bean.show_state = printLevelSet
                            }
                            if (bean.set_field_name == "溯源码") {
                                bean.show_state = printSourceSet
                            }
                        }
                    }
                }


            }

            val printerType = SpUtils.getString("sp_printer_type")
            // Printer types B and F print through printManyRD, and C and E through
            // printOrderDetail; any other type prints nothing on this path.
            if ("B" == printerType || "F" == printerType) {
                PrintManyUtil.printManyRD(this, printerType, salesOrder, printSet, printTemplateId, printSettingEntities)
            } else if ("C" == printerType || "E" == printerType) {
                PrintManyUtil.printOrderDetail(this, salesOrder, printerType,
                    printSet, printTemplateId, printSettingEntities)
            }
        }
    }

    /**
     * 盈码返回结果
     */
    fun returnSalesPrintHTML(t: String?) {
        // The payload is stored first so that the Bluetooth-enable and reconnect paths can print
        // it later.
        if (t == null) return
        http_str = t
        val printerClass = SpUtils.getString("sp_printer_type")
        if ("F" == printerClass) {//仁达暂不处理
            ToastUtils.show("暂不支持该模板打印")
            return
        }

        // With no adapter, the same enable request as for Bluetooth-off is launched; its result
        // comes back under 4164.
        if (btAdapter == null) { // 判断是否支持蓝牙功能
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(intent, 4164)
            return
        }
        // 如果本地蓝牙没有开启，则开启
        if (btAdapter!!.isEnabled) {
            // Only printer type "A" prints the HTML, and template "1" is refused; other types do
            // nothing here.
            if ("1" == printTemplateId) {//暂不支持
                ToastUtils.show("暂不支持该模板打印")
            } else if ("A" == SpUtils.getString("sp_printer_type")) {//盈码
                PrintManyUtil.printManyYM(activity, t)
            }
        } else {
            //未开启弹出蓝牙连接dialog
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(intent, 4164)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        val msg = event.msg
        if (296 == msg) {//连接打印机
            val mac = SpUtils.getString("sp_printer_address")
            if (!TextUtils.isEmpty(mac)) {
                PrintYMHelper().connect1(activity, mac, true, object : PrintYMHelper.ConnectSuccessListener {
                    override fun OnSuccess() {
                        if ("1" == printTemplateId) {//暂不支持
                            ToastUtils.show("暂不支持该模板打印")
                        } else {
                            PrintManyUtil.printManyYM(activity, http_str)
                        }

                    }
                })
            } else {
                PrintfSettingActivity.startActivity(this, 4149)
            }
        } else if (305 == msg) {// 清除打印机地址后重新设置打印机
            SpUtils.put("sp_printer_address", "")
            PrintfSettingActivity.startActivity(this, 4149)
        }
    }

    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, iStatus: Int) {
        // Status callbacks are ignored while no printer type is configured.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }

        // The callback may arrive off the main thread. Once the order is saved, status 1 restarts
        // judgementConnection, which can show the result dialog and print again.
        runOnUiThread {
            if (iStatus == 1) {
                ToastUtils.show("连接成功！")
                if (orderSaved) judgementConnection()
            } else {
                ToastUtils.showShort("连接失败")
            }
        }

    }

    /**
     * Each request code returns to a step of the flow above. 4149 resumes the printer route. 4096
     * sets the transfer customer and the credit entry. 4164 connects after Bluetooth was enabled
     * and prints the stored HTML.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Settings that report a connecting printer re-run the printer route; a missing result
            // does nothing.
            4149 -> if (data != null) {
                val printerConnecting = data.getBooleanExtra("intent_printer_connecting", false)
                if (printerConnecting) {
                    judgementConnection()
                }
            }
            4096 -> if (data != null) { // 客户选择界面回参, 设置转账客户, 并重置资金账户
                customer = data.getSerializableExtra("intent_customer") as Customer

                if (customer != null) {
                    tv_customer.text = SpanUtils().append(customer!!.name ?: "").setUnderline().create()
                    // The chosen customer is written into detail as well, so later saves and share
                    // titles use it.
                    detail.custom_id = customer!!.custom_id
                    detail.custom_name = customer!!.name
                }
                // 根据转账客户的id, 设置是否显示赊账按钮及刷新界面
                if (("0" != customer?.custom_id)) {
                    var isHaveBack = false
                    accountList.forEach {
                        if ((TextUtils.isEmpty(it.accountId)) and ("赊账" == it.name)) {
                            isHaveBack = true
                        }
                    }
                    if (!isHaveBack) {
                        val account = Account("", "赊账")
                        account.accountTypeId = ""
                        accountList.add(0, account)
                    }
                } else {
                    for (i in accountList.indices) {
                        if (TextUtils.isEmpty(accountList[i].accountId) and ("赊账" == accountList[i].name)) {
                            accountList.removeAt(i)
                            break
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
            4164 -> {
                // 蓝牙打开后，连接打印机
                if (resultCode == Activity.RESULT_OK) {
                    val printer = SpUtils.getString("sp_printer_address")
                    if (!TextUtils.isEmpty(printer)) {
                        // After connecting, the stored HTML is printed, unless template "1" is set
                        // or no HTML is stored.
                        PrintYMHelper().connect1(activity, printer, true, object : PrintYMHelper.ConnectSuccessListener {
                            override fun OnSuccess() {
                                if ("1" == printTemplateId) {//暂不支持
                                    ToastUtils.show("暂不支持该模板打印")
                                } else {
                                    http_str?.let {
                                        PrintManyUtil.printManyYM(this@CollectMoneyActivity, it)
                                    }
                                }
                            }
                        })
                    } else {
                        PrintfSettingActivity.startActivity(this, 4149)
                    }
                } else {
                    // Bluetooth was not enabled, so only a toast is shown.
                    ToastUtils.show(R.string.open_bt_faile)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so printer status callbacks reach this
        // screen only while it is visible.
        val observerManager = PrinterObserverManager.getInstance()
        observerManager.add(this)
    }

    override fun onStop() {
        super.onStop()
        val observerManager = PrinterObserverManager.getInstance()
        observerManager.remove(this)
    }


    override fun onDestroy() {
        // Undoes onCreate's registrations, unbinding only if initSunMi set a connection, and
        // dismisses the result dialog before the window goes away.
        EventBus.getDefault().unregister(this)
        serviceConnection?.let {
            unbindService(it)
        }
        saleResultDialog?.run {
            dialog?.run {
                if (isShowing) {
                    dismiss()
                }
            }

            saleResultDialog = null
        }
        super.onDestroy()

    }


    /**
     * Bytes read from the printer are ignored.
     */
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    /**
     * 以微信小程序的形式分享销售单
     */
    private fun shareBuyersProgram(context: Context, msg: String, sellId: String) {
        // Shares a mini-program card to Wechat friends. The card uses the order id in the page
        // path and the same text as title and description. Debug builds use type 2 and release
        // builds 0. Results arrive in onComplete, onCancel or onError.
        ToastUtils.show("正在分享中，请稍候")
        val wechatFriend = ShareSDK.getPlatform(Wechat.NAME)
        val sp = Platform.ShareParams()
        sp.text = msg // 分享描述
        sp.title = msg // 分享标题
        sp.url = "https://www.shop.example/" //兼容不能使用wxminiprogram协议的情况
        sp.imageData = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_buyer_share_bg)
        sp.wxPath = "pages/homeOrder/orderDetail?type=0&isShare=1&id=$sellId" // 小程序页面路径
        sp.setWxMiniProgramType(if (AppUtils.isAppDebug()) 2 else 0) // 0正式，1测试，2体验
        sp.shareType = Platform.SHARE_WXMINIPROGRAM
        // 将SharePrams 发送给分享目的的Platform，即实现设置回调时使用的Platform
        wechatFriend.platformActionListener = this

        wechatFriend.share(sp)
    }


    private fun share(shareInfo: ShareOwedOrder) {
        ToastUtils.show("正在分享中，请稍候")
        // Sends a webpage share to the chosen platform, with the url as both link and title link;
        // results come to the same callbacks.
        val platform = ShareSDK.getPlatform(shareInfo.platformName)
        val sp = Platform.ShareParams()
        sp.title = shareInfo.title // 分享标题
        sp.text = shareInfo.content // 分享描述
        sp.url = shareInfo.url
        sp.titleUrl = shareInfo.url
        sp.imageUrl = shareInfo.img_url
        sp.shareType = Platform.SHARE_WEBPAGE
        // 将SharePrams 发送给分享目的的Platform，即实现设置回调时使用的Platform
        platform.platformActionListener = this
        platform.share(sp)
    }

    /**
     * Every share outcome, whether completed, cancelled or failed, closes the screen with
     * RESULT_OK.
     */
    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCancel(platform: Platform?, action: Int) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
        setResult(Activity.RESULT_OK)
        finish()
    }


}
