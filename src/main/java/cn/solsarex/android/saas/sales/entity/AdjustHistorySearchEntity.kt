/*
 * Holds the filter state of an adjustment history search and can be passed along as a Serializable
 * object. Both date defaults are computed at construction from the string SpUtils returns for key
 * sp_tdate. Each new instance therefore reads that value afresh.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

class AdjustHistorySearchEntity : Serializable {
    var typeSelectIndex: Int = 0
    /**
     * Derived through DateUtils.getLastDays from 30 and the stored sp_tdate, with input and output
     * in the yyyy-MM-dd pattern.
     */
    var beginDate: String? = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    var endDate: String? = SpUtils.getString("sp_tdate")
    var type_id: String? = null
    var type_name: String? = null
    var batch_number: String? = null
    var products: String? = null
    var product_name: String? = null
    var agent_sell_id: String? = null
    var container_no: String? = null
    var create_user_name: String? = null
    var create_user_ids: String? = null
    var warehouse_name: String? = null
    var warehouse_id: String? = null
    var dealUserTypeSelectIndex: Int = 0
    var deal_user_type: String? = null
    var deal_user_type_name: String? = null
    var deal_user_id: String? = null
    var deal_user_name: String? = null
}
