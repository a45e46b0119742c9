/*
 * Carries the filters for searching quotation history, with a default creation date range ending
 * today.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.util.TimeUtil

import java.io.Serializable

class QuotationHistorySearchEntity: Serializable {
    //检索
    var expiry_start_date: String? = null
    var expiry_end_date: String? = null
    /**
     * The ids start as empty strings, but the names start as null.
     */
    var create_user_id: String? = ""
    var opeartor_id: String? = ""
    var create_user_name: String? = null
    var opeartor_name: String? = null
    /**
     * Both dates are computed once, when the object is built, so an instance kept past midnight
     * keeps the older range.
     */
    var stare_date: String? = TimeUtil.getPastDate(29)//过去30天
    var end_date: String? = TimeUtil.getDate()
}
