/*
 * Holds one discount deposit record with amounts, day counts, expiry and creation times and a
 * deleted flag, all kept as unparsed strings.
 */
package cn.solsarex.android.saas.sales.entity

class DiscountDepositInfoEntity {
    var company_id: String? = null
    var amount: String? = null
    var used_amount: String? = null
    var use_amount: String? = null
    var source: String? = null
    var use_type: String? = null
    var days: String? = null
    var expire_time: String? = null
    var create_time: String? = null
    var is_deleted: String? = null
    var left_day: String? = null
}
