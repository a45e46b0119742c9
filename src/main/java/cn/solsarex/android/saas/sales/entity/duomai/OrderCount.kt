/*
 * Carries a single count that is 0 until a value is set.
 */
package cn.solsarex.android.saas.sales.entity.duomai

import java.io.Serializable

open class OrderCount : Serializable {
    var count: Int = 0
}
