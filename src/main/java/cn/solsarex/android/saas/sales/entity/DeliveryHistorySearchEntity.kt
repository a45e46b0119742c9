/*
 * Carries the filter choices of a delivery history search. Each filter keeps its ids and its
 * display name as separate strings, and a date range is pre-filled on every new instance.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.util.TimeUtil

import java.io.Serializable

/**
 * Serializable lets a whole set of filter choices go through Java serialization as one object.
 */
class DeliveryHistorySearchEntity : Serializable{
    var custom_ids: String? = null
    var custom_name: String? = null
    var audit_user_ids: String? = null
    var audit_user_name: String? = null
    var send_user_ids: String? = null
    var send_user_name: String? = null
    var salesman_ids: String? = null
    var salesman_name: String? = null
    var out_user_ids: String? = null
    var out_user_name: String? = null
    var pay_status: String? = null
    var pay_status_name: String? = null
    /**
     * Both date defaults are computed by TimeUtil each time an instance is constructed, not once
     * for the class.
     */
    var begin_date: String? = TimeUtil.getPastDate(29)
    var end_date: String? = TimeUtil.getDate()
    var word: String? = null
    var receiver: String? = null
    var delivery_method: String? = null
    var delivery_method_name: String? = null
}
