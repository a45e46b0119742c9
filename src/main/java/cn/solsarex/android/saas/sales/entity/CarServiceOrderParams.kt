/*
 * Order request whose price_calculate_id, total_price, distance_total and coupon_pay_price share
 * names with fields of CarCountPriceResultEntity. Nothing here copies or checks those values, and
 * all fields start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarServiceOrderParams : Serializable {
    var addr_info: List<CarServiceDeliverAddressEntity>? = null
    var city_id: String? = null
    var city_name: String? = null
    var coupon_id: String? = null
    var coupon_pay_price: String? = null
    var distance_total: String? = null
    var invoice_type: String? = null
    var order_time: String? = null
    var order_vehicle_id: String? = null
    var price_calculate_id: String? = null
    var remark: String? = null
    var store_order_id: String? = null
    var spec_req: ArrayList<String>? = null
    var total_price: String? = null
    var vehicle_std: List<String>? = null
}
