/*
 * Handles the reply to the open request for date on HomeActivity. On success it stores the date
 * and the returned id, reloads statistics, and asks for the open state again. An API error with
 * code 110 brings up the change-open dialog for the same date instead of a toast.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.content.Context
import android.os.Handler

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class OpenRequestObserver(private val homeActivity: HomeActivity, private val date: String)
    : HttpObserver<String>() {

    override fun showToast(): Boolean {
        return false
    }

    override fun showProgressDialog(): Context? {
        return homeActivity.activity
    }

    override fun onSucceed(t: String?) {
        SpUtils.put("sp_tdate", date)
        SpUtils.put("sp_open_id", t)
        homeActivity.requestStatisticsData()
        //延迟后重新请求开单状态
        Handler().postDelayed({homeActivity.requestOpenFileState()},800)
    }

    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: String?) {
        super.onApiException(context, code, errMsg, t)
        // The base handling runs first. A null code also differs from 110, so it shows errMsg as a
        // toast.
        if(code != 110){
            ToastUtils.show(errMsg)
        } else {
            homeActivity.showChangeOpenDialog(date)
        }
    }
}
