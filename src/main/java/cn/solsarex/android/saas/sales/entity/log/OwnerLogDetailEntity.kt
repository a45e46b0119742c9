/*
 * Holds one detail record in a data class whose fields all default, so it can be built with no
 * arguments, and every amount and date is a nullable string.
 */
package cn.solsarex.android.saas.sales.entity.log

/**
 * isChecked is a constructor property, so it counts in equals and hashCode: two otherwise equal
 * records differ once their flags differ.
 */
data class OwnerLogDetailEntity(
        var id: String? = null,
        var account_id: String? = null,
        var payment_type: String? = null,
        var discount_amount: String? = null,
        var amount_payable: String? = null,
        var deal_type_id: String? = null,
        var deal_id: String? = null,
        var agent_sell_id: String? = null,
        var deal_order_no: String? = null,
        var batch_number: String? = null,
        var tdate: String? = null,
        var state: String? = null,
        var payment_type_name: String? = null,
        var account_name: String? = null,
        var create_user_name: String? = null,
        var deal_type_name: String? = null,
        var amount_topay: String? = null,
        var atime: String? = null,
        var amount_paid: String? = null,
        var prepare_amount: String? = null,
        var isChecked: Boolean = false
) {

}
