package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * 功能：销售赠送转物品商品实体
 */
data class GiveOrderGoodsParams(@SerializedName("package") var packageValue: String? = null,  //件数
                                var weight: String? = null,   //重量
                                var product_id: String? = null,     //品种ID
                                var batch_number: String? = null,   //批次
                                var agent_sell_id: String? = null,  //物品ID
                                var board_id: String? = null,    // 看板ID
                                var unit_id: String? = null,          // 单位ID
                                var market_value: String? = null)   // 建议售价
