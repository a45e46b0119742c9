/*
 * Holds one supplier's full record: contact and address data, bank details, billing cycle,
 * category, amount to pay and the opening balance with its note and per-shop entries, as nullable
 * values.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SupplierDetail : Serializable {
    var address: String? = null
    var amount_topay: String? = null
    var area_id: String? = null
    var area_name: String? = null
    var bank_account: String? = null
    var bank_name: String? = null
    var bank_username: String? = null
    /**
     * bill_cycle_unit and bill_cycle_val are kept apart as text; this class never combines them.
     */
    var bill_cycle_unit: String? = null
    var bill_cycle_val: String? = null
    var cat_name: String? = null
    var charge_man: String? = null
    var display_order: String? = null
    var email: String? = null
    var fax: String? = null
    var init_amount: String? = null
    /**
     * The only list field; it holds ShopInitAmount entries and stays null until assigned.
     */
    var init_data: MutableList<ShopInitAmount>? = null
    var init_note: String? = null
    var is_shop_init_amount: String? = null
    var name: String? = null
    var note: String? = null
    var phone: String? = null
    var state: String? = null
    var supplier_id: String? = null
    var supplier_no: String? = null
    var tdate: String? = null
    var tel: String? = null
    var website: String? = null
}
