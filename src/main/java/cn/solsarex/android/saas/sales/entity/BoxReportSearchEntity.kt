package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

/**
 * Search filter for the box report.
 * The date range defaults to the month up to the stored business date.
 */
data class BoxReportSearchEntity constructor(
        var order_no: String? = null,
        var deal_user_obj_id: String? = null,
        var deal_user_obj_name: String? = null,
        var deal_user_obj_index: Int = -1,
        var deal_user_name: String? = null,
        var deal_user_id: String? = null,
        var box_id: String? = null,
        var box_name: String? = null,
        var state: String? = null,
        var state_name: String? = null,
        var state_index: Int = -1,
        var start_date: String? = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd"),
        var end_date: String? = SpUtils.getString("sp_tdate")
) : Serializable
