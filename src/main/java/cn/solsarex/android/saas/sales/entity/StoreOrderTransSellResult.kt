/*
 * Holds an order's id, number and payment status, any of which may be null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreOrderTransSellResult (
        var order_id: String?,
        var order_no: String?,
        var pay_status: Int?
)
