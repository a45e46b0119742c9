/*
 * Serializable filter state for settled orders. Each criterion is a nullable string, and the
 * customer and the shipment batch each pair an id with a display name.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettledOrderFilterEntity : Serializable {

    /**
     * 客户ids
     */
    var customer_id: String? = null

    var customer_name: String? = null

    /**
     * 规格ids
     */
    var product_level_name: String? = null

    /**
     * 出货批次
     */
    var client_id: String? = null

    var client_name: String? = null

    /**
     * 代客批次
     */
    var client_batch: String? = null

    /**
     * 代售批次
     */
    var convert_batchs: String? = null
}
