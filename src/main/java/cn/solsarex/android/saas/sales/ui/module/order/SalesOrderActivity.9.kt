package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_sales_order.*

@SuppressLint("InflateParams")
open class SalesOrderActivity: ProgressActivity() {

    private var action: String? = null

    private fun initBottomBtn() {
        btn_sales.setOnClickListener{
            if (!ClickUtils.isFastDoubleClick()) {
                if (!checkData()) return@setOnClickListener
                // The state is set before checkCustomer so that buildSalesOrder, run later from
                // the create-customer callback, still sees this state.
                salesOrderState = SALES_ORDER_STATE_DEFAULT
                if (!checkCustomer(0)) return@setOnClickListener
                selectAccount()
            }
        }

        btn_pre.visibility = View.VISIBLE

        btn_pre.setOnClickListener{
            // Prepare and draft require only goods and skip checkData, unlike the sales button.
            if (goodsList.isEmpty()) {
                ToastUtils.show("请选择商品")
                return@setOnClickListener
            }
            salesOrderState = SALES_ORDER_STATE_PREPARE
            // Type 10 has no branch of its own in saveAddCustomer and falls to else, so a newly
            // created customer is followed directly by save.
            if (!checkCustomer(10)) return@setOnClickListener
            save(buildSalesOrder())
        }

        btn_draft.setOnClickListener{
            if (goodsList.isEmpty()) {
                ToastUtils.show("请选择商品")
                return@setOnClickListener
            }
            salesOrderState = SALES_ORDER_STATE_DRAFT
            // Type 3 likewise reaches the else branch, saving the draft after the customer is
            // created.
            if (!checkCustomer(3)) return@setOnClickListener
            save(buildSalesOrder())
        }
    }

    // The typed name must equal a name in customList exactly. On a miss the user is offered to
    // create that customer, and type is passed through to choose what follows the save.
    private fun checkCustomer(type: Int): Boolean{
        var isExist = false
        for (item in customList) {
            if (item.name == et_customer_value.text.toString()) {
                isExist = true
                break
            }
        }

        // The default walk-in name is accepted without being in customList, so it never triggers
        // the create prompt.
        if (isExist || et_customer_value.text.toString() == "顾客") return true
        val dialog = CommonChooseDialog.newInstance("此客户不存在，请确认是否新建此客户？")
        dialog.setRightListener(object : CommonChooseDialog.PositiveListener {
            override fun OnClick() {
                saveAddCustomer(et_customer_value.text.toString(), type)
            }
        })
        dialog.show(fragmentManager, "dialog")
        // Returns false even when the user confirms creation. The flow then resumes from the save
        // callback in saveAddCustomer, not from the caller.
        return false
    }

    private fun saveAddCustomer(customerName: String, type: Int) {
       val customerDetail = CustomerDetail()
        customerDetail.name = customerName
        customerDetail.display_order = "100"
        CustomerService.save(customerDetail)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Customer>(){
                    override fun onSucceed(t: Customer?) {
                        // A null body throws here instead of leaving customer unset.
                        customer = t!!
                        // Adding the new customer means a later checkCustomer finds this name and
                        // does not prompt again.
                        customList.add(customer)
                        // type tells which action continues once the new customer is saved
                        when (type) {
                            0 -> selectAccount()
                            5 -> getMenuSelectedResult()
                            6 -> {
                                saveParallelOrder()
                                finish()
                            }
                            else -> save(buildSalesOrder())
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return this@SalesOrderActivity.activity
                    }
                })

    }

