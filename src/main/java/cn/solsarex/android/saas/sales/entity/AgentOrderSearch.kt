/*
 * Holds the filters for the 代卖 sales search, with both dates starting at the stored sp_tdate
 * value.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.SpUtils
import java.io.Serializable

/**
 * 代卖销售单综合查询参数
 */
class AgentOrderSearch : Serializable {
    var typeId: String? = null
    var typeName: String? = null
    var typeIndex: Int = 0
    /**
     * Read when the object is built, so a later change to sp_tdate doesn't update existing
     * instances.
     */
    var beginDate: String? = SpUtils.getString("sp_tdate")
    var endDate: String? = SpUtils.getString("sp_tdate")
}
