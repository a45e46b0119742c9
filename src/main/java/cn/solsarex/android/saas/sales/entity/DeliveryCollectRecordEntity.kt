/*
 * Holds one collection record as strings; note starts empty, the other four start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class DeliveryCollectRecordEntity : Serializable {
    var account_name: String? = null
    var amount: String? = null
    var note: String = ""
    var receipt_id: String? = null
    var tdate: String? = null
}
