/*
 * Holds one goods line of a transfer order as nullable strings, which Gson serialises under its
 * field names.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

data class AllotOrderGoodParams(
    /**
     * 商品ID
     */
    var id: String? = null,

    /**
     * 件数
     */
    @SerializedName("package")
    var packageValue: String? = null,

    /**
     * 重量
     */
    var weight: String? = null,

    /**
     * 本公司商品ID
     */
    var product_id: String? = null,

    /**
     * 批次
     */
    var batch_number: String? = null,

    /**
     * 代销单ID
     */
    var agent_sell_id: String? = null,

    /**
     * 单价
     */
    var price: String? = null,

    /**
     * 拣货板ID
     */
    var board_id: String? = null,

    /**
     * 单位
     */
    var unit_id: String? = null,

    /**
     * 皮重
     */
    var tare: String? = null
)
