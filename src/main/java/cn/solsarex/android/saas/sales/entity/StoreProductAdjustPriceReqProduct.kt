/*
 * Links one custom product id to its price levels; the list defaults to null, not empty.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreProductAdjustPriceReqProduct(
        var custom_product_id: String? = null,
        var level_list_for_adjust_price: ArrayList<StoreLevelListEntity>? = null
)
