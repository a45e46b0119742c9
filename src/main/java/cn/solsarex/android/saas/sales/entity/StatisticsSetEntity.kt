package cn.solsarex.android.saas.sales.entity

/**
 * 统计栏显示
 * 0-全部显示
 * 1-显示除斤数外的其他数据
 * 2-显示已接款和欠款
 * 3-显示已接款
 */
data class StatisticsSetEntity(var statistics_set: String = "0")
