/*
 * Writes the entity's is_open_online_pay() result under sp_open_online_pay. A null entity passes
 * null to SpUtils.put rather than skipping the write.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.ScanPayOpenEntity
import cn.solsarex.android.saas.sales.util.HttpObserver

class CompanyOnlineStateObserver : HttpObserver<ScanPayOpenEntity>() {
    override fun onSucceed(t: ScanPayOpenEntity?) {
        SpUtils.put("sp_open_online_pay", t?.is_open_online_pay())
    }
}
