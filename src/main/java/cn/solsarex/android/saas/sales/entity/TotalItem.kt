package cn.solsarex.android.saas.sales.entity

/**
 * 自销合计品行
 */
data class TotalItem(
        var total_diff_amount: String? = null,
        var total_diff_weight: String? = null
)
