/*
 * Holds the ids that pick out one stock line (product, warehouse, batch, board, container and
 * agent sale), each a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockSimple : Serializable {
    var agent_sell_id: String? = null
    var batch_number: String? = null
    var board_id: String? = null
    var container_no: String? = null
    var product_id: String? = null
    var warehouse_id: String? = null
}
