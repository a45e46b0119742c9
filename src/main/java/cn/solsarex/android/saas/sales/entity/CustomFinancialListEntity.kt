/*
 * Wraps a count string and a nullable list of financial log items.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 基础档案详情的外部entity
 */
class CustomFinancialListEntity {
    var count: String? = null
    var list: List<CustomFinancialItemEntity>? = null
}
