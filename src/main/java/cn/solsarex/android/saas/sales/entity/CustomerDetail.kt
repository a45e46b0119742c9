package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerDetail : Serializable {
    var address: String? = null
    var area_id: String? = null
    var area_name: String? = null
    var bank_account: String? = null
    var bank_name: String? = null
    var bank_username: String? = null
    var bill_cycle_val: String? = null
    var car_number: ArrayList<Any> = ArrayList()
    var cert_id_card: String? = null
    var cert_name: String? = null
    var custom_id: String? = null
    var custom_no: String? = null
    var custom_save_list: ArrayList<Employee>? = null
    var custom_save_shop_list: ArrayList<Shop>? = null
    var custom_shop_amount_list: ArrayList<CustomerMaxOweSettingEntity>? = null
    var display_order: String? = null
    var images: ArrayList<Any> = ArrayList()
    var init_amount: String? = null
    var init_note: String? = null
    var isCerted: Boolean = false
    var is_can_debt: String? = null
    var is_limit_owed: String? = null
    var is_no_tax: String? = null
    var is_owed: String? = null
    var is_phone_consistent: String? = null
    var is_shop_init_amount: String? = null
    var is_shop_owed: String = ""
    var link_custom_list: ArrayList<Customer>? = null
    var link_custom_type: String? = null
    var link_man: ArrayList<CustomerMoreContactInfoEntity>? = null
    var name: String? = null
    var native: String? = null
    var note: String? = null
    var phone: String? = null
    var risk_amount: String? = null
    var shop_init_amount_list: ArrayList<ShopInitAmount>? = null
    var state: String? = null
    var tdate: String? = null
    var total_owed: String? = null
    var type_id: String = ""
    var type_name: String? = null
    var warning_cycle_val: String? = null
}
