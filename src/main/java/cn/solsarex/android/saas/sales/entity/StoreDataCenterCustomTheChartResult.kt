package cn.solsarex.android.saas.sales.entity

/**
 * 数据中心-自定义客户折线图
 */
data class StoreDataCenterCustomTheChartResult(
        /**
         * 结束日期
         */
        var end_date: String? = null,
        var list: ArrayList<StoreDataCenterCustomTheChartResultItem>? = null,
        var start_date: String? = null,
        var top_amount_per: String? = null ,
        var top_purchase_amount: String? = null,
        var top_refund_amount: String? = null,
        var top_refund_amount_per: String? = null,
        var total_purchase_amount: String? = null,
        var total_refund_amount: String? = null
)
