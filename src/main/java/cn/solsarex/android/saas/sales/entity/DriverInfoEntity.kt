package cn.solsarex.android.saas.sales.entity

class DriverInfoEntity {
    /**
     * avatar : 头像
     * name : 司机姓名
     * driver_phone_no : 司机手机号
     * physics_vehicle_name : 车型
     * license_plate : 车牌号
     * lat_lon: 司机实时经纬度
     * phone_no_type: 手机号类型(1：平台手机号,2:普通手机号，3：竹云手机号)
     * user_bind_phone_no: 司机手机号
     */

    var avatar: String? = null
    var name: String? = null
    var driver_phone_no: String? = null
    var physics_vehicle_name: String? = null
    var license_plate: String? = null
    var lat_lon: LatLonEntity? = null

    /**
     * Kept as a string, so compare it with "1", "2" or "3" rather than with numbers.
     */
    var phone_no_type: String? = null
    var user_bind_phone_no: String? = null

}
