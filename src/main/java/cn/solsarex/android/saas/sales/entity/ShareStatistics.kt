/*
 * Holds share totals as strings plus a list of per-entry detail rows.
 */
package cn.solsarex.android.saas.sales.entity

class ShareStatistics {
    var sell_num: String? = null
    var buy_num: String? = null
    var stock_num: String? = null
    var use_num: String? = null
    var detail_list: List<ShareStatisticsDetails>? = null
}
