/*
 * One row of a ranking list, named by product_id and product_name. All of its figures are nullable
 * strings.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 前十列表
 */
class DataCenterProductSellRankTopTenEntity {

    var product_id: String? = null

    var product_name: String? = null

    var profit_amount: String? = null

    var rate: String? = null

    var total_amount: String? = null

    var total_weight:String? = null

    var total_package: String? = null

    var total_loss_amount: String? = null
}
