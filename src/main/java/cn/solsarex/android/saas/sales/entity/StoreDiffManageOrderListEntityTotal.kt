/*
 * Holds the list's total change amount and weight as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreDiffManageOrderListEntityTotal(
        var total_diff_amount: String? = null,    //总变动金额
        var total_diff_weight: String? = null    //总变动重量
)
