package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.AllotPrintSettingEntity
import cn.solsarex.android.saas.sales.util.AllotPrintSettingsUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

/*
调拨打印设置
 */
class AllotPrintSettingsObserver : HttpObserver<AllotPrintSettingEntity>() {
    override fun onSucceed(t: AllotPrintSettingEntity?) {
        // A null response keeps the previously saved allot print settings.
        if (t != null) {
            AllotPrintSettingsUtils.setAllotPrintSettings(t)
        }
    }
}
