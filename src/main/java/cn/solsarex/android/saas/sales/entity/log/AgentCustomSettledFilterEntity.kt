/*
 * Serializable filter that pairs a product id string with its display name.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettledFilterEntity : Serializable {

    /**
     * 商品ids
     */
    var product_ids: String? = null

    var product_name: String? = null
}
