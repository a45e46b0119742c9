/*
 * One trend point keyed by tdate, holding amount, customer, order and profit figures as text.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterOperateTrendEntity {
    var tdate: String? = null//指定开始日期
    var amount: String? = null//成交总额
    var custom_num: String? = null//成交客户数量
    var sell_count: String? = null//成交单数
    var profit_amount: String? = null//利润
}
