package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.SystemConfig
import cn.solsarex.android.saas.sales.util.HttpObserver

class SystemSettingsObserver : HttpObserver<SystemConfig>() {
    /**
     * Caches the config under "system_settings"; a null payload leaves the old value.
     */
    override fun onSucceed(t: SystemConfig?) {
        if (t != null) {
            SpUtils.put("system_settings", t)
        }
    }
}
