/*
 * Holds a related customer's id, name and phone, each defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreCustomerRelatedEntity(
        var custom_id: String? = null,
        var name: String? = null,
        var phone: String? = null
)
