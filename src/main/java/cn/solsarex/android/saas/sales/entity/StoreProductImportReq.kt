/*
 * Wraps a batch of products in one object; the list defaults to empty, not null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreProductImportReq (
    var products: List<StoreProductImportReqProduct> = ArrayList()

)
