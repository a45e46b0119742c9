/*
 * Paged staff sales summary: ListData of SaleSummaryStaff rows plus one totals object for the
 * result.
 */
package cn.solsarex.android.saas.sales.entity

class SaleSummaryStaffList : ListData<SaleSummaryStaff>() {
    var total: Total? = null

    /**
     * Totals, including custom_count and floor_amount, are nullable strings that callers must
     * parse themselves.
     */
    open inner class Total {
        var total_package: String? = null
        var total_weight: String? = null
        var sell_count: String? = null
        var custom_count: String? = null
        var total_amount: String? = null
        var cost: String? = null
        var total_profit: String? = null
        var weight_unit_str: String? = null
        var floor_amount: String? = null

    }
}
