/*
 * Holds one date's customer counts for a trend view, all as nullable text.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterCustomActiveTrendEntity {
    var date: String? = null//日期
    var deal_custom_num: String? = null//成交客户数
    var new_deal_custom_num: String? = null//新客成交新客数
    var total_deal_custom_num: String? = null//总成交客户数
}
