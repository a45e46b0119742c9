/*
 * Holds one nullable pay_status string, null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SellPayQueryEntity : Serializable {
    var pay_status: String? = null
}
