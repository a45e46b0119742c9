/*
 * Mirrors AgentPlateNumberEntity but carries AgentGoodItemParams products and is not Serializable.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

data class AgentPlateNumberParams(
        var board_id:String? = null,
        var board_number:String? = null,
        var product:ArrayList<AgentGoodItemParams> = ArrayList()
)
