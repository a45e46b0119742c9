/*
 * Groups sale details for an order as nullable strings, with its product lines held as
 * StoreOrderTransSellReqProduct entries.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every field defaults to null, so a no-argument instance can be built and filled in later.
 */
data class StoreOrderTransSellReq (
     var account_id: String? = null,
     var custom_id: String? = null,
     var order_id: String? = null,
     var products: List<StoreOrderTransSellReqProduct>? = null,
     var received_amount: String? = null,
     var sell_date: String? = null,
     var sell_note: String? = null,
     var sell_user_id: String? = null,
     var sell_weight_unit: String? = null,
     var warehouse_id: String? = null
)
