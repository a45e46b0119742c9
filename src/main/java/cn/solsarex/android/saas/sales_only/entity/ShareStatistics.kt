/*
 * Holds sell, buy, stock and use counts as nullable strings, plus the ShareStatisticsDetails rows
 * for the share statistics screen.
 */
package cn.solsarex.android.saas.sales_only.entity

/**
 * 分享访问统计界面
 */
class ShareStatistics {

    /**
     * buy_num : 2
     * sell_num : 4
     * use_num : 3
     */

    var sell_num: String? = null
    var buy_num: String? = null
    var stock_num: String? = null
    var use_num: String? = null
    var detail_list: MutableList<ShareStatisticsDetails>? = null

}
