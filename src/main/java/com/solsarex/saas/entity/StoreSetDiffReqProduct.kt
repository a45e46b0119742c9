/*
 * Product line within a store-set difference request, Serializable so it can be passed around as a
 * whole object; every field, weights and counts included, is a nullable string defaulting to null.
 */
package com.solsarex.saas.entity

import java.io.Serializable

open class StoreSetDiffReqProduct : Serializable {
    /**
     * 品类ID
     */
    var custom_product_id: String? = null

    /**
     * 差异重量
     */
    var diff_weight: String? = null

    /**
     * 台板ID
     */
    var board_id: String? = null

    /**
     * 关联销售ID
     */
    var agent_sell_id: String? = null

    /**
     * 批次号
     */
    var batch_number: String? = null

    /**
     * 差异数量
     */
    var diff_amount: String? = null
}
