package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

/**
 * 店铺-商品分析-商品榜单
 */
data class StoreDataCenterProductTheChartsResult(
        var end_date: String? = null,// 后端返回时间区间结束日期
        var list: ArrayList<StoreDataCenterProductTheChartsResultItem>? = null,
        var start_date: String? = null,// 后端返回时间区间开始日期
        var top_amount_per: String? = null,
        var top_purchase_amount: String? = null,
        var top_refund_amount: String? = null,// 退款top金额
        var top_refund_amount_per: String? = null,
        var total_purchase_amount: String? = null,
        var total_refund_amount: String? = null// 退款总金额
)
