/*
 * Paged sales summary of SaleSummaryCustom rows, extending ListData with one totals object.
 */
package cn.solsarex.android.saas.sales.entity

class SaleSummaryCustomList : ListData<SaleSummaryCustom>() {
    var total: Total? = null

    /**
     * All totals, floor_amount included, stay nullable strings; nothing here parses or checks
     * them.
     */
    open inner class Total {
        var sell_count: String? = null
        var total_package: String? = null
        var total_weight: String? = null
        var total_amount: String? = null
        var cost: String? = null
        var total_profit: String? = null
        var floor_amount: String? = null
        var weight_unit_str: String? = null
    }
}
