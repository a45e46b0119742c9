/*
 * Pairs a customer id and name with a nullable list of CustomerDoc entries.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerLogPrintEntity : Serializable {
    var custom_id: String? = null
    var custom_name: String? = null
    var customerDocList: ArrayList<CustomerDoc>? = null
}
