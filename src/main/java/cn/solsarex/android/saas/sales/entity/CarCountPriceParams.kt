/*
 * Price request made of addresses, city, coupon, invoice, time and vehicle choices, all starting
 * null. spec_req is a mutable ArrayList while vehicle_std is a read-only List.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarCountPriceParams : Serializable {
    var addr_info: List<CarServiceDeliverAddressEntity>? = null
    var car_name: String? = null
    var city_id: String? = null
    var city_name: String? = null
    var coupon_id: String? = null
    var coupon_pay_price: String? = null
    var invoice_type: String? = null
    var is_use_coupon: String? = null
    var order_time: String? = null
    var order_vehicle_id: String? = null
    var order_vehicle_img: String? = null
    var other_service: String? = null
    var spec_req: ArrayList<String>? = null
    var tran_type: String? = null
    var vehicle_std: List<String>? = null
}
