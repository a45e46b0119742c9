/*
 * Stores a non-null statistics settings response in StatisticsSettingUtils.statisticsSettings. A
 * null response keeps whatever was there before.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.StatisticsSettingEntity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.StatisticsSettingUtils

class StatisticsSettingsObserver: HttpObserver<StatisticsSettingEntity>(){

    override fun onSucceed(t: StatisticsSettingEntity?) {
        if(t!=null){
            StatisticsSettingUtils.statisticsSettings = t
        }
    }

}
