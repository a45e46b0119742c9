/*
 * Stores whether statistics_set equals "1" under sp_statistics_set. A null entity or field stores
 * false, since equals on a null receiver returns false.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.StatisticsSetEntity
import cn.solsarex.android.saas.sales.util.HttpObserver

class OpenStatisticsSetObserver : HttpObserver<StatisticsSetEntity>() {
    override fun onSucceed(t: StatisticsSetEntity?) {
        SpUtils.put("sp_statistics_set", t?.statistics_set.equals("1"))
    }
}
