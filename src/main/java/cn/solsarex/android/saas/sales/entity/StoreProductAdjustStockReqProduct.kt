/*
 * Gives one product's stock and limit flag as strings, all nullable and defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreProductAdjustStockReqProduct(
        var custom_product_id: String? = null,
        var stock: String? = null,
        var is_limit_stock: String? = null
)
