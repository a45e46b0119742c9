/*
 * Collects the customer fields as nullable values that all start as null. Flags, amounts and ids
 * are kept as strings rather than numbers or booleans, so callers convert them before use.
 */
package cn.solsarex.android.saas.sales.entity

class CustomerSaveParams {
    var name: String? = null
    var tdate: String? = null
    var init_amount: String? = null
    var init_note: String? = null
    var is_phone_consistent: String? = null
    var phone: String? = null
    var address: String? = null
    var note: String? = null
    var area_id: String? = null
    var native: String? = null
    var bank_account: String? = null
    var bank_name: String? = null
    var bank_username: String? = null
    var car_number: MutableList<String>? = null
    var images: MutableList<UploadImageEntity>? = null
    var type_id: String? = null
    var user_ids: String? = null
    var shop_ids: String? = null
    var state: String? = null
    var custom_shop_amount_list: MutableList<CustomerMaxOweSettingEntity>? = null
    var custom_no: String? = null
    /**
     * Unlike the other list fields this one is a read-only List, so its entries are replaced as a
     * whole rather than added in place.
     */
    var link_man: List<CustomerMoreContactInfoEntity>? = null
    var link_custom_list: MutableList<LinkCustomParams>? = null
    var is_shop_owed: String? = null
    var is_owed: String? = null
    var risk_amount: String? = null
    var is_limit_owed: String? = null
    var warning_cycle_val: String? = null
    var bill_cycle_unit: String? = null
    var bill_cycle_val: String? = null
    var is_no_tax: String? = null
    var is_reset_sell_pay_tdate: String? = null
    var custom_id: String? = null
    var is_shop_init_amount: String? = null
    /**
     * Holds ShopInitAmount entries and stays null until a caller assigns a list.
     */
    var shop_init_amount_list: MutableList<ShopInitAmount>? = null
    var is_can_debt:String? = null
}
