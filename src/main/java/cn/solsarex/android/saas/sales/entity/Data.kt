package cn.solsarex.android.saas.sales.entity

/**
 * Amounts, weights and counts are all held as strings, so callers must parse them before doing
 * arithmetic. Every parameter up to order_num has no default and must be passed, even the nullable
 * ones. Parameters after order_num default to null.
 */
data class Data(
    var latest_buy_time: String?,//最近开单时间
    var name: String?,//客户名称
    var remark: String?,//备注
    var total_amount: String?,//总销售金额/应收
    var total_refund_amount: String?,//退货总金额
    var refund_num: String?,//退货订单数
    var coupon_amount: String?,//满减券
    var total_approve_package: String,//总包/箱
    var total_approve_weight: String,//总重量
    var total_package: String?,
    var total_weight: String?,
    var view_id: String?,

    //智能助手
    var face: String?,
    var phone: String,
    var custom_id: String,
    var link_custom_name: String,
    var order_num: String,


    //销售分析
    var diff_num: String? = null,//差价总笔数
    var total_diff_weight: String? = null,//差价总重量
    var total_diff_amount: String? = null,//差价金额

    //返回代码
    var state: String? = null,
    var level_name: String? = null,//客户级别
    var level_id: String? = null,
    var type_name: String? = null,//分类
    var level_idt: String? = null,
    var level_id_text: String? = null,//分类
    var latest_buy: String? = null,//最近进货时间
    var latest_access: String? = null,//最近访问时间
    var customer_source: String? = null,//客户来源
    var first_access: String? = null,//app创建时间
    var purchase_amount: String? = null,//累计进货金额
    var purchase_count: String? = null//累计进货次数
)
