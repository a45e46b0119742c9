/*
 * Serializable row of an advance payment list. Server fields are nullable Strings, while isChecked
 * is a local non-null flag that starts false.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class AdvancePaymentListEntity : Serializable {
    var id: String? = null
    var deal_user_id: String? = null
    var deal_user_name: String? = null
    var deal_user_type: String? = null
    var order_no: String? = null
    var state: String? = null
    var state_text: String? = null
    var deal_user_type_name: String? = null
    var prepare_user_name: String? = null
    var tdate: String? = null
    var total_amount: String? = null
    var amount: String? = null
    /**
     * 已用完
     */
    var is_all_used: String? = null
    /**
     * Kept as text like the other amounts, so it must be parsed before any arithmetic.
     */
    var un_used_amount: String? = null
    var account_name: String? = null
    var used_state: String? = null
    /**
     * 是否选中
     */
    var isChecked: Boolean = false
}
