/*
 * One financial log entry, made of a description string and a tdate string.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 基础档案详情的list
 */
class CustomFinancialItemEntity {
    /**
     * 日志
     */
    var financial_log_desc: String? = null
    var tdate: String? = null
}
