/*
 * Holds a single nullable cashier_url text.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarServiceOrderResultEntity : Serializable {
    var cashier_url: String? = null
}
