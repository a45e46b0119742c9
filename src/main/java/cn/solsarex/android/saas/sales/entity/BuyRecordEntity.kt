/*
 * Purchase record whose total_amount defaults to an empty string and cannot be null from Kotlin.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class BuyRecordEntity : Serializable {
    var buyer: String? = null
    var create_time: String? = null
    var id: String? = null
    var service_name: String? = null
    var total_amount: String = ""
}
