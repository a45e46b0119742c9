/*
 * Ranking summary shared by the deal and owed rank entities, as nullable text.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterCustomDealRankTotalEntity {
    var total_sum: String? = null//总共多少
    var top_ten: String? = null//top10多少
    var top_radio: String? = null//top10占比多少
}
