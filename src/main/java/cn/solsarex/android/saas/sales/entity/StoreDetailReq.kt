/*
 * Holds a store's editable settings as nullable strings: address and coordinates, business hours,
 * delivery and pickup limits, payment switches, short-haul fee settings, contact, images and
 * warehouse.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StoreDetailReq : Serializable {
    var address: String? = null
    var address_name: String? = null
    var business_hours_end: String? = null
    var business_hours_start: String? = null
    var city_name: String? = null
    var deliver_return_limit: String? = null
    var descript: String? = null
    var homepage_style: String? = null
    var id: String? = null
    var instore_pickup_time_limit: String? = null
    /**
     * Flags like this one are text, not Boolean; nothing in this class limits their values.
     */
    var is_24_hours: String? = null
    var is_buyer_responsible_for_shipping: String? = null
    var is_close_delivery: String? = null
    var is_close_mention: String? = null
    var is_open_on_site_payment: String? = null
    var is_open_online_payment: String? = null
    var is_open_short_haul_fee: String? = null
    /**
     * lat and lon are text too; no number or range check happens here.
     */
    var lat: String? = null
    var logistics_timeliness: String? = null
    var lon: String? = null
    var mention_return_limit: String? = null
    var name: String? = null
    var person: String? = null
    var phone: String? = null
    var short_haul_fee_per_unit: String? = null
    var short_haul_fee_unit: String? = null
    var store_access: String? = null
    var title_img: String? = null
    var warehouse_id: String? = null
}
