/*
 * One row of a vehicle service order list: addresses as CarServiceDeliverAddressEntity items,
 * followers as CarTypeEntity items, plus vehicle flags and prices, nearly all nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarServiceOrderListEntity : Serializable {
    var addr_info: ArrayList<CarServiceDeliverAddressEntity>? = null
    var cargo_name: String? = null
    var city_id: String? = null
    var city_name: String? = null
    var followers: List<CarTypeEntity>? = null
    var goods_info: String? = null
    var id: String? = null
    var invoice_type: String? = null
    /**
     * Non-null and starts false, like remark below, which starts as an empty string. The other
     * fields start null.
     */
    var is_check: Boolean = false
    var is_goods_required: String? = null
    var is_hll_vehicle: String? = null
    var is_ymm_vehicle: String? = null
    var load: String? = null
    var max_truck_weight: String? = null
    var need_to_cancel_reason: String? = null
    var order_status_text: String? = null
    var order_vehicle_id: String? = null
    var packing_type: String? = null
    var remark: String = ""
    var total_price: String? = null
    var tran_type: String? = null
    var type: String? = null
    var unpaid_price: String? = null
    var vehicle_image_url: String? = null
    /**
     * A list here, matching the type used in CarServiceOrderParams.
     */
    var vehicle_std: List<String>? = null
    var vehicle_type_name: String? = null
    var vehicle_type_std_name: String? = null
}
