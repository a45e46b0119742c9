/*
 * Stores the SystemConfig returned by a request in preferences under "system_settings"; a null
 * body throws at the !!.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.SystemConfig
import cn.solsarex.android.saas.sales.util.HttpObserver

class SystemSettingsObserver: HttpObserver<SystemConfig>() {
    override fun onSucceed(t: SystemConfig?) {
        SpUtils.put("system_settings",t!!)
    }
}
