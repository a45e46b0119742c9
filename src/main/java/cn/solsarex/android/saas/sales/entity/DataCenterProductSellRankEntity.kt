/*
 * Groups five DataCenterProductSellRankDataEntity rankings, one per measure. Any of them may be
 * null, so check each one separately.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 销售排行榜
 */
class DataCenterProductSellRankEntity {

    var amount_data: DataCenterProductSellRankDataEntity? = null

    var loss_data: DataCenterProductSellRankDataEntity? = null

    var package_data: DataCenterProductSellRankDataEntity? = null

    var profit_data: DataCenterProductSellRankDataEntity? = null

    var weight_data: DataCenterProductSellRankDataEntity? = null
}
