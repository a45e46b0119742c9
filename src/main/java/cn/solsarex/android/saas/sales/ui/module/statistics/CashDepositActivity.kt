/*
 * Records a cash deposit against a payable amount and reports success to the caller. The second
 * start overload passes a deposit id and two amounts as extras; onCreate shows the amounts and
 * limits the input field according to the precision setting. Each edit recomputes the remaining
 * amount as payable minus entered. On confirm, checkData must pass before requestCashDeposit sends
 * a body from buildBody; on success the screen returns RESULT_OK and closes. The first start
 * overload passes no extras, so depositId and both amounts are null.
 */
package cn.solsarex.android.saas.sales.ui.module.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.DigitsKeyListener

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CashDepositBody
import cn.solsarex.android.saas.sales.service.StatisticsService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.StatisticsSettingUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import kotlinx.android.synthetic.main.activity_cash_deposit.*

class CashDepositActivity : ToolbarActivity() {

    companion object {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CashDepositActivity::class.java))
        }

        /**
         * The caller's onActivityResult receives request code 4184 and, on success, RESULT_OK with
         * no data.
         */
        fun start(activity: Activity, depositId: String, amountBefore: String, amountPayable: String) {
            val intent = Intent(activity, CashDepositActivity::class.java).apply {
                putExtra("depositId", depositId)
                putExtra("amountBefore", amountBefore)
                putExtra("amountPayable", amountPayable)
            }
            activity.startActivityForResult(intent, 4184)
        }
    }

    // Read from the launch extras and sent as deposit_id; stays null when the screen is opened
    // through the first start overload.
    private var depositId: String? = null

    override fun getToolbarTitle() = "现金缴存"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_deposit)
        depositId = intent.getStringExtra("depositId")
        val amountBefore = intent.getStringExtra("amountBefore")
        val amountPayable = intent.getStringExtra("amountPayable")
        tv_amount_before.text = UnitUtils.getStatisticsSummaryPrecisionValue(amountBefore)
        tv_amount_payable.text = UnitUtils.getStatisticsSummaryPrecisionValue(amountPayable)
        val filters: Array<InputFilter>
        // When the precision setting is "2", only whole numbers can be entered: the floor filter
        // allows zero decimal digits and the key listener leaves out '.'. Otherwise the digit
        // count comes from getRoundingPrecision and '.' is allowed. '-' is accepted in both cases.
        if (StatisticsSettingUtils.getPrecisionSet() == "2") {
            filters = arrayOf(FloorValueFilter().setDigits(0))
            et_amount_payed.keyListener = DigitsKeyListener.getInstance("0123456789-")
        } else {
            filters = arrayOf(FloorValueFilter().setDigits(UnitUtils.getRoundingPrecision(StatisticsSettingUtils.getPrecisionSet())))
            et_amount_payed.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        }
        et_amount_payed.filters = filters

        et_amount_payed.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence) {
                // Payable is parsed from the text view, so it is the value after
                // getStatisticsSummaryPrecisionValue formatting, not the raw extra. For example,
                // payable 100 and an entry of 30 give a remaining amount of 70, shown at summary
                // precision.
                val payable = NumberUtils.toDouble(tv_amount_payable)
                val paid = NumberUtils.toDouble(et_amount_payed)
                val left = payable - paid
                tv_amount_left.text = UnitUtils.getStatisticsSummaryPrecisionValue(NumberUtils.toString(left))
            }
        })

        btn_confirm.setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }
            requestCashDeposit()
        }
    }

    private fun checkData(): Boolean {
        // Only the upper bound is checked, so an amount equal to the payable amount passes.
        if (NumberUtils.toDouble(et_amount_payed) > NumberUtils.toDouble(tv_amount_payable)) {
            ToastUtils.show("缴存金额不能大于现金余额")
            return false
        }
        return true
    }

    // The request is bound to this activity's lifetime. HttpObserver uses showProgressDialog to
    // get the context for its progress dialog.
    private fun requestCashDeposit() {
        StatisticsService.cashDeposit(buildBody())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return this@CashDepositActivity.activity
                }
            })
    }

    private fun buildBody(): CashDepositBody {
        val requestBody = CashDepositBody()
        // amount is taken from the displayed payable text, not from the original extra. deposit is
        // the parsed entry turned back into a string.
        requestBody.amount = NumberUtils.toString(tv_amount_payable)
        requestBody.deposit = NumberUtils.toDouble(et_amount_payed).toString()
        // Shop, date and the sign_out_log_id value (from the sp_open_id key) come from shared
        // preferences, so these must have been saved before this screen is used.
        requestBody.shop_id = SpUtils.getString("sp_shop_id")
        requestBody.tdate = SpUtils.getString("sp_tdate")
        requestBody.sign_out_log_id = SpUtils.getString("sp_open_id")
        requestBody.deposit_id = depositId
        return requestBody
    }
}
