/*
 * Holds one ranking: a nested list of rows, plus top-ten totals and overall totals for the same
 * measures. Every total is a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 销售排行榜
 */
class DataCenterProductSellRankDataEntity {

    /**
     * May be null rather than empty, so check it before iterating the
     * DataCenterProductSellRankTopTenEntity rows.
     */
    var top_ten_list: List<DataCenterProductSellRankTopTenEntity>? = null

    var top_ten_rate: String? = null

    var top_ten_total_amount: String? = null

    var top_ten_total_loss_amount: String? = null

    var top_ten_total_package: String? = null

    var top_ten_total_profit_amount: String? = null

    var top_ten_total_weight: String? = null

    var total_amount: String? = null

    var total_loss_amount: String? = null

    var total_package: String? = null

    var total_profit_amount: String? = null

    var total_weight: String? = null
}
