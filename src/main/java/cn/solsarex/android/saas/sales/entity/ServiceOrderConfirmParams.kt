package cn.solsarex.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * 本次提交商品详情的参数实体
 */
class ServiceOrderConfirmParams : Serializable {
    /**
     * 用户token
     */
    var user_number: String? = null
    /**
     * 订单类型 0商城商品 1服务优服务
     */
    var order_type: String? = null
    /**
     * 与原单一致的服务编号
     */
    var service_id: String? = null
    /**
     * 服务商品编号(原单)
     */
    var shop_number: String? = null
    /**
     * 本次选择资源数量
     */
    var service_nums: String? = null
    /**
     * 使用分类下的优惠券编号（不传为默认使用优惠券）
     */
    var rules_id: String? = null
    /**
     * （原单）使用优惠券编号
     */
    var coupon_id: String? = null
    /**
     * 是否使用参与活动 0否 1是（目前有活动时为1）
     */
    var is_qualify: String? = null
    /**
     * （原单）商品金额
     */
    var order_amount: String? = null
    /**
     * （本地计算结果）优惠金额
     */
    var discount_amount: String? = null
    /**
     * （原单）子订单列表
     */
    var company_shop_list: ArrayList<CompanyShopParams>? = null
    /**
     * （原单）子订单详情列表
     */
    var order_detail_list: ArrayList<ServiceOrderDetailEntity>? = null
    /**
     * （本次输入）支付密码
     */
    var password: String? = null
    /**
     * （原单）支付方式
     */
    var pay_type: String? = null
}
