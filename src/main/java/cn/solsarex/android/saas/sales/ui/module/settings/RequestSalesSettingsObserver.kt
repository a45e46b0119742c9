/*
 * Keeps a successfully fetched SalesSettings as the shared SalesSettingsUtils.systemSettings; a
 * null result leaves the earlier value untouched.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import cn.solsarex.android.saas.sales.entity.SalesSettings
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

/**
 * 请求系统设置
 */
class RequestSalesSettingsObserver : HttpObserver<SalesSettings>() {
    override fun onSucceed(t: SalesSettings?) {
        if(t != null) SalesSettingsUtils.systemSettings = t
    }
}
