package cn.solsarex.android.saas.sales.entity

class SaleOrderPrintSetItemParams {

    var set_id: String? = null
    var name: String? = null
    /**
     * Reuses the nested DetailBean type from SaleOrderPrintSettingEntity.
     */
    var detail: SaleOrderPrintSettingEntity.DetailBean? = null
    var is_same_row: String? = null
}
