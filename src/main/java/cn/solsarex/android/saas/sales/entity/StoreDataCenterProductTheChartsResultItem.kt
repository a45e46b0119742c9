/*
 * One entry of the list field in StoreDataCenterProductTheChartsResult, with a product's purchase
 * and refund amounts and matching _per values, every field a nullable string defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreDataCenterProductTheChartsResultItem(
        var product_name: String? = null,// 商品名称
        var purchase_amount: String? = null,// 金额
        var purchase_per: String? = null,
        var refund_amount: String? = null,// 已退款金额
        var refund_amount_per: String? = null,
        var total_purchase_amount: String? = null
)
