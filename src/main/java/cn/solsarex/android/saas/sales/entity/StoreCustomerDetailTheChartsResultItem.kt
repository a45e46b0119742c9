/*
 * One chart entry whose amount, id, name and rate are nullable text.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreCustomerDetailTheChartsResultItem(
    var amount: String? = null,
    var custom_product_id: String? = null,
    var name: String? = null,
    var rate: String? = null
)
