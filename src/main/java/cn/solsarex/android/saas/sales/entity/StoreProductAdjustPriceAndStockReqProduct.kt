/*
 * Carries one product's identifier, price, stock and is_limit_stock values as nullable strings,
 * each null by default.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreProductAdjustPriceAndStockReqProduct (
        var custom_product_id: String?=null,
        var price: String?=null,
        var stock: String?=null,
        var is_limit_stock: String?=null
)
