/*
 * Data class for one coupon list row, holding 15 of StoreCouponEntity's fields plus company_id. It
 * has no get_type, custom_list, pick_max, for_first or used_count. Every property is a nullable
 * String with no default, so each one must be passed on construction.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreCouponListResult(
    /**优惠券金额 */
    var amount: String?,

    var company_id: String?,

    var expire_day: String?,

    /**有效期类型 */
    var expire_type: String?,

    /**已过期 */
    var is_expire: String?,

    var id: String?,

    /**领取结束时间*/
    var pick_end_time: String?,

    /**领取开始时间 */
    var pick_start_time: String?,

    /**已领取数量 */
    var picked_count: String?,

    /**逻辑状态 */
    var status: String?,

    /**优惠券标题 */
    var title: String?,

    /**库存数量 */
    var total_count: String?,

    /**优惠券使用限制金额 */
    var use_amount: String?,

    /**使用结束时间 */
    var use_end_time: String?,

    /**使用开始时间 */
    var use_start_time: String?,

    /**优惠券类型 */
    var coupon_type: String?
)
