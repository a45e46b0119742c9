/*
 * Stores a non-null sales settings response in SalesSettingsUtils.systemSettings. A null response
 * keeps the earlier settings.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.SalesSettings
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class SalesSettingsObserver: HttpObserver<SalesSettings>(){
    override fun onSucceed(t: SalesSettings?) {
        if(t!=null){
            SalesSettingsUtils.systemSettings = t
        }
    }
}
