/*
 * Pairs a ListData page of SupplierLogHome rows with an optional Stat block of nullable String
 * counts and amounts.
 */
package cn.solsarex.android.saas.sales.entity

class SupplierLogEntity : ListData<SupplierLogHome>() {
    var stat: Stat? = null

    class Stat {
        var topay_count: String? = null//应付单总数
        var amount_topay: String? = null//应付金额
        var total_count: String? = null//供货商总数
        var count_topay: String? = null//对账供货商总数
    }
}
