/*
 * Holds a board id and number with a list of goods items that starts empty rather than null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

data class AgentPlateNumberEntity(
        var board_id:String? = null,
        var board_number:String? = null,
        var product:ArrayList<GoodsItem> = ArrayList()
):Serializable
