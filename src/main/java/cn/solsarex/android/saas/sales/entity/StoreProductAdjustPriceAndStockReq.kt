/*
 * Groups product price and stock entries in a mutable list that starts empty.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreProductAdjustPriceAndStockReq (
    var products: MutableList<StoreProductAdjustPriceAndStockReqProduct> = mutableListOf()
)
