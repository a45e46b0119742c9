/*
 * Handles the response to a request to open a business day for a given date on HomeNewActivity. On
 * success it saves the date and the returned string to SpUtils, calls the activity's counterHome
 * and requestStatisticsData, then schedules a RequestOpenRunnable. An API error with status 110
 * passes the same date to the activity's change-open dialog, and any other error is shown as a
 * toast with the server message.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.content.Context
import android.os.Handler

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class HomeNewActivityRequestOpenObserver( val activity: HomeNewActivity, private val date: String) : HttpObserver<String>() {
    override fun onSucceed(t: String?) {
        SpUtils.put("sp_tdate", date)
        SpUtils.put("sp_open_id", t)
        activity.counterHome()
        activity.requestStatisticsData()
        // Runs RequestOpenRunnable 800 ms after success, on the thread this Handler is bound to.
        Handler().postDelayed(RequestOpenRunnable(this), 800)
    }

    override fun showProgressDialog(): Context {
        return activity.activity
    }

    override fun onApiException(context: Context?, status: Int?, message: String?, data: String?) {
        super.onApiException(context, status, message, data)
        // 110: the business day has already been opened elsewhere
        if (status == 110) {
            activity.showChangeOpenDialog(date)
        } else {
            ToastUtils.show(message)
        }
    }
    /**
     * Returns false, and onApiException shows its own toast for every status other than 110.
     */
    override fun showToast(): Boolean {
        return false
    }
}
