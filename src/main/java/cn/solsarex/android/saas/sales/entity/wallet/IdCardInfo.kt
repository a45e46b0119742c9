/*
 * Serializable card details: end_date defaults to empty text, while the other three fields default
 * to null.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class IdCardInfo : Serializable {
    var end_date: String = ""
    var name: String? = null
    var num: String? = null
    var start_date: String? = null
}
