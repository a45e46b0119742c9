/*
 * Bundles the overall print set, a template id and the per-item print settings.
 */
package cn.solsarex.android.saas.sales.entity

class SaleOrderPrintSettingAllParams {
    var print_set: SaleOrderPrintSettingAllEntity.PrintSetBean? = null
    var sell_print_template_id: String? = null
    var list: List<SaleOrderPrintSettingEntity>? = null
}
