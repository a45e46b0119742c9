/*
 * Holds a price calculation result as text amounts, 0/1 flags and two lists of
 * CalculatePriceInfoEntity entries, one for the price breakdown and one for unpaid amounts.
 */
package cn.solsarex.android.saas.sales.entity

class YmmCountPriceEntity {
    var price_calculate_id: String? = null
    var estimate_price_id: String? = null
    var total_price: String? = null
    var need_pay_price: String? = null
    var discount_price: String? = null
    var calculate_price_info: MutableList<CalculatePriceInfoEntity>? = null
    var unpay_amount_list: MutableList<CalculatePriceInfoEntity>? = null
    var is_price: String? = null //0:非可定价 1：可定价
    var is_auth: String? = null //0:未认证 1：认证
}
