/*
 * Stores a non-null daily report print settings response in
 * DailyReportPrintSettingsUtils.dailyReportPrintSettings. A null response keeps the previous
 * value.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.DailyReportPrintSettingsEntity
import cn.solsarex.android.saas.sales.util.DailyReportPrintSettingsUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class DaySummaryPrintSettingsObserver : HttpObserver<DailyReportPrintSettingsEntity>() {
    override fun onSucceed(t: DailyReportPrintSettingsEntity?) {
        if(t!=null){
            DailyReportPrintSettingsUtils.dailyReportPrintSettings = t
        }

    }

}
