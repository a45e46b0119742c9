/*
 * Pairs a batch number with a client name, both nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellBatchEntity : Serializable {
    var batch_number: String? = null
    var client_name: String? = null
}
