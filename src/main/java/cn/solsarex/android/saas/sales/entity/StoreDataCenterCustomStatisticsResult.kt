/*
 * Holds new-customer and old-customer purchase totals, each paired with a matching _compare field,
 * all as nullable strings that stay null until set.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 数据中心-自定义客户统计
 */
class StoreDataCenterCustomStatisticsResult {

    var total_new_purchase_amount: String? = null
    var total_new_purchase_amount_compare: String? = null
    var total_new_purchase_count: String? = null
    var total_new_purchase_count_compare: String? = null
    var total_old_purchase_amount: String? = null
    var total_old_purchase_amount_compare: String? = null
    var total_old_purchase_count: String? = null
    var total_old_purchase_count_compare: String? = null
    /**
     * The only total here with no new or old split; it keeps the same pairing with its _compare
     * field.
     */
    var total_purchase_count: String? = null
    var total_purchase_count_compare: String? = null
}
