/*
 * Saves whether the statistics setting is on under sp_statistics_set. Only the string "1" saves
 * true; any other value, or a null reply, saves false.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.StatisticsSetEntity
import cn.solsarex.android.saas.sales.util.HttpObserver

/*
报表列表设置
 */
class StatisticsSetObserver : HttpObserver<StatisticsSetEntity>() {
    override fun onSucceed(t: StatisticsSetEntity?) {
        SpUtils.put("sp_statistics_set", t?.statistics_set == "1")
    }

}
