/*
 * Holds two counts, product and commission, as nullable strings defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreBasicDataResult(
    var product_count: String? = null,//商品数量
    var mention_count: String? = null,//提成数量
)
