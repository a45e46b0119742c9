package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.SalesSettings
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class SalesSettingsObserver : HttpObserver<SalesSettings>() {
    /**
     * A null payload is ignored, so previously cached sales settings stay in effect.
     */
    override fun onSucceed(t: SalesSettings?) {
        if (t != null) {
            SalesSettingsUtils.setSystemSettings(t)
        }
    }
}
