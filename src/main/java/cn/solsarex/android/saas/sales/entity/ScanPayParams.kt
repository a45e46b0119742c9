/*
 * Carries the inputs of a scan payment as nullable strings: the auth code, the deal, receipt and
 * sell ids, the method, the type and the two amounts.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ScanPayParams : Serializable {
    var auth_code: String? = null
    var deal_id: String? = null
    var pay_method: String? = null
    var pay_type: String? = null
    var receipt_id: String? = null
    var sell_id: String? = null
    var total_amount: String? = null
    var total_service_amount: String? = null
}
