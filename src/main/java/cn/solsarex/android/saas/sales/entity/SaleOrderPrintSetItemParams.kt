package cn.solsarex.android.saas.sales.entity

class SaleOrderPrintSetItemParams {

    var set_id: String? = null
    var name: String? = null
    /**
     * Reuses the nested DetailBean type from SaleOrderPrintSettingEntity.
     */
    var detail: SaleOrderPrintSettingEntity.DetailBean? = null
    var is_same_row: String? = null
    /** Name the print-setting fragment writes; stored (and sent) as is_same_row. */
    var set_same_row: String?
        get() = is_same_row
        set(value) { is_same_row = value }
}
