/*
 * Search filters for the transfer order list, mostly paired ids and display names for warehouses,
 * products, boards, batches, creators, suppliers and owners. The date range is filled in at
 * construction from the stored "sp_tdate" preference.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

class AllotOrderSearch : Serializable {
    /**
     * The start date is 30 days before the stored "sp_tdate", formatted as yyyy-MM-dd; it is
     * computed once at construction, so later preference changes are not picked up.
     */
    var startDate: String? = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    var endDate: String? = SpUtils.getString("sp_tdate")
    var outWarehouseId: String? = null
    var inWarehouseId : String? = null
    var orderNo : String? = null

    var outWarehouseName: String? = null
    var inWarehouseName : String? = null

    var type_id: String? = null
    var type_name: String? = null
    var product_id: String? = null
    var product_name: String? = null
    var board_id: String? = null
    var board_number : String? = null
    var batch_number_name: String? = null
    var batch_number : String? = null

    var create_user_id : String? = null
    var create_user_name : String? = null

    var agent_sell_id : String? = null

    var supplier_id : String? = null
    var supplier_name : String? = null

    var owner_id : String? = null
    var owner_name : String? = null

    var type : String? = null

    /**
     * -1 is not a valid list index, so no type position is set by default.
     */
    var typeIndex = -1

    /**
     * Computed exactly as startDate, so both start with the same value.
     */
    var beginDate : String? = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
}
