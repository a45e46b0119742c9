/*
 * Holds a pay type, a receipt id and a sell id as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SellPayParams : Serializable {
    var pay_type: String? = null
    var receipt_id: String? = null
    var sell_id: String? = null
}
