/*
 * Carries a batch of price adjustments in a list that starts empty, with one weight_unit for the
 * whole request.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreProductAdjustPriceReq(
        var products: MutableList<StoreProductAdjustPriceReqProduct> = mutableListOf(),
        var weight_unit: String? = null
)
