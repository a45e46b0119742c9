/*
 * Holds the filters for an agent history search: warehouse, container and owner each as id plus
 * name, a number, a date range and a settled filter, all Strings so the whole object stays
 * Serializable.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

data class AgentHistorySearch(
    var warehouseId: String? = null,
    var warehouseName: String? = null,
    var containerId: String? = null,
    var containerName : String? = null,
    var ownerId : String? = null,
    var ownerName: String? = null,
    var no: String? = null,
    var beginDate: String? =  DateUtils.getLastDays(30,"yyyy-MM-dd",SpUtils.getString("sp_tdate"),"yyyy-MM-dd"),
    var endDate: String? =  SpUtils.getString("sp_tdate"),
    var is_settled : String? = "0,2"
): Serializable
