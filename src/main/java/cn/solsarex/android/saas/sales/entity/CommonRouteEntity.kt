/*
 * Models a saved route as read back. It adds owner ids, coordinates, vehicle flags, load and
 * followers to the fields used when adding a route.
 */
package cn.solsarex.android.saas.sales.entity

class CommonRouteEntity {

    var id: String? = null
    var user_id: String? = null
    var company_id: String? = null
    var way_name: String? = null
    var address: List<CarServiceDeliverAddressEntity>? = null
    var vehicle_std: List<String>? = null
    var order_vehicle_id: String? = null
    var order_vehicle_name: String? = null
    var order_vehicle_img: String? = null
    var remark: String? = null
    /**
     * Coordinates appear both as a nested LatLonEntity and as the separate lon and lat strings
     * below, and nothing here links the two.
     */
    var lat_lon: LatLonEntity? = null
    var lon: String? = null
    var lat: String? = null
    /**
     * These flags are strings, not booleans, so they hold whatever value the source sends.
     */
    var is_hll_vehicle: String? = null
    var is_ymm_vehicle: String? = null
    var load: String? = null
    var is_goods_required: String? = null
    var followers: List<CarTypeEntity>? = null

}
