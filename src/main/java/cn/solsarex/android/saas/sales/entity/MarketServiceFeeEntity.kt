/*
 * isShow is a read-only view of show, recomputed on each read, so setting show changes isShow at
 * once.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class MarketServiceFeeEntity : Serializable {
    var show: Boolean = false
    val isShow: Boolean
        get() = show
    var order_no: String? = null
    var service_amount: String? = null
    var state: String? = null
}
