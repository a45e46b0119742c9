/*
 * Opens the annual report page in ScanPayApplyActivity when the banner's open button is tapped. It
 * uses a fixed report address from Constant, the common request headers and the title 年度报表.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.view.View

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpUtils

class AnnualReportOpenClickListener(private val observer: AnnualReportCheckObserver): View.OnClickListener {

    override fun onClick(v: View) {
        ScanPayApplyActivity.start(observer.activity,R.style.AppTheme, Constant.YEAR_REPORT_URL,HttpUtils.getHeadParams(), "年度报表",3)
    }

}
