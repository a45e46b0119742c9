/*
 * Holds a customer's base-record detail: identity and type, owed and credit flags, the latest
 * receipt and sale, running totals, risk and prepaid balances, and billing and warning cycles.
 * Every field is a nullable string that defaults to null, except financialList, which nests a
 * CustomFinancialListEntity of log entries.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 基础档案详情
 */
class CustomBaseDetailEntity {
    //ID
    var custom_id: String? = null
    //姓名
    var name: String? = null
    var type_id: String? = null
    var type_name: String? = null
    var phone: String? = null
    //ID
    var link_custom_id: String? = null
    //种类
    var link_custom_type: String? = null
    //是否有欠款1有 2没有
    var is_owed: String? = null
    //是否允许欠款(老接口)
    var is_can_debt: String? = null
    //是否金额欠款
    var is_limit_owed: String? = null
    var is_phone_consistent: String? = null
    var is_shop_init_amount: String? = null
    //ID
    var receipt_id: String? = null
    /**
     * receipt_date and its _desc companion, like the sell_ pair below, are separate strings, and
     * nothing here derives one from the other.
     */
    var receipt_date: String? = null
    var receipt_date_desc: String? = null
    var receipt_amount: String? = null
    var sell_id: String? = null
    var sell_date: String? = null
    var sell_date_desc: String? = null
    var sell_amount: String? = null
    var total_sell_amount: String? = null
    var total_received_amount: String? = null
    var total_received_num: String? = null
    //总欠款(老接口)
    var owed_amount: String? = null
    var owed_num: String? = null
    /**
     * The risk and prepaid amounts are plain strings, so any arithmetic on them needs parsing
     * first.
     */
    var risk_amount: String? = null
    var left_pre_amount: String? = null
    var left_risk_amount: String? = null
    //总历史欠款(老接口)
    var total_owed_amount: String? = null
    //总历史欠款数量(老接口)
    var total_owed_num: String? = null
    //超期数量
    var over_due_num: String? = null
    //预警日期
    var warning_cycle_val: String? = null
    //结算周期起始日
    var bill_cycle_val: String? = null
    //结算周期类型'day','month','unit'
    var bill_cycle_unit: String? = null
    //老接口不用看
    var financialList: CustomFinancialListEntity? = null

}
