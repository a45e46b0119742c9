/*
 * Holds nine per-item values as nullable strings; each field name also appears on
 * ClientSellGoodEntity, which carries many more fields.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellGoodItemParams : Serializable {
    var agent_sell_id: String? = null
    var batch_number: String? = null
    var board_id: String? = null
    var client_commission: String? = null
    var client_commission_unit: String? = null
    var id: String? = null
    var packageValue: String? = null
    var product_id: String? = null
    var weight: String? = null
}
