/*
 * Customer count snapshot in which each count has a diff_ partner holding its period-over-period
 * change. All values are nullable strings, so callers must parse them and handle null before doing
 * any arithmetic.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterCustomOverviewEntity {
    var deal_custom_num: String? = null//成交客户数量
    var diff_deal_custom_num: String? = null//成交客户数量环比
    var new_deal_custom_num: String? = null//新客成交客户数量
    var diff_new_deal_custom_num: String? = null//新客成交客户数量环比
    var old_deal_custom_num: String? = null//老客成交客户数量
    var diff_old_deal_custom_num: String? = null//老客成交客户数量环比
    var total_deal_custom_num: String? = null//总客户数量
    var diff_total_deal_custom_num: String? = null//总客户数量环比
    var create_custom_num: String? = null//新开发客户数量
    var diff_create_custom_num: String? = null//新开发客户数量环比
    var total_custom_num: String? = null//系统客户总数
    var diff_total_custom_num: String? = null//系统客户总数环比
}
