/*
 * Saves a non-null SystemConfig under system_settings through SpUtils. A null response skips the
 * write entirely.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.SystemConfig
import cn.solsarex.android.saas.sales.util.HttpObserver

class SystemSettingsObserver : HttpObserver<SystemConfig>() {

    override fun onSucceed(t: SystemConfig?) {
        t?.run {
            SpUtils.put("system_settings",this)
        }

    }

}
