/*
 * Passes a non-null allot print settings response to
 * AllotPrintSettingsUtils.setAllotPrintSettings. A null response leaves whatever was stored
 * before.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.AllotPrintSettingEntity
import cn.solsarex.android.saas.sales.util.AllotPrintSettingsUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class AllotPrintSettingsObserver : HttpObserver<AllotPrintSettingEntity>() {

    override fun onSucceed(t: AllotPrintSettingEntity?) {
        t?.run {
            AllotPrintSettingsUtils.setAllotPrintSettings(this)
        }
    }

}
