/*
 * Mutable coupon model that keeps its title, amount, usage threshold, validity and pickup windows,
 * stock and usage counts, all as nullable strings. It also keeps a list of specified users that
 * starts as an empty list, not null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Serializable lets a whole coupon be written with Java serialization. Every numeric value, such
 * as amount or total_count, stays as text, so callers must parse it before doing any arithmetic.
 */
class StoreCouponEntity : Serializable {

    /**
     * id
     */
    var id: String? = null
    /**
     * 优惠券标题
     */
    var title: String? = null
    /**
     *领取方式
     */
    var get_type: String? = null

    /**
     * 指定用户列表
     */
    var custom_list:ArrayList<StoreCouponEntityCustom> = ArrayList()

    /**
     * 优惠券类型
     */
    var coupon_type: String? = null
    /**
     * 优惠券金额
     */
    var amount: String? = null
    /**
     * 优惠券使用限制金额
     */
    var use_amount: String? = null

    /**
     * 有效期类型
     */
    var expire_type: String? = null
    /**
     * 有效使用天数
     */
    var expire_day: String? = null

    /**
     * 使用开始时间
     */
    var use_start_time: String? = null
    /**
     * 使用结束时间
     */
    var use_end_time: String? = null

    /**
     * 领取最大数量 限制多少张
     */
    var pick_max: String? = null
    /**
     * 领取开始时间
     */
    var pick_start_time: String? = null
    /**
     * 领取结束时间
     */
    var pick_end_time: String? = null
    /**
     * 仅限首次购买
     */
    var for_first: String? = null


    /**
     *逻辑状态
     */
    var status: String? = null
    /**
     * 已使用数量
     */
    var used_count: String? = null
    /**
     * 库存数量
     */
    var total_count: String? = null
    /**
     * 已领取数量
     */
    var picked_count: String? = null

    /**
     * 已过期
     */
    var is_expire: String? = null

}
