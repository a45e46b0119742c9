/*
 * Holds one product's approved amount and package count as required strings.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreAfterSalesOperateReqProduct(
    var approve_amount: String,
    var approve_package: String,
    var custom_product_id: String,
    var id: String
)
