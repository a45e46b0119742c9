/*
 * Serializable filter for advance payment searches. Both dates are filled at construction from the
 * string SpUtils returns for key sp_tdate, as it was when the instance was made.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

class AdvancePaymentSearchEntity : Serializable {
    /**
     * Taken from DateUtils.getMonthFirstDay applied to that stored date with the yyyy-MM-dd
     * pattern.
     */
    var start_date: String? = DateUtils.getMonthFirstDay(SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    var end_date: String? = SpUtils.getString("sp_tdate")
    var objectSelectIndex: Int = 0
    var operator_name: String? = null
    var operator_id: String? = null
    var accountName: String? = null
    var accountId: String? = null
    var deal_user_type: String? = null
    var deal_user_type_name: String? = null
    var deal_user_id: String? = null
    var deal_user_name: String? = null
}
