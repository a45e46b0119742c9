/*
 * Extends ListData with PaymentDetail items and adds a Total that holds the summed amount and the
 * counts of refund and collection entries, all as text.
 */
package cn.solsarex.android.saas.sales.entity

class PaymentDetailEntity : ListData<PaymentDetail>() {


    /**
     * total : {"amount":"4","refund_count":"1","collect_count":"8"}
     */

    var total: Total? = null

    class Total {
        /**
         * amount : 4
         * refund_count : 1
         * collect_count : 8
         */

        var amount: String? = null
        var refund_count: String? = null
        var collect_count: String? = null
    }
}
