/*
 * Extends Customer with address, area, bank, contact, car, shop, image and flag fields for a full
 * customer record.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerDetail : Customer(), Serializable {
    var address: String? = null
    var area_id: String? = null
    var area_name: String? = null
    var bank_account: String? = null
    var bank_name: String? = null
    var bank_username: String? = null
    /**
     * car_number, images and shop_init_amount_list start as empty lists, so callers can iterate
     * them without a null check; the other lists start null.
     */
    var car_number: ArrayList<String> = ArrayList()
    var custom_save_list: ArrayList<Employee>? = null
    var custom_save_shop_list: ArrayList<Shop>? = null
    var display_order: String? = null
    var images: ArrayList<UploadImageEntity> = ArrayList()
    var init_note: String? = null
    /**
     * The is_ fields are text flags, so any string or null can be stored.
     */
    var is_can_debt: String? = null
    var is_have_un_pay_sell: String? = null
    var is_limit_owed: String? = null
    var is_no_tax: String? = null
    var is_owed: String? = null
    var is_phone_consistent: String? = null
    var link_custom_list: ArrayList<Customer>? = null
    var link_custom_type: String? = null
    var link_man: ArrayList<CustomerMoreContactInfoEntity>? = null
    var note: String? = null
    var shop_init_amount_list: ArrayList<ShopInitAmount> = ArrayList()
    var tdate: String? = null
}
