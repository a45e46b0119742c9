/*
 * Extends ListData with PaymentGroup items and adds a total amount kept as text.
 */
package cn.solsarex.android.saas.sales.entity

class PaymentListBaseEntity : ListData<PaymentGroup>() {
    var total: TotalBean? = null

    class TotalBean {
        var amount: String? = null
    }
}
