/*
 * Holds a scan-pay check result as four nullable strings, including pay_status, all null until
 * set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ScanPayCheckEntity : Serializable {
    var account_name: String? = null
    var deal_id: String? = null
    var order_type: String? = null
    var pay_status: String? = null
}
