/*
 * Agent detail fields, all nullable Strings that start null. Numeric-looking values such as
 * amount_receivable and init_amount are kept as text, so callers must parse them and handle null
 * before any arithmetic.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AgentDetail : Serializable {
    var address: String? = null
    var amount_receivable: String? = null
    var area_code: String? = null
    var charge_man: String? = null
    var client_id: String? = null
    var client_no: String? = null
    var client_type_name: String? = null
    var contact: String? = null
    var init_amount: String? = null
    var init_note: String? = null
    var init_tdate: String? = null
    var name: String? = null
    var note: String? = null
    var phone: String? = null
    var region: String? = null
    var state: String? = null
    var tel: String? = null
    var type_id: String? = null
}
