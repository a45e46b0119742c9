/*
 * Keeps a non-null purchase settings response in two places: the warehouse id and name go into
 * SpUtils, and the whole entity goes into PurchaseSettingsUtils.systemSettings. A null response
 * changes neither.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.PurchaseSettingsEntity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils

class PurchaseSettingsObserver: HttpObserver<PurchaseSettingsEntity>(){
    override fun onSucceed(t: PurchaseSettingsEntity?) {
        if(t!=null){
            SpUtils.put("sp_purchase_warehouse_id",t.warehouse_id)
            SpUtils.put("sp_purchase_warehouse_name",t.warehouse_name)
            PurchaseSettingsUtils.systemSettings = t
        }
    }
}
