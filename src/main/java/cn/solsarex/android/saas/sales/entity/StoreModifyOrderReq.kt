/*
 * Groups amounts, an order id, a weight unit and an optional product list, all nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

data class StoreModifyOrderReq(

	var coupon_amount: String? = null,

	var freight_amount: String? = null,

	var order_id: String? = null,

	var products: ArrayList<StoreModifyOrderReqProduct>? = null,

	var weight_unit: String? = null

)
