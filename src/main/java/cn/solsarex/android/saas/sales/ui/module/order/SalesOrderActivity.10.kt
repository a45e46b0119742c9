package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogAccountAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import com.afollestad.materialdialogs.MaterialDialog
import java.math.BigDecimal

@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {

    private var action: String? = null

    private var discountPercent = 0.0
    private var discountPrice = 0.0
    private var orderOriginalTotalAmount = 0.0
    private var zero = 0.0

    lateinit var vgAccountList: ViewGroup

    /**
     * Defaults the salesperson to the user stored in preferences.
     */
    private var employee: Employee? = Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))

    //所有选中的商品
    private var goodsList = ArrayList<GoodsItem>()
    private var boxList = ArrayList<PlasticBox>()
    //其他费用
    private val otherList = ArrayList<ExtraCharge>()

    private var customer = Customer()
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    protected var account: Account? = SpEntityUtil.getGlobalAccount()

    private var orderAmount = 0.0

    /**
     * Discount type codes sent to the server: "1" is a cash amount, "2" is a percentage.
     */
    private val discountTypeCash = "1"
    private val discountTypePercent = "2"
    private var discountType = discountTypeCash
    private var payType = "1"
    private var salesOrderState = "0"
    private var deliveryState = "0"

    protected var chooseList: MutableList<SalesOrder.Choose> = ArrayList()

    /** 收款弹窗账户列表 */
    private fun initAccountListDialog(accountList: ArrayList<Account>) {
        val context = this@SalesOrderActivity as Context
        val view = View.inflate(context, R.layout.dialog_sales_order_sales, null)
        val container = view.findViewById<ViewGroup>(R.id.vg_account_container)
        val etOrderAmount = view.findViewById<EditText>(R.id.tv_order_amount)
        val list = view.findViewById<RecyclerView>(R.id.rv_order_sales_account)
        val adapter = OrderDialogAccountAdapter(accountList, account)
        adapter.onItemClickListener = object : OrderDialogAccountAdapter.OnItemClickListener {
            override fun onItemClick(bindCheckAdapter: OrderDialogAccountAdapter, itemView: View, position: Int) {
                account = accountList[position]
                bindCheckAdapter.setCheckState(account!!)
                findViewById<TextView>(R.id.tv_account).text = account?.name
                // The multi-account entry opens its own dialog and is never stored as the global
                // default. Only single accounts are persisted.
                if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
                    initMultipleAccountDialog(accountList)
                } else {
                    SpUtils.put(Constant.SP_GLOBAL_ACCOUNT_ID, account?.accountId)
                }
            }
        }

        // Custom id "0" is a walk-in customer. Their received amount is fixed to the order amount
        // and cannot be edited here.
        if (customer.custom_id == "0") {//散客
            container.setBackgroundColor(Color.WHITE)
            etOrderAmount.isEnabled = false
        } else {//非散客
            container.setBackgroundColor(activity.resources.getColor(R.color.color_f5))
            etOrderAmount.isEnabled = true
        }
        etOrderAmount.setText(NumberUtils.toString(orderAmount, Constant.DEFAULT_SCALE))
        etOrderAmount.setSelection(etOrderAmount.text.length)
        etOrderAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // checkData reads et_order_amount, so every edit in the dialog is copied back to
                // that field.
                findViewById<ClearEditText>(R.id.et_order_amount).setText(etOrderAmount.text)
            }
        })
        list.layoutManager = GridLayoutManager(context, 2)
        list.adapter = adapter
        list.addItemDecoration(GridSpaceItemDecoration(12f))

        MaterialDialog.Builder(context)
                .title("收款")
                .customView(view, true)
                .positiveText("确定")
                .autoDismiss(false)
                .onPositive { dialog, _ ->
                    if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
                        initMultipleAccountDialog(accountList)
                    } else if (checkData()) {
                        dialog.dismiss()
                        save(buildSalesOrder())
                    }
                }
                .onNegative { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /** 多账户输入 */
    fun initMultipleAccountDialog(list: ArrayList<Account>) {
        // Leaves out the multi-account entry itself and POS accounts, so neither can receive part
        // of a split payment.
        val accountList2 = list.filterNot {
            it.accountId == Constant.ACCOUNT_MULTIPLE_ID ||
                    it.accountTypeId == Constant.ACCOUNT_TYPE_POS
        }
        val context = this@SalesOrderActivity as Context
        val view = View.inflate(context, R.layout.dialog_sales_order_multiple_account, null)
        // Reassigned each time the dialog opens. onMultipleAccountPositive reads whichever row set
        // was built last.
        vgAccountList = view.findViewById(R.id.vg_account_list)
        val tvTotalAmount = view.findViewById<TextView>(R.id.tv_total_amount)

        accountList2.forEach {
            if (it.accountTypeId != Constant.ACCOUNT_TYPE_POS) {
                val layout = LayoutInflater.from(context).inflate(R.layout.item_list_input_account, vgAccountList, false)
                val tvAccountName = layout.findViewById<TextView>(R.id.tv_type_name)
                val etAmount = layout.findViewById<EditText>(R.id.et_type_value)
                tvAccountName.text = it.name
                etAmount.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun onTextChange(s: CharSequence?) {
                        tvTotalAmount.text = String.format("¥%s",
                                num2str(calcMultipleAccountAmount(vgAccountList)))
                    }
                })
                // The tag lets calcMultipleAccountAmount map each row back to its Account.
                layout.tag = it
                vgAccountList.addView(layout)
            }
        }

        MaterialDialog.Builder(activity)
                .title("多账户收款")
                .customView(view, true)
                .positiveText("确定")
                .autoDismiss(false)
                .onPositive { _, _ -> onMultipleAccountPositive() }
                .show()
    }

    open fun onMultipleAccountPositive() {
        // A walk-in customer (id 0) must pay exactly the order total across all accounts. Other
        // customers may pay part.
        if (NumberUtils.toInt(customer.custom_id) == 0) {
            // Compares both sums as strings at DEFAULT_SCALE rather than as doubles, so float
            // noise such as 0.1 + 0.2 against 0.3 does not count as a mismatch. The call also
            // refreshes chooseList before the empty check below.
            if (NumberUtils.toString(calcMultipleAccountAmount(vgAccountList), Constant.DEFAULT_SCALE) != NumberUtils.toString(getOrderTotalAmount(), Constant.DEFAULT_SCALE)) {
                ToastUtils.show("顾客，本单实收合计金额应该等于本单金额，请重新输入")
                return
            }
        }
        if (chooseList.isEmpty()) {
            ToastUtils.show("请至少输入一个金额")
            return
        }
        save(buildSalesOrder(true))
    }

    fun calcMultipleAccountAmount(vgAccountList: ViewGroup): Double {
        // Rebuilds chooseList from scratch as a side effect, so the list always matches the rows'
        // current text. Rows left blank add no Choose entry.
        chooseList.clear()
        var amount = 0.0
        for (i in 0 until vgAccountList.childCount) {
            val layout = vgAccountList.getChildAt(i)
            val et = layout.findViewById<EditText>(R.id.et_type_value)
            amount += NumberUtils.toDouble(et)
            if (StringUtils.isNotBlank(et.text.toString())) {
                val account = layout.tag as Account
                chooseList.add(SalesOrder.Choose().apply {
                    accountId = account.accountId
                    price = et.text.toString()
                })
            }
        }
        return amount
    }

    /**
     * Sums the already collected entries without touching the views. Used when building the order.
     */
    protected fun calcMultipleAccountAmount(chooseList: List<SalesOrder.Choose>): Double {
        var amount = 0.0
        chooseList.forEach { amount += NumberUtils.toDouble(it.price) }
        return amount
    }

    /** 销售单校验数据 */
    fun checkData(): Boolean {
        when {
            goodsList.isEmpty() -> {
                ToastUtils.show("请选择商品")
                return false
            }
            TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_order_amount).text) -> {
                ToastUtils.show("请输入实收金额")
                return false
            }
            // Rounds the debt half-up to 2 places before testing the sign, so a remainder such as
            // -0.004 from double arithmetic becomes 0.00 and passes. Only a real overpayment of at
            // least 0.005 is rejected.
            BigDecimal(getDebt()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble() < 0 -> {
                ToastUtils.show("本单实收不能大于本单金额")
                return false
            }
            findViewById<EditText>(R.id.et_customer_value).text.toString() == "顾客" &&
                    NumberUtils.toString(orderAmount, Constant.DEFAULT_SCALE) !=
                    NumberUtils.toString(getOrderTotalAmount(), Constant.DEFAULT_SCALE) -> {
                ToastUtils.show("顾客，本单实收金额应该等于本单金额，请重新输入本单实收金额")
                return false
            }
            else -> return true
        }
    }

    /** 创建销售单 */
    protected open fun buildSalesOrder(isMultipleAccount: Boolean = false): SalesOrder {
        return SalesOrder().apply {
            sell_user_id = employee?.user_id
            rounding_method = SystemSettingsUtils.getRoundingMethod()
            rounding_type = SystemSettingsUtils.getRoundingType()
            precision = SystemSettingsUtils.getPrecision()
            custom_id = customer.custom_id
            custom_name = customer.name
            warehouse_id = warehouse?.warehouse_id ?: ""
            car_number = findViewById<TextView>(R.id.tv_license_plate).text.toString()
            warehouse_name = warehouse?.name
            // Mutates the selected items in place, setting the settlement price to the unit price
            // before they are sent.
            goodsList.forEach { it.settle_price = it.price }//结算价
            products = goodsList
            is_fifo = if (SalesSettingsUtils.isGoodsFifo()) "1" else "0"//先进先出
            originalGoodsTotal = getGoodsOriginalTotalPrice()//商品合计
            originalTotal = orderOriginalTotalAmount//原单金额
            floor_amount = zero.toString()//抹零
            // A split payment reports the sum of the per-account amounts, otherwise the single
            // received amount.
            received_amount =
                    if (isMultipleAccount) calcMultipleAccountAmount(chooseList).toString()
                    else orderAmount.toString()
            // A discount is sent only when discountPrice is positive. For percent type, the value
            // sent is discountPercent, not the money amount. With no discount, type and value are
            // both "0".
            if (discountPrice > 0) {
                discount_type = discountType
                if (discountType == discountTypeCash) {
                    discount_value = discountPrice.toString()//优惠金额
                } else if (discountType == discountTypePercent) {
                    discount_value = discountPercent.toString()//优惠百分比
                }
            } else {
                discount_type = "0"
                discount_value = "0"
            }
            metarials = boxList
            // Each extra charge is stamped with the same business date as the order.
            otherList.forEach { it.tdate = SpUtils.getString("sp_tdate") }
            otherAmount = otherList
            note=findViewById<EditText>(R.id.et_note).text.toString() // 添加备注
            state = salesOrderState
            tdate = SpUtils.getString("sp_tdate")
            account_id = account?.accountId ?: ""
            pay_type = payType//支付方式
            delivery_status = deliveryState
            delivery_status = deliveryState

            // moreAccountFlag and the per-account breakdown are attached only for split payments.
            // Otherwise account_id alone identifies where the money went.
            if (isMultipleAccount) {
                moreAccountFlag = "1"
                chooseList = this@SalesOrderActivity.chooseList
            }
        }
    }
}
