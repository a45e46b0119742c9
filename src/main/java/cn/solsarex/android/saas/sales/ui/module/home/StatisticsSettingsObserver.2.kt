package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.StatisticsSettingEntity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.StatisticsSettingUtils

class StatisticsSettingsObserver : HttpObserver<StatisticsSettingEntity>() {
    /**
     * A null payload is ignored, so previously cached statistics settings remain in place.
     */
    override fun onSucceed(t: StatisticsSettingEntity?) {
        if (t != null) {
            StatisticsSettingUtils.setStatisticsSettings(t)
        }
    }
}
