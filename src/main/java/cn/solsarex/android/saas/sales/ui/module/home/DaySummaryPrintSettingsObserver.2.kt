package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.DailyReportPrintSettingsEntity
import cn.solsarex.android.saas.sales.util.DailyReportPrintSettingsUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

/*
日报表打印设置
 */
class DaySummaryPrintSettingsObserver : HttpObserver<DailyReportPrintSettingsEntity>() {
    override fun onSucceed(t: DailyReportPrintSettingsEntity?) {
        // Settings are saved only for a non-null response; otherwise the earlier daily report
        // values stay in place.
        if (t != null) {
            DailyReportPrintSettingsUtils.setDailyReportPrintSettings(t)
        }
    }
}
