package cn.solsarex.android.saas.sales.entity

/**
 * Every value, rates included, is a nullable String, so readers must parse it themselves and
 * handle null.
 */
class DataCenterBusinessEntity {
    var selling_amount: String? = null//成交金额
    var selling_count: String? = null//成交笔数
    var custom_count: String? = null//成交客户
    var selling_receivable_amount: String? = null//成交应收
    var selling_receivable_rate: String? = null//成交应收率
    var profit_amount: String? = null//成交利润
    var profit_rate: String? = null//成交利润率
    var new_custom_amount: String? = null//新客户成交额
    var new_custom_count: String? = null//新客户数
    var old_custom_amount: String? = null//老客户成交额
    var old_custom_count: String? = null//老客户数
    var other_custom_amount: String? = null//沉睡客户
    var other_custom_count: String? = null//其他客户次数
    /**
     * Each last_ field pairs with the field above of the same base name and holds the previous
     * period's value for comparison.
     */
    var last_selling_amount: String? = null//成交总额左部上期
    var last_selling_count: String? = null//成交总笔数左部上期
    var last_custom_count: String? = null//成交客户数左部上期
    var last_selling_receivable_amount: String? = null//成交应收左部上期
    var last_selling_receivable_rate: String? = null//成交应收率左部上期
    var last_profit_amount: String? = null//利润左部上期
    var last_profit_rate: String? = null//利润率左部上期
    var last_new_custom_amount: String? = null//新客成交总额左部上期
    var last_new_custom_count: String? = null//新客户成交客数户左部上期
    var last_old_custom_amount: String? = null//老客成交总额左部上期
    var last_old_custom_count: String? = null//老客户成交客数户左部上期
    var last_other_custom_amount: String? = null//其他新客成交总额左部上期
    var last_other_custom_count: String? = null//其他新客户成交客数户左部上期
    /**
     * Kept as plain text; no date format is enforced here.
     */
    var start_date: String? = null//开始时间
    var end_date: String? = null//结束时间
}
