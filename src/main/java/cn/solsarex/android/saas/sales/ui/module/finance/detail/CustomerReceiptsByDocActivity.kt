/*
 * Posts one receipt that settles a set of picked documents, passed in as CustomAccountData. onInit
 * fills the header and puts the total receivable in the amount field. onLoad fetches the account
 * list into the spinner. save builds a CustomerReceiptsBody from the form, the selected account
 * and session values read from SpUtils. The accounts list links onLoad and save: spinner positions
 * index into it, so a receipt can only be sent after the account load has succeeded.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.FinanceApi
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CustomAccountData
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsResultEntity
import cn.solsarex.android.saas.sales.entity.MultiAccount
import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.event.CustomerChange
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import kotlinx.android.synthetic.main.activity_customer_receipts_by_doc.*

import org.greenrobot.eventbus.EventBus

/**
 * 按单收款: receives the money due on the documents picked in DocReceiptsListActivity, into one
 * account, as one receipt (receipt_type "1").
 */
class CustomerReceiptsByDocActivity : ProgressActivity() {

    /**
     * Null when the intent has no "data" extra; every read below goes through ?., so the screen
     * then shows empty text and a count of 0.
     */
    private var data: CustomAccountData? = null
    private val accounts = ArrayList<Account>()

    override fun onCreateToolbarTitle(): CharSequence = "收款"

    override fun onInit(savedInstanceState: Bundle?) {
        data = intent.getSerializableExtra("data") as CustomAccountData?
        tv_custom_name.text = data?.custom_name
        // The count is ids.size, for example 3 for three picked documents, and 0 when ids is null.
        tv_amount_receivable.text = String.format("应收金额：%s元（%d单）", NumberUtils.toStringDecimal(data?.amount_receivable), data?.ids?.size ?: 0)
        // The field starts at the full receivable, and save sends whatever the user has typed
        // there, edited or not.
        et_amount.setText(NumberUtils.toStringDecimal(data?.amount_receivable))
        tv_save.setOnClickListener { save() }
    }

    override fun onLoad() {
        // Until this succeeds the spinner is empty, and save stops at the account check.
        SalesOrderService.getAccountList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        // The list is cleared first so a repeated load does not append duplicates.
                        // The spinner adapter is rebuilt from the same list, so spinner positions
                        // stay aligned with accounts.
                        accounts.clear()
                        t?.let { accounts.addAll(it) }
                        // A null name becomes an empty row rather than being dropped, which keeps
                        // each spinner position equal to its index in accounts.
                        sp_account.adapter = ArrayAdapter(this@CustomerReceiptsByDocActivity,
                                android.R.layout.simple_spinner_dropdown_item, accounts.map { it.name ?: "" })
                    }

                    override fun showPageView() = pageView
                })
    }

    private fun save() {
        // getOrNull returns null for an empty spinner (selectedItemPosition is -1) or an
        // out-of-range position, instead of throwing.
        val account = accounts.getOrNull(sp_account.selectedItemPosition)
        if (account == null) {
            ToastUtils.show("请选择收款账户")
            return
        }
        val body = CustomerReceiptsBody()
        body.custom_id = data?.custom_id
        // The shop, user and business date are read from SpUtils under these keys, not from the
        // document data.
        body.shop_id = SpUtils.getString("sp_shop_id")
        body.receipt_user_id = SpUtils.getString("sp_user_id")
        body.tdate = SpUtils.getString("sp_tdate")
        body.is_online_order = "0"
        body.note = et_note.text.toString()
        body.amount = NumberUtils.toStringDecimal(et_amount.text.toString())
        // Uses accountId and falls back to account_id when accountId is null.
        body.account_id = account.accountId ?: account.account_id
        // A single-entry split: the whole typed amount goes to the one selected account.
        body.choose = mutableListOf(MultiAccount().apply {
            account_id = body.account_id
            price = body.amount
        })
        body.receipt_type = "1"
        // Each picked document id becomes one MultiDebitNote. orders is null when data or ids is
        // null.
        body.orders = data?.ids?.map { MultiDebitNote().apply { id = it } }?.toMutableList()
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .newCustomerReceipts(body).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerReceiptsResultEntity>() {
                    override fun onSucceed(t: CustomerReceiptsResultEntity?) {
                        ToastUtils.show("收款成功")
                        EventBus.getDefault().post(CustomerChange())
                        // The caller started this screen with request code 4196 (see start) and
                        // receives RESULT_OK here.
                        setResult(Activity.RESULT_OK)
                        finish()
                        // Called after finish(), so the detail screen replaces this one.
                        // receipt_id is null if the result carried none.
                        CustomerReceiptsDetailNewActivity.start(this@CustomerReceiptsByDocActivity, t?.receipt_id)
                    }
                })
    }

    override fun getContentResId() = R.layout.activity_customer_receipts_by_doc

    companion object {
        fun start(activity: Activity, data: CustomAccountData) {
            val intent = Intent(activity, CustomerReceiptsByDocActivity::class.java)
            intent.putExtra("data", data)
            // 4196 is the request code the caller matches in onActivityResult to learn that a
            // receipt was posted.
            activity.startActivityForResult(intent, 4196)
        }
    }
}
