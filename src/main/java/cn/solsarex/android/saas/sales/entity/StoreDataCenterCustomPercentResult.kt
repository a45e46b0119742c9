package cn.solsarex.android.saas.sales.entity

/**
 * 数据中心-自定义客户分析
 */
data class StoreDataCenterCustomPercentResult (

        var new_amount_per : String? = null ,
        var new_count_per : String? = null,
        var new_purchase_amount: String? = null,
        var new_purchase_count: String? = null,
        var old_amount_per: String? = null,
        var old_count_per: String? = null,
        var old_purchase_amount: String? = null,
        var old_purchase_count: String? = null,
        var total_purchase_amount: String? = null,
        var total_purchase_count: String? = null
)
