package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.ScanPayOpenEntity
import cn.solsarex.android.saas.sales.util.HttpObserver

/*
公司开通线上支付状态
 */
class CompanyOnlineStateObserver : HttpObserver<ScanPayOpenEntity>() {
    override fun onSucceed(t: ScanPayOpenEntity?) {
        // Written even for a null response, with null as the value.
        SpUtils.put("sp_open_online_pay", t?.is_open_online_pay)
    }

}
