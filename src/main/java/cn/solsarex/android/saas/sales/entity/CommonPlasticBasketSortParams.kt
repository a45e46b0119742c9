/*
 * Carries a list of order strings and a nullable Int type.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CommonPlasticBasketSortParams : Serializable {
    var orders: List<String>? = null
    var type: Int? = null
}
