/*
 * Holds coupon settings in mutable, nullable fields that all default to null, so a caller can set
 * only the values it has.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every field except custom_list is a String, so amounts, counts and times are not parsed or
 * checked here.
 */
data class StoreCouponNewAndEditReq(
        var amount:String? = null,
        var coupon_type:String? = null,//优惠券类型
        var custom_list:MutableList<StoreCouponEntityCustom>? = null,
        var expire_day:String? = null,
        var expire_type:String? = null,//有效时间类型
        var for_first:String? = null,
        var get_type:String? = null,//领取方式
        var id:String? = null,
        var pick_end_time:String? = null,
        var pick_max:String? = null,//每人限领
        var pick_start_time:String? = null,
        var status:String? = null,//状态
        var title:String? = null,
        var total_count:String? = null,//总张数
        var use_amount:String? = null,//最低使用金额
        var use_end_time:String? = null,
        var use_start_time:String? = null

)
