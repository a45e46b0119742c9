/*
 * Price result with breakdown lines in calculate_price_info and unpay_amount_list, plus totals and
 * price_calculate_id, all nullable. Prices stay text and must be parsed before use.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarCountPriceResultEntity : Serializable {
    var calculate_price_info: ArrayList<CalculatePriceInfoEntity>? = null
    var car_info: String? = null
    var coupon_item: String? = null
    var coupon_pay_price: String? = null
    var distance_total: String? = null
    var hll_data: String? = null
    var need_pay_price: String? = null
    var price_calculate_id: String? = null
    var return_amount: String? = null
    var total_price: String? = null
    var unpay_amount_list: ArrayList<CalculatePriceInfoEntity>? = null
    var ymm_data: String? = null
}
