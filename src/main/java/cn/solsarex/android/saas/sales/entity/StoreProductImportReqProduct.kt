/*
 * Pairs one product id with a store category id; either may be null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreProductImportReqProduct (

    //商品id
    var product_id: String? = null,

    var store_category_id: String? = null

)
