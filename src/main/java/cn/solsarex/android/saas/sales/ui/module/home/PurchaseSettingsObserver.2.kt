package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.PurchaseSettingsEntity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils

/*
采购入库设置
 */
class PurchaseSettingsObserver : HttpObserver<PurchaseSettingsEntity>() {
    override fun onSucceed(t: PurchaseSettingsEntity?) {
        // Warehouse id and name are cached separately before the full settings are saved. A null
        // response changes nothing.
        t?.run {
            SpUtils.put("sp_purchase_warehouse_id", this.warehouse_id)
            SpUtils.put("sp_purchase_warehouse_name", this.warehouse_name)
            PurchaseSettingsUtils.setSystemSettings(this)
        }
    }
}
