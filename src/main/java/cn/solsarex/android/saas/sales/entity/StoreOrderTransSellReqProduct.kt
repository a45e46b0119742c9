/*
 * Describes one product line of StoreOrderTransSellReq, with ids, batch, weight, amount and unit
 * kept as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreOrderTransSellReqProduct (
         var agent_sell_id: String? = null,
         var batch_number: String? = null,
         var custom_product_id: String? = null,
         var id: String? = null,
         var is_fixed: String? = null,
         var `package`: String? = null,
         var product_id: String? = null,
         var weight: String? = null,
         var amount: String? = null,
         var unit_id: String? = null
)
