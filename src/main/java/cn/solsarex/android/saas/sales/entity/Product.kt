/*
 * Holds six nullable string identifiers for one product record, with data-class equality and
 * copying.
 */
package cn.solsarex.android.saas.sales.entity

data class Product(
        var agent_sell_id: String?,
        var batch_number: String?,
        var board_id: String?,
        var container_no: String?,
        var product_id: String?,
        var warehouse_id: String?
)
