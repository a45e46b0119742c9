/*
 * amount and shopNum start as empty strings while name, num and price start null, so null checks
 * differ between them.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ServiceOrderDetailEntity : Serializable {
    var amount: String? = ""
    var name: String? = null
    var num: String? = null
    var price: String? = null
    var shopNum: String? = ""
}
