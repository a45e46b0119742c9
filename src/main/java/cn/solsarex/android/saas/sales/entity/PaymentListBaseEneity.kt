/*
 * Extends ListData of PaymentGroup with a count and a nested total amount.
 */
package cn.solsarex.android.saas.sales.entity

class PaymentListBaseEneity : ListData<PaymentGroup>() {
    var count: String? = null
    var total: TotalBean? = null

    class TotalBean {
        var amount: String? = null
    }
}
