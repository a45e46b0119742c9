/*
 * Request body pairing a client order and date with product lines.
 */
package cn.solsarex.android.saas.sales.entity

data class ClientSaleInputBody(
        var client_order_id: String? = null,
        var tdate: String? = null,
        var products: List<ClientSellGoodEntity>? = null
)
