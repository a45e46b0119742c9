/*
 * Data class for a payment type with name and fee; equality compares all three fields.
 */
package cn.solsarex.android.saas.sales.entity

data class OnlinePayTypeEntity(
        var pay_type: String? = null,
        var name: String? = null,
        var fee: String? = null
)
