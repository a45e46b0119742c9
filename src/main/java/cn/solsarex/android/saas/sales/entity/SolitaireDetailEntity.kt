/*
 * Holds the details of a relay activity: time range and description, discount and pick-up-time
 * switches, pick-up modes, pay types, discount tiers and products.
 */
package cn.solsarex.android.saas.sales.entity

class SolitaireDetailEntity {
    /**
     * relay_id : 133
     * shop_id : 4
     * title :
     * activity_start_time : 2019-09-01 00:00:00
     * activity_end_time : 2019-09-01 00:00:00
     * activity_desc : 0
     * pick_up_mode : ["0","1"]
     * is_open_discount : 1
     * is_open_metion_time : 1
     * mention_start_time : 2019-09-01 00:00:00
     * mention_end_time : 2019-09-01 00:00:00
     * discount_list : [{"small_price":"10","big_price":"10","discount":"100"},{"small_price":"16","big_price":"16","discount":"160"}]
     * product_list : []
     * pay_types : ["0","1"]
     */
    var relay_id: String? = null
    var shop_id: String? = null
    var title: String? = null
    /**
     * Times are kept as strings, formatted like "2019-09-01 00:00:00" in the sample.
     */
    var activity_start_time: String? = null
    var activity_end_time: String? = null
    var activity_desc: String? = null
    /**
     * Both switches are strings; the sample uses "1".
     */
    var is_open_discount: String? = null
    var is_open_metion_time: String? = null
    var mention_start_time: String? = null
    var mention_end_time: String? = null
    /**
     * Holds lists of string codes; the sample shows "0" and "1".
     */
    var pick_up_mode: List<String>? = null
    /**
     * Stored as a mutable ArrayList, so tiers can be added or removed in place; each sample tier
     * has small_price, big_price and discount strings.
     */
    var discount_list: ArrayList<SolitaireDiscountSettingEntity>? = null
    var product_list: ArrayList<SolitaireGoodEditEntity>? = null
    var pay_types: List<String>? = null
}
