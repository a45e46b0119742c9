/*
 * Records a payment against a sales order. It shows the owed balance, loads the settlement
 * accounts into a radio group, validates the entered amount, then charges it. A non-POS account
 * goes straight to PayService.charge. A POS account first asks for scan or card, runs
 * TerminalUtils.purchase, and on success posts the terminal's result Bundle through
 * updatePayForIcbc. Every request is bound to the activity's lifetime with bindUntilDestroy, and
 * each successful path ends by finishing the activity; the salesOrder field, set in onCreate and
 * updated in the POS callback, is the state shared by the request builders.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.PayInfo
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.UpdatePayBody
import cn.solsarex.android.saas.sales.service.PayService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TerminalUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_sales_order_receipts.*

class SalesOrderReceiptsActivity : ToolbarActivity() {
    // Null when launched through start(context, sellId); otherwise the order passed in, whose
    // account_id and received_amount are overwritten in the POS flow before the terminal call.
    private var salesOrder: SalesOrder? = null


    companion object {
        /**
         * Launches with the id under the "sellId" extra only.
         */
        fun start(context: Context, sellId: String) {
            val intent = Intent(context, SalesOrderReceiptsActivity::class.java)
            intent.putExtra("sellId", sellId)
            context.startActivity(intent)
        }

        /**
         * Passes the whole order as a Serializable extra, which onCreate reads back under the same
         * "salesOrder" key.
         */
        fun start(context: Context, salesOrder: SalesOrder) {
            val intent = Intent(context, SalesOrderReceiptsActivity::class.java)
            intent.putExtra("salesOrder", salesOrder)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_order_receipts)
        setToolbarTitle("收款")
        // The receipt amount, owed balance and request fields are all read from the "salesOrder"
        // extra; a start with only a sell id leaves it null.
        salesOrder = intent.getSerializableExtra("salesOrder") as SalesOrder?

        val owed_amount = NumberUtils.toDouble(salesOrder?.owed_amount)
        // Shown to two decimals, e.g. an owed amount of 12.5 is displayed as ¥12.50.
        tv_arrears.text = String.format("本单欠款：¥%.2f", owed_amount)
        iv_clear.setOnClickListener { et_amount.setText("") }

        // Accounts arrive asynchronously; until then the radio group is empty and checkData
        // refuses confirmation because no account is checked.
        loadAccountList()
        btn_confirm.setOnClickListener { confirm() }
    }

    /**
     * 查询结算账户
     */
    private fun loadAccountList() {
        // Fetches the settlement accounts; a null list leaves the radio group as it was.
        SalesOrderService.getAccountList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    // Gives HttpObserver this activity as the context for its progress dialog.
                    override fun showProgressDialog(): Context? {
                        return this@SalesOrderReceiptsActivity.activity
                    }

                    override fun onSucceed(data: ArrayList<Account>?) {
                        if (data != null) {
                            updateAccountListView(data)
                        }
                    }
                })
    }

    /**
     * 更新结算账户列表视图
     *
     * @param data
     */
    private fun updateAccountListView(data: ArrayList<Account>) {
        // Cleared first so a repeated load replaces the buttons instead of appending a second set.
        rg_account_list.removeAllViews()
        for (account in data) {
            val rb = LayoutInflater.from(this).inflate(R.layout.item_list_rb_account, rg_account_list, false) as RadioButton
            // The button id is the numeric account id, so checkedRadioButtonId finds this button
            // again in confirm, and the tag hands back its Account.
            rb.id = NumberUtils.toInt(account.accountId)
            rb.text = account.name
            rb.tag = account
            rg_account_list.addView(rb)
        }
    }

    /**
     * 确定
     */
    private fun confirm() {
        // checkData ensures a non-empty, positive amount no larger than the owed amount and a
        // checked account, which the findViewById lookup below depends on.
        if (!checkData())
            return

        // 结算账户
        val account = rg_account_list.findViewById<View>(rg_account_list.checkedRadioButtonId).tag as Account
        // Pos刷卡
        if (account.accountTypeId == Constant.ACCOUNT_TYPE_POS) {
            // POS accounts go through the card terminal after the user picks a collection type.
            MaterialDialog.Builder(activity)
                    .title("请选择收款类型")
                    .items("扫码支付（支付宝、微信）", "POS刷卡")
                    .itemsCallback { _, _, which, _ ->
                        salesOrder?.account_id = account.accountId
                        // Stored on the order now because buildUpdatePayBody reads account_id from
                        // it after the terminal returns.
                        salesOrder?.received_amount = et_amount.text.toString()
                        // Scaled by 100 and rounded to a whole number, e.g. 12.34 becomes 1234,
                        // before being handed to the terminal.
                        val money = Math.round(NumberUtils.toDouble(et_amount.text.toString()) * 100)
                        val type = TerminalUtils.Type.Null
                        // Item 0, the scan option, selects Scan; any other index selects Card.
                        val type1 = (if (which == 0) TerminalUtils.Type.Scan else TerminalUtils.Type.Card) as TerminalUtils.Type
                        TerminalUtils.purchase(this@SalesOrderReceiptsActivity, money, type1, object : TerminalUtils.OnResultListener {
                            override fun onSucceed(data: Bundle?) {
                                // The terminal's result Bundle is forwarded to the server together
                                // with the updated order.
                                updatePayForIcbc(salesOrder!!, data)
                            }

                            override fun onFailed(data: Bundle?) {
                                val description: String
                                // Falls back to an empty message when the Bundle or its
                                // DESCRIPTION entry is missing.
                                description = data?.getString("DESCRIPTION") ?: ""

                                MaterialDialog.Builder(activity)
                                        .title("提醒")
                                        .content(description)
                                        .positiveText("确定")
                                        .show()
                            }
                        })
                    }
                    .show()
        } else {
            // Non-POS accounts are charged directly with the entered amount, the account id and
            // the terminal id kept in SpUtils; success closes the screen.
            PayService.charge(salesOrder?.sell_id ?: "",
                    "9",
                    SpUtils.getString(Constant.SP_TERMINAL_ID),
                    "",
                    et_amount.text.toString(),
                    account.accountId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<PayInfo>() {
                        override fun showProgressDialog(): Context? {
                            return this@SalesOrderReceiptsActivity.activity
                        }

                        override fun onSucceed(data: PayInfo?) {
                            finish()
                        }
                    })
        }
    }

    /**
     * 更新工银商户支付结果
     *
     * @param data
     */
    fun updatePayForIcbc(salesOrder: SalesOrder, data: Bundle?) {
        // Builds the request from the terminal result first; if that Bundle is null,
        // buildUpdatePayBody throws and no request is sent.
        val body = buildUpdatePayBody(salesOrder, data)
        PayService.updatePayForIcbc(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return this@SalesOrderReceiptsActivity.activity
                    }

                    override fun onSucceed(data: Any?) {
                        // Closes the screen only once the server accepts the terminal result.
                        finish()
                    }
                })
    }

    /**
     * 构建更新工行商户结算的请求体
     *
     * @param salesOrder
     * @param data
     * @return
     */
    private fun buildUpdatePayBody(salesOrder: SalesOrder, data: Bundle?): UpdatePayBody {
        if (data == null) throw NullPointerException()

        val body = UpdatePayBody()
        body.sell_id = salesOrder.sell_id
        body.account_id = salesOrder.account_id
        body.charge_type = 2 // Pos收款
        // Numeric fields use getLong, so an absent key gives 0, while absent string keys give
        // null.
        body.result_code = data.getLong("RESULT")
        body.pay_type = data.getString("PAY_TYPE")
        body.trans_sequence = data.getLong("TRANS_SEQUENCE")
        body.card_name = data.getString("CARD_NAME")
        body.shilded_pan = data.getString("SHILDED_PAN")
        body.pan = data.getString("PAN")
        body.trans_time = data.getString("TRANS_TIME")
        body.term_no = data.getString("TERM_NO")
        body.cust_name = data.getString("CUST_NAME")
        body.description = data.getString("DESCRIPTION")
        body.card_org = data.getString("CARD_ORG")
        body.card_issuer = data.getString("CARD_ISSUER")
        body.ret_amt = data.getLong("RET_AMT")
        body.fee_amt = data.getLong("FEE_AMT")
        body.ref_no = data.getString("REF_NO")
        body.cust_no = data.getString("CUST_NO")
        body.input_mode = data.getLong("INPUT_MODE")
        body.amount = data.getLong("AMOUNT")
        body.qrcode_order = data.getString("QRCODE_ORDER")
        return body
    }

    /**
     * 检查数据
     *
     * @return
     */
    private fun checkData(): Boolean {
        // Checks run in order and stop at the first failure, each showing its own toast.
        if (TextUtils.isEmpty(et_amount.text)) {
            ToastUtils.show("请输入收款金额")
            return false
        }
        if (NumberUtils.toFloat(et_amount.text) <= 0) {
            ToastUtils.show("请输入有效的收款金额")
            return false
        }
        // Compares against the owed balance, e.g. with 50.00 owed, 60 is rejected while 50 passes.
        if (NumberUtils.toFloat(et_amount.text) > NumberUtils.toFloat(salesOrder?.owed_amount)) {
            ToastUtils.show("收款金额不能大于应收金额")
            return false
        }
        // -1 is RadioGroup's value when no button is checked.
        if (rg_account_list.checkedRadioButtonId == -1) {
            ToastUtils.show("请选择结算账户")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4113 is handled: OK finishes, cancel does nothing, 999 shows a
        // network-failure hint, and any other code asks the user to pay by scanning again.
        if (requestCode == 4113) {
            if (resultCode == RESULT_OK) {
                finish()
            } else if (resultCode == RESULT_CANCELED) {
                // 取消时不做处理
            } else if (resultCode == 999) {
                MaterialDialog.Builder(activity)
                        .title(R.string.str_hint)
                        .content("网络连接失败")
                        .positiveText(R.string.str_confirm)
                        .show()
            } else {
                MaterialDialog.Builder(activity)
                        .title(R.string.str_hint)
                        .content("支付失败，请重新扫码支付")
                        .positiveText(R.string.str_confirm)
                        .show()
            }
        }
    }
}
