/*
 * Serializable save request wrapping a list of SettlePriceProductReq items together with
 * order_type and sell_id.
 */
package cn.solsarex.android.saas.sales.entity.sales

import java.io.Serializable

open class SettlePriceSaveReq : Serializable {
    var order_type: String? = null
    var products: List<SettlePriceProductReq>? = null
    var sell_id: String? = null
}
