/*
 * Carries a batch of stock adjustments in a list that starts empty, with one weight_unit for the
 * whole request.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreProductAdjustStockReq(
        var products: MutableList<StoreProductAdjustStockReqProduct> = mutableListOf(),
        var weight_unit: String? = null
)
