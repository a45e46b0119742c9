/*
 * Saves the SystemConfig a request returns into SpUtils under "system_settings"; errors go through
 * HttpObserver.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.SystemConfig
import cn.solsarex.android.saas.sales.util.HttpObserver

class SystemSettingsSubscriber : HttpObserver<SystemConfig>() {

    override fun onSucceed(t: SystemConfig?) {
        SpUtils.put("system_settings", t!!)
    }
}
