package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Java serialization also writes the followers and tags lists, so CarTypeEntity must be
 * Serializable too or writing an instance fails.
 */
class CityCarNewEntity : Serializable {

    var id: String? = null

    /**
     * 返回车型图(带勾选框)
     */
    var img:String?  = null


    /**
     * 车型名称
     */
    var name:String? = null


    /**
     * 车长(单位: 米)
     */
    var length:String? = null


    /**
     * 车宽(单位: 米)
     */
    var width:String? = null


    /**
     * 车高(单位: 米)
     */
    var height:String? = null


    /**
     * 载重(单位: 吨(最小重量trunk))
     */
    var min_load:String? = null


    /**
     * 车辆容积(单位: 方(最小货物方数trunk))
     */
    var min_capacity:String? = null

    /**
     * Kept alongside img; the *_text fields below are display text, while length, width and height
     * are plain strings in metres.
     */
    var image_url: String? = null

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

    /**
     * 载重(单位: 吨(最大重量trunk))
     */
    var load:String? = null

    /**
     * 车辆容积(单位: 方(最大货物方数trunk))
     */
    var capacity:String? = null

    /**
     * 司机附加信息
     */
    var follower_info:List<String>? = null

    /**
     * 选择司机附加信息
     */
    var followers:List<CarTypeEntity>? = null
    /**
     * 车型属性
     */
    var tags:List<CarTypeEntity>? = null


    /**是否货找车车型*/
    var is_hll_vehicle: String? = null
    /**货找车车型code*/
    var hll_vehicle_code: String? = null
    /**是否运满满车型*/
    var is_ymm_vehicle: String? = null
    /**运满满车型code*/
    var ymm_vehicle_code: String? = null
    /**是否需货*/
    var is_goods_required: String? = null



}
