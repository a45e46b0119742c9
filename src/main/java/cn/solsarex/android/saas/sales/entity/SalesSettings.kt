/*
 * Holds one set of sales settings, tied to a set, company and user id. Almost every option is a
 * String rather than a Boolean or number, so callers compare text values. Most options start at
 * "0", a few at "1", and a handful are nullable with no default.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

class SalesSettings {
    var set_id: String? = null
    var company_id: String? = null
    var user_id: String? = null
    /**
     * Like floor_amount, is_show_total_package, is_show_total_weight and is_agent_sell_commission,
     * this starts at "1" where most options start at "0".
     */
    var product_self: String = "1"
    var product_discount: String = "0"
    var product_agent: String = "1"
    var wharehouse: String = "0"
    var sell_metarial: String = "0"
    var other_amount: String = "0"
    var sell_tare: String = "0"
    var floor_amount: String = "1"
    var tdate: String = "0"
    var is_deleted: String = "0"
    var is_scan: String = "0"
    var delivery_status_set: String = "0"
    var sell_commission: String = "0"
    var sell_commission_name: String? = null
    var sell_user: String = "0"
    var more_tare: String = "0"
    var is_tare_copy_last_weight: String = "0"
    /**
     * Unlike the neighbouring options, this has no default and stays null until assigned, so
     * readers must handle null.
     */
    var is_set_weight_zero: String? = null
    var car_number: String = "0"
    var is_show_entrance_no: String = "0"
    var is_open_sound_search: String = "0"
    var is_single_product: String = "0"
    var is_choose_product_first: String = "0"
    var is_more_weight: String = "0"
    var is_show_avg_weight: String = "0"
    var is_open_sound_tips: String = "0"
    var is_can_edit_amount: String = "0"
    var is_show_total_package: String = "1"
    var is_show_total_weight: String = "1"
    var is_choose_send_people: String = "0"
    var is_direct_print: String = "0"
    var system_recommend_price: String = "0"
    var is_show_tip: String? = null
    /**
     * Starts as an empty list, not null, so it can be iterated before any actions are assigned.
     */
    var sell_actions: ArrayList<SalesAction> = arrayListOf()
    /**
     * Nullable with no default, like is_show_tip, so absence is distinct from "0".
     */
    var is_show_cart_tip: String? = null
    var is_fifo: String = "0"
    var is_agent_sell_commission: String = "1"
    var is_batch_fifo: String = "0"
    var is_open_radio: String = "0"
    var is_auto_weight: String = "0"
    var is_show_batch_left: String = "0"
    var is_show_category_left: String = "0"
    var is_only_show_sell_order: String = "0"
    var is_show_preview: String = "0"
    var is_fix_agent_weight: String = "0"
    var is_show_product_category: String = "0"
    var is_show_usually_product: String = "0"
    var sell_mode: String = "0"
}
