/*
 * Holds one owner's full record: contact, address and area, company, bank details, opening balance
 * and note, type, client state fields and remaining amount, all nullable strings.
 */
package cn.solsarex.android.saas.sales.entity.owner

import java.io.Serializable

open class OwnerDetail : Serializable {
    var address: String? = null
    var amount_remain: String? = null
    var area_id: String? = null
    var area_name: String? = null
    var bank_account: String? = null
    var bank_name: String? = null
    var bank_username: String? = null
    var charge_man: String? = null
    var client_phone: String? = null
    var client_state: String? = null
    var company_name: String? = null
    /**
     * dynamic_client_state is stored separately from client_state; nothing here derives one from
     * the other.
     */
    var dynamic_client_state: String? = null
    var email: String? = null
    var fax: String? = null
    var init_amount: String? = null
    var init_note: String? = null
    /**
     * is_owner_sell is text, not a Boolean; this class puts no limit on its value.
     */
    var is_owner_sell: String? = null
    var name: String? = null
    var note: String? = null
    var owner_id: String? = null
    var owner_no: String? = null
    var phone: String? = null
    var state: String? = null
    var tdate: String? = null
    var tel: String? = null
    var type_id: String? = null
    var type_name: String? = null
}
