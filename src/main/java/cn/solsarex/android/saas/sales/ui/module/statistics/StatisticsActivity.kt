/*
 * Shows one day's business totals, optionally narrowed to a shift, and lets the user close the
 * shift. tdate, shiftId, last and employeeId are the query state that onLoad sends. The date
 * picker and the shift filter change them and reload. detail keeps the last result, which the
 * account-change dialog reads. A shift picked in ShiftFilterActivity comes back through
 * onActivityResult, sets shiftId and flips last to "1" before reloading.
 */
package cn.solsarex.android.saas.sales.ui.module.statistics

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.service.StatisticsService
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * The business summary of a day (and shift): loads StatisticsService.getStatisticsDetailData for
 * tdate/last/shiftId, a date picker (DatePickerClickListener) and the shift filter change them,
 * and the close button ends the shift (signOut).
 */
class StatisticsActivity : ProgressActivity() {

    var tdate: String? = null
    var detail: StatisticsDetail? = null
    /**
     * Stays "0" until a shift is picked, then becomes "1". It is sent with every load.
     */
    var last = "0"
    var shiftId = "0"
    var isCheckTodaySummary = false
    var employeeId: String? = null

    override fun onCreateContentResId() = R.layout.activity_statistics

    override fun onCreateToolbarTitle() = "经营统计"

    override fun onInit(savedInstanceState: Bundle?) {
        // The date starts from the stored sp_tdate, which may be null.
        tdate = SpUtils.getString("sp_tdate")
        findViewById<TextView>(R.id.tv_date).setOnClickListener(DatePickerClickListener(this))
        findViewById<TextView>(R.id.tv_shift).setOnClickListener {
            // A missing sp_open_id is passed as an empty string.
            ShiftFilterActivity.startForResult(this, shiftId, tdate, SpUtils.getString("sp_open_id") ?: "")
        }
        findViewById<TextView>(R.id.btn_sign_out).setOnClickListener { showCloseDialog() }
    }

    public override fun onLoad() {
        // The label is updated before the request so it always shows the date being asked for.
        findViewById<TextView>(R.id.tv_date).text = tdate
        StatisticsService.getStatisticsDetailData(employeeId, shiftId, last, tdate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StatisticsDetail>() {
                    override fun showPageView() = this@StatisticsActivity

                    override fun onSucceed(t: StatisticsDetail?) {
                        // detail is replaced even by null. The account-change dialog then does
                        // nothing.
                        detail = t
                        if (t != null) updateView(t)
                    }
                })
    }

    fun updateView(t: StatisticsDetail) {
        // Missing totals are shown as "0".
        findViewById<TextView>(R.id.tv_total).text = t.total ?: "0"
        findViewById<TextView>(R.id.tv_amount_receivable).text = t.amountReceivable ?: "0"
        findViewById<TextView>(R.id.tv_amount_received).text = t.amountReceivedTotal ?: "0"
        findViewById<TextView>(R.id.tv_owed_total).text = t.owedTotal ?: "0"
    }

    fun showAccountChangeDialog() {
        // The 去盘点 button does nothing when detail or its check_in_out_total is null.
        AlertDialog.Builder(this)
                .setMessage("账户有变动，请重新资金盘点")
                .setNegativeButton("取消", null)
                .setPositiveButton("去盘点") { _, _ ->
                    detail?.check_in_out_total?.let { AccountCheckActivity.start(activity, it, true) }
                }
                .show()
    }

    fun showCloseDialog() {
        AlertDialog.Builder(this)
                .setMessage("确定结账交班？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> signOut() }
                .show()
    }

    private fun signOut() {
        // Reached only after the confirm dialog. On success the screen closes.
        StatisticsService.signOut()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog() = this@StatisticsActivity

                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("结账成功")
                        finish()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted here. Only a RESULT_OK result with data goes on, and
        // without a dutyId nothing changes.
        if (resultCode != Activity.RESULT_OK || data == null) return
        data.getStringExtra("dutyId")?.let {
            shiftId = it
            last = "1"
            // The label falls back to the shift id when dutyInfo is missing.
            findViewById<TextView>(R.id.tv_shift).text = data.getStringExtra("dutyInfo") ?: it
            onLoad()
        }
    }
}
