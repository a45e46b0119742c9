/*
 * Debt and repayment figures, each paired with a diff_ field for its period-over-period change;
 * every value is a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterOwedOverviewEntity {
    var custom_owed_amount: String? = null//客户欠款总金额
    var diff_custom_owed_amount: String? = null//客户欠款总金额环比
    var custom_owed_num: String? = null//欠款客户数量
    var diff_custom_owed_num: String? = null//欠款客户数量环比
    var payback_amount: String? = null//还款总金额
    var diff_payback_amount: String? = null//还款总金额环比
    var payback_custom_num: String? = null//还款客户数量
    var diff_payback_custom_num: String? = null//还款客户数量环比
}
