/*
 * Serializable pair of a payment type id and its display name, both nullable.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettledPaymentTypeEntity : Serializable {
    /**
     * 已付款id
     */
    var payment_type_id: String? = null

    var payment_type_name: String? = null
}
