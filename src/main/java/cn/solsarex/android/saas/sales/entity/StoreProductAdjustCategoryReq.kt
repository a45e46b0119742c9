/*
 * Pairs a custom product id with a store category id; both default to null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreProductAdjustCategoryReq(
        var custom_product_id: String? = null,
        var store_category_id: String? = null
)
