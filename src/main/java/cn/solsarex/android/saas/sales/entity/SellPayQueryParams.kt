/*
 * Holds the pay, receipt and sell ids as strings, plus times, a nullable Int that starts null
 * rather than 0.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SellPayQueryParams : Serializable {
    var pay_id: String? = null
    var receipt_id: String? = null
    var sell_id: String? = null
    var times: Int? = null
}
