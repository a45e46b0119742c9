/*
 * Decides what StatisticsActivity does next after an account-check request, using three boolean
 * flags from the response map. The flags are tested in a fixed order. If check_flag is false, it
 * shows a toast and opens AccountCheckActivity. If all_check is false, it reloads the statistics
 * detail and hands the result to DetailObserver, which opens that screen. If account_change_flag
 * is true, it shows the account-change dialog; otherwise it shows the close dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.statistics

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.service.StatisticsService
import cn.solsarex.android.saas.sales.util.HttpObserver

class AccountCheckObserver(val statisticsActivity: StatisticsActivity) : HttpObserver<Map<String, Any>>() {
    override fun onSucceed(t: Map<String, Any>?) {
        val checkFlag = t!!["check_flag"] as Boolean
        val allCheck = t["all_check"] as Boolean
        val accountChangeFlag = t["account_change_flag"] as Boolean
        // Order decides the outcome: with check_flag true, all_check false and account_change_flag
        // true, the detail reload runs and the account-change dialog is never shown.
        if (!checkFlag) {
            ToastUtils.show("结账前请资金盘点")
            // The let chain means that if detail or its check_in_out_total is null, only the toast
            // appears and no screen opens.
            statisticsActivity.detail?.check_in_out_total?.let { checkInOutTotal -> AccountCheckActivity.start(statisticsActivity.activity, checkInOutTotal, true) }
        } else if (!allCheck) {
            ToastUtils.show("有账户未资金盘点")
            // Uses the activity's current employeeId, tdate, last and shiftId, so the check screen
            // opens with totals fetched just now rather than the cached detail.
            StatisticsService.getStatisticsDetailData(statisticsActivity.employeeId, statisticsActivity.tdate, statisticsActivity.last, statisticsActivity.shiftId)
                    .compose(ResponseTransformer.transform())
                    .compose(statisticsActivity.bindUntilDestroy())
                    .subscribe(DetailObserver())
        } else if (accountChangeFlag) {
            statisticsActivity.showAccountChangeDialog()
        } else {
            statisticsActivity.showCloseDialog()
        }
    }

    /**
     * Inner so it can write back into the enclosing observer's statisticsActivity.
     */
    inner class DetailObserver : HttpObserver<StatisticsDetail>() {

        override fun showProgressDialog(): Context? {
            return statisticsActivity
        }

        override fun onSucceed(t: StatisticsDetail?) {
            if (t != null) {
                statisticsActivity.detail = t
                statisticsActivity.updateView(t)
                statisticsActivity.detail?.check_in_out_total?.let { checkInOutTotal -> AccountCheckActivity.start(statisticsActivity.activity, checkInOutTotal, true) }
            }
        }
    }

    override fun showProgressDialog(): Context? {
        return statisticsActivity.activity
    }
}
