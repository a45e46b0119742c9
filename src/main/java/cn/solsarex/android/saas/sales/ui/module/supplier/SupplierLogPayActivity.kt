/*
 * Records a payment to a supplier. The store is preset from the saved shop preference. Once a
 * store is known, requestCustomerOwed shows the supplier's payable amount. The user then picks a
 * date and a settlement account, the account coming back through onActivityResult under request
 * 4115. confirm runs checkData. For the multiple-account id, confirm first collects a split in
 * MultiAccountHelper's dialog. requestReceipts then posts a SupplierReceiptsBody built from the
 * views and fields, and closes the screen on success.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.MultiAccount
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.SupplierOwed
import cn.solsarex.android.saas.sales.entity.SupplierReceiptsBody
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.MultiAccountHelper

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

class SupplierLogPayActivity : ToolbarActivity() {
    /**
     * Holds the Supplier from the "supplier" extra. requestCustomerOwed needs it and its
     * supplier_id to be non-null.
     */
    var customer: Supplier? = null
    var store: Shop? = null

    /**
     * Starts as the fixed pair shown. A 4119 result replaces it, and requestReceipts sends its
     * payment_type_id.
     */
    var accountsType: AccountsType = AccountsType("2", "采购付款")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_log_pay)
        setToolbarTitle("供应商付款")
        customer = intent.getSerializableExtra("supplier") as Supplier?

        val shopId = SpUtils.getString("sp_shop_id")
        val shopName = SpUtils.getString("sp_shop_name")
        // A blank or "0" shop id counts as no store. In that case the payable amount is not
        // fetched, and account picking and submitting are blocked until a store arrives by a 4117
        // result.
        if (StringUtils.isNotBlank(shopId) && shopId != "0") {
            store = Shop(shopId, shopName)
            findViewById<TextView>(R.id.tv_store).text = shopName
        }
        findViewById<TextView>(R.id.tv_customer_name).text = customer?.name
        findViewById<TextView>(R.id.tv_accounts_type).text = accountsType.name

        // Does nothing unless a store was preset just above.
        requestCustomerOwed()

        // The date label starts from the saved "sp_tdate" value, while the picker opens on today's
        // date.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        findViewById<LinearLayout>(R.id.vg_date).setOnClickListener {
            val calendar = Calendar.getInstance()
            val picker = DatePickerDialog.newInstance(object : OnDateSetListener() {
                // The chosen date string goes straight into tv_date, which requestReceipts later
                // reads as tdate.
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date).text = date
                }
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            picker.show(this@SupplierLogPayActivity.supportFragmentManager, "")
        }

        findViewById<LinearLayout>(R.id.vg_account).setOnClickListener {
            if (store == null) {
                ToastUtils.show("请先选择门店")
                return@setOnClickListener
            }
            // store was checked above, so the empty-string fallback is not reached from here.
            AccountListMultipleActivity.start(this@SupplierLogPayActivity, store?.shop_id ?: "")
        }

        findViewById<AppCompatButton>(R.id.btn_confirm).setOnClickListener {
            confirm()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The store result is taken whenever data is present, without checking resultCode. The
        // payable amount is then fetched again.
        if (requestCode == 4117 && data != null) {
            store = data.getSerializableExtra("shop") as Shop
            findViewById<TextView>(R.id.tv_store).text = store?.name
            requestCustomerOwed()
        } else if (requestCode == 4119 && resultCode == Activity.RESULT_OK && data != null) {
            accountsType = data.getSerializableExtra("accountsType") as AccountsType
            findViewById<TextView>(R.id.tv_accounts_type).text = accountsType.name
        } else if (requestCode == 4115 && resultCode == Activity.RESULT_OK && data != null) {
            account = data.getSerializableExtra("account") as Account
            findViewById<TextView>(R.id.tv_account_name).text = account?.name
            // For the multiple account the single amount row is hidden. checkData then waives the
            // amount, and confirm collects a split instead.
            if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
                findViewById<LinearLayout>(R.id.vg_amount).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.vg_amount).visibility = View.VISIBLE
            }
        }
    }

    private fun requestCustomerOwed() {
        if (store == null) {
            return
        }
        // The query uses only the supplier id; the store only decides whether it runs.
        SupplierService.getCustomerOwedAmount(customer!!.supplier_id!!)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SupplierOwed>() {
                    override fun onSucceed(t: SupplierOwed?) {
                        // This formatted text later seeds the multi-account dialog as its amount.
                        findViewById<TextView>(R.id.tv_amount_receivable).text = NumberUtils.toStringDecimal(t!!.amount_payable)
                    }
                })
    }

    fun confirm() {
        if (!checkData()) {
            return
        }
        if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
            // The dialog gets the displayed payable text and the discount text. In this path,
            // submission happens only from onOkClick, after the split list is stored.
            MultiAccountHelper().receipts(this, object : MultiAccountHelper.OnClickListener {
                override fun onOkClick(list: MutableList<MultiAccount>) {
                    multiAccountList = list
                    requestReceipts()
                }
            }, findViewById<TextView>(R.id.tv_amount_receivable).text.toString(), findViewById<EditText>(R.id.et_amount_discount).text.toString(), false)
            return
        }
        requestReceipts()
    }

    /**
     * Filled only in the multi-account path, and sent as choose only while the multiple account is
     * selected.
     */
    private var multiAccountList: List<MultiAccount>? = null
    var account: Account? = null

    private fun requestReceipts() {
        // Amounts are sent as the raw text of the input fields.
        val body = SupplierReceiptsBody().apply {
            supplier_id = customer?.supplier_id
            payment_type = accountsType.payment_type_id
            tdate = findViewById<TextView>(R.id.tv_date).text.toString()
            note = findViewById<EditText>(R.id.et_note).text.toString()
            shop_id = store?.shop_id
            amount = findViewById<EditText>(R.id.et_amount_received).text.toString()
            account_id = account?.accountId
            discount_amount = findViewById<EditText>(R.id.et_amount_discount).text.toString()
            choose = if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) multiAccountList?.toMutableList() else null
        }
        SupplierService.customerReceipts(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // The screen closes only on success, so a failed post leaves the form
                        // filled in.
                        finish()
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    /**
     * Checks run in order: store, then amount (waived for the multiple account), then account.
     * With a store set, an empty amount and no account chosen, account is null and so differs from
     * the multiple id, and the amount message shows first.
     */
    private fun checkData(): Boolean {
        if (store == null) {
            ToastUtils.show("请输入门店")
            return false
        }
        if (StringUtils.isBlank(findViewById<EditText>(R.id.et_amount_received).text.toString())) {
            if (account?.accountId != Constant.ACCOUNT_MULTIPLE_ID) {
                ToastUtils.show("请输入收款金额")
                return false
            }
        }
        if (account == null) {
            ToastUtils.show("请输入结算账户")
            return false
        }
        return true
    }

    companion object {
        /**
         * Uses plain startActivity, so no result comes back to the caller.
         */
        fun start(context: Context, supplier: Supplier) {
            val intent = Intent(context, SupplierLogPayActivity::class.java)
            intent.putExtra("supplier", supplier)
            context.startActivity(intent)
        }
    }
}
