/*
 * Holds one product row of a store order return list; all fifteen fields are nullable strings, so
 * prices, weights and amounts come as text and callers must parse them.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreOrderManageReturnListEntityProduct(

    var custom_product_id: String?,
    var image: String?,
    var is_fixed: String?,
    var name: String?,
    var apply_package: String?,
    var approve_package: String?,
    var apply_weight: String?,
    var approve_weight: String?,
    var apply_amount: String?,
    var approve_amount: String?,
    var price: String?,
    var product_id: String?,
    var spec: String?,
    var weight: String?,
    var price_unit: String?
)
