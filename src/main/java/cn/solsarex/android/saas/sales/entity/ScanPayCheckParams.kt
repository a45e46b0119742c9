/*
 * Holds one nullable pay_id string, null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ScanPayCheckParams : Serializable {
    var pay_id: String? = null
}
