/*
 * Holds one vehicle model's display data in nullable fields, with its dimensions, volume and
 * weight kept as ready-made text rather than numbers.
 */
package cn.solsarex.android.saas.sales.entity

class CityCarEntity {

    var order_vehicle_id: String? = null

    var image_url: String? = null

    var vehicle_name: String? = null
    /**宽*/
    var width_text: String? = null
    /**高*/
    var high_text: String? = null
    /**长*/
    var long_text: String? = null
    /**可装运货物体积（m³）*/
    var vehicle_volume_text: String? = null
    /**可装运货物重量（吨）*/
    var vehicle_weight_text: String? = null
    var vehicle_std_item: List<String>? = null
    var car_type_list: List<CarTypeEntity>? = null

}