    // This starts from the globally stored account and is reset to null only on a zero-amount
    // sale.
    private var account: Account? = SpEntityUtil.globalAccount
    private fun selectAccount(){
        // A zero received amount needs no payment account, so the account is cleared and the user
        // confirms before saving.
        if (NumberUtils.toDouble(et_order_amount) == 0.0) {
            account = null
            MaterialDialog.Builder(activity)
                    .title("提醒")
                    .content("实收金额是否确定为“0”？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { _, _ -> save(buildSalesOrder()) }
                    .show()
        } else {
            getAccountListToDialog()
        }
    }

    private var zero = 0.0
    private var tvDialogZero: TextView? = null
    private var tvDialogOrderTotalPrice: TextView? = null
    private var etDialogOrderAmount: EditText?= null
    @SuppressLint("ClickableViewAccessibility")
    private fun initAmountDialog() {
        val view = View.inflate(this, R.layout.dialog_sales_order_amount, null)
        val tvGoodTotalPrice = view.findViewById<TextView>(R.id.tv_dialog_good_total_price)
        val clBoxMoney = view.findViewById<ViewGroup>(R.id.cl_dialog_box_money)
        val tvDialogBoxMoney = view.findViewById<TextView>(R.id.tv_dialog_box_money)
        val clOtherFee = view.findViewById<ViewGroup>(R.id.cl_dialog_other_fee)
        val tvDialogOtherFee = view.findViewById<TextView>(R.id.tv_dialog_other_fee)
        tvDialogOrderTotalPrice = view.findViewById(R.id.tv_dialog_order_total_price)
        val tvDialogFloorAmount = view.findViewById<TextView>(R.id.btn_dialog_floor_amount)
        tvDialogZero = view.findViewById(R.id.tv_dialog_zero)
        etDialogOrderAmount = view.findViewById(R.id.et_dialog_order_amount)
        val btnTotalAmount = view.findViewById<Button>(R.id.btn_dialog_order_amount)
        val tvDebt = view.findViewById<TextView>(R.id.tv_dialog_debt)

        tvGoodTotalPrice.text = "¥%s".format(num2str(goodsTotalPrice))
        if (SalesSettingsUtils.isOpenPlasticBox()){
            clBoxMoney.visibility = View.VISIBLE
        } else {
            clBoxMoney.visibility = View.GONE
        }
        if (SalesSettingsUtils.isOpenExtraCharge()){
            clOtherFee.visibility = View.VISIBLE
        } else {
            clOtherFee.visibility = View.GONE
        }
        tvDialogBoxMoney.text = "¥%s".format(num2str(boxTotalPrice))
        tvDialogOtherFee.text = "¥%s".format(num2str(otherTotalPrice))
        tvDialogOrderTotalPrice?.text = "¥%s".format(num2str(orderTotalAmount))

        if (SalesSettingsUtils.isOpenFloorAmount()) {
            tvDialogFloorAmount.visibility = View.VISIBLE
        } else {
            tvDialogFloorAmount.visibility = View.GONE
        }

        tvDialogFloorAmount.setOnClickListener {
            initZeroDialog()
        }

        // The floor label shows only when an amount has actually been floored off.
        if (zero != 0.0) {
            tvDialogZero?.visibility = View.VISIBLE
        } else {
            tvDialogZero?.visibility = View.GONE
        }

        tvDialogZero?.text = "已抹零：¥%s".format(num2str(zero))

        tvDebt.text = tv_debt.text
        etDialogOrderAmount?.setText(et_order_amount.text)
        etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length?:0)
        // Edits flow one way, from the dialog field into et_order_amount, and the debt label is
        // refreshed from debt on each change.
        etDialogOrderAmount?.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChange(sequence: CharSequence?) {
                et_order_amount.setText(sequence)
                et_order_amount.setSelection(et_order_amount.text?.length?:0)
                tvDebt.text = "本单欠款：¥%s".format(num2str(debt))
            }
        })

        // Not null here because it was assigned from the inflated view above.
        setEtOrderAmountStatus(etDialogOrderAmount!!, btnTotalAmount)

        // Both fields are set because the watcher only copies from the dialog to the page, never
        // back.
        btnTotalAmount.setOnClickListener {
            et_order_amount.setText(NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
            et_order_amount.setSelection(et_order_amount.text?.length?:0)
            etDialogOrderAmount?.setText(NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
            etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length?:0)
        }

        MaterialDialog.Builder(this)
                .title("确定本单实收金额")
                .customView(view, true)
                .positiveText("确定")
                .show()
    }

    protected fun getAccountListToDialog() {
        SalesOrderService.getAccountList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        val accList = t!!
                        SpEntityUtil.setAccountList(accList)
                        // The multiple-account entry is appended only when at least one real
                        // account exists. The dialog still opens for an empty list after the
                        // toast.
                        if (accList.isNotEmpty()) {
                            accList.add(Constant.multipleAccount)
                        } else {
                            ToastUtils.show("暂无账户")
                        }
                        initAccountListDialog(accList)
                    }

                    override fun showProgressDialog(): Context? {
                        return this@SalesOrderActivity.activity
                    }
                })
    }

}
