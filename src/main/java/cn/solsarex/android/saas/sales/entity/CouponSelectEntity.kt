package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Every field except is_open starts null. is_open starts true, so a new coupon is ticked until
 * cleared. Numeric values are kept as strings.
 */
class CouponSelectEntity : Serializable{
    // 优惠券 id
    var coupon_id: String? = null
    /**
     * 开启状态
     * 1开启 2禁用 '
     */
    var status: String? = null
    // 达到类型
    var reach_fen: String?  = null
    // 有效期
    var valid_date: String? = null
    /**
     * 优惠类型
     * 1抵现 2折扣
     */
    var discount_type: String? = null
    // 优惠状态
    var discount_amount: String? = null
    // 订单类型
    var business_type: String? = null
    // 优惠内容
    var packet_name: String? = null
    /**
     * 是否打钩
     */
    var is_open: Boolean = true
    /**
     * 扩展备注
     */
    var ext_remark: String? = null
    /**
     * 截止到支付 -- 优惠券空字符
     *  ，国内销售单--优惠券(123,234,222)多个空格隔开。
     *  截止到发货--国外销售单 优惠券(123,234,44)多个空格隔开
     *  和国内销售单类似。
     */
    var order_vehicles_str: String? = null

}
