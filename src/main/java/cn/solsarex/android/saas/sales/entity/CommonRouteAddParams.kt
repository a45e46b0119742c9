/*
 * Carries a saved route's name, delivery addresses, vehicle type, remark and special services as
 * nullable, mutable fields.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 添加老路线 和 修改老路线 传参
 */
class CommonRouteAddParams {
    var id: String? = null
    var way_name: String? = null
    var address: List<CarServiceDeliverAddressEntity>? = null //送货地址、详细地址数组
    /**
     * The vehicle id, name and image are set separately, so the caller must keep them in step.
     */
    var order_vehicle_id : String? = null  //车型id
    var order_vehicle_name : String? = null
    var order_vehicle_img : String? = null
    var remark //备注
            : String? = null
    var spec_req: List<OtherServiceEntity>? = null  //特殊服务
    var vehicle_std: List<String>? = null
}
