/*
 * Pairs a client order id with a list of ClientSellExtraChargeEntity charges; both may be null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellExtraChargeSaveBody(
    var client_order_id: String? = null,
    var other: List<ClientSellExtraChargeEntity>? = null
) : Serializable
