package cn.solsarex.android.saas.sales.entity

/**
 * Amounts, counts and dates are kept as text; parse them before doing arithmetic.
 */
class OrderDetail {
    var title: String? = null // 标题
    var amount: String? = null // 余额/剩余划款额
    var service_amount: String? = null // 剩余服务费
    var renew_amount: String? = null // 续费总额
    var shop_count: String? = null // 续费店铺数
    var date_text: String? = null // 有效期描述
    var renew_count: String? = null // 续费月份数
    var user_number: String? = null // 有效账号数
    var account_price: String? = null // 单位账号价格
    var valid_end_time: String? = null // 有效期
}
