/*
 * Data class of four nullable strings, where every constructor argument can be omitted.
 */
package cn.solsarex.android.saas.sales.entity

data class CustomerReceiptsResultEntity(
        var receipt_id: String? = null,
        var amount_received: String? = null,
        var account_name: String? = null,
        var custom_name: String? = null
)
