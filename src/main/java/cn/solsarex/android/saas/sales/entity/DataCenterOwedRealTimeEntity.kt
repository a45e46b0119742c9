/*
 * Live debt snapshot stamped with update_time, in which each total is paired with a diff_ change
 * field.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterOwedRealTimeEntity {
    var update_time: String? = null//更新时间
    var total_owed_amount: String? = null//客户欠款总金额
    var diff_owed_amount: String? = null//客户欠款总金额环比
    var total_owed_num: String? = null//欠款客户数量
    var diff_owed_num: String? = null//欠款客户数量环比
    /**
     * This field is distinct from total_owed_num even though both carry the same label, so the two
     * values may differ.
     */
    var total_owed_custom_num: String? = null//欠款客户数量
    var diff_owed_custom_num: String? = null//欠款客户数量环比
    var total_warning_amount: String? = null//预警客户欠款总金额
    var diff_warning_amount: String? = null//预警客户欠款总金额环比
    var total_overdue_amount: String? = null//逾期客户欠款总金额
    var diff_overdue_amount: String? = null//逾期客户欠款总金额环比

}
