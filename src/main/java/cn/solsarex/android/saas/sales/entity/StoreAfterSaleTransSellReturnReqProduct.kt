/*
 * Carries one product's after-sale data (batch, board, package count, weight, amount, unit) as
 * nullable strings, all defaulting to null so any subset can be set.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Backquotes are needed on `package` because it is a Kotlin keyword.
 */
data class StoreAfterSaleTransSellReturnReqProduct(
    var id: String? = null,//转入本销售单的售后id
    var custom_product_id: String? = null,
    var product_id: String? = null,
    var agent_sell_id: String? = null,
    var batch_number: String? = null,//商品批号
    var board_number: String? = null,//商品板号
    var is_fixed: String? = null,//是否定重
    var `package`: String? = null,//数量(件数，或者称之为框数)
    var weight: String? = null,//重量
    var amount: String? = null,//金额
    var unit_id: String? = null,//单位编号
)
