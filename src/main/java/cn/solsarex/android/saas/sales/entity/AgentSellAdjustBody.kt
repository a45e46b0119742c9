/*
 * Request body pairing shop, warehouse, owner, product and date with the container rows being
 * adjusted.
 */
package cn.solsarex.android.saas.sales.entity

class AgentSellAdjustBody {
    var shop_id: String? = null
    var warehouse_id: String? = null
    var owner_id: String? = null
    var product_id: String? = null
    var tdate : String? = null
    var container_list: List<AgentSellAdjust>? = null
}
