package cn.solsarex.android.saas.sales.entity

/**
 * One ranked customer; every figure here, radio included, is an unparsed String.
 */
class DataCenterCustomDealRankListEntity {
    var custom_id: String? = null//客户id
    var name: String? = null//客户名称
    var total_profit: String? = null//成交总利润
    var total_amount: String? = null//成交总金额
    var total_package: String? = null//成交总件数
    var total_weight: String? = null//成交总斤数
    var radio: String? = null//占比
}
