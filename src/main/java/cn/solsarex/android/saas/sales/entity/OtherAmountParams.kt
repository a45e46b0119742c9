/*
 * Immutable parameters pairing a payment type with an amount and date, all optional.
 */
package cn.solsarex.android.saas.sales.entity

data class OtherAmountParams (
    val payment_type: String? = null,
    val amount: String? = null,
    val tdate: String? = null
)
