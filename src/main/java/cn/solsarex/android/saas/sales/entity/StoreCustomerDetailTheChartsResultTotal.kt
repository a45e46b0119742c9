/*
 * Holds a store customer's three chart totals as nullable strings, each defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreCustomerDetailTheChartsResultTotal(
        //累计采购商品金额
        var purchase_amount: String? = null,
        //商品采购金额TOP10总和
        var purchase_amount_top_10: String? = null,
        //商品采购金额TOP10占比
        var purchase_amount_top_10_rate: String? = null
)
